/*
 * Outcome of the send check that Sender passes into its senderService methods: it carries the
 * token, task type, location flag and whether sending may proceed.
 */
package ctrip.business.base.logical;

import java.io.Serializable;

public class SenderResultModel implements Serializable{

    private static final long serialVersionUID = 7861359584211892420L;
    private String errorInfo;
	/**
	 * Defaults to false, so a model built directly needs setCanSender(true) before senderService
	 * will submit it.
	 */
	private boolean canSender;
	private boolean isUnSync;
	private String token;
	private int taskType;
	private boolean isLocation = false;
	private String addInfo = "";
	
	/**
	 * Starts with empty add-info, unsync on and location off; token stays null and task type 0
	 * until set.
	 */
	public SenderResultModel(){
		this.addInfo = "";
		this.isUnSync = true;
		this.isLocation = false;
	}
	
	public String getAddInfo() {
		return addInfo;
	}

	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public boolean isCanSender() {
		return canSender;
	}
	public void setCanSender(boolean canSender) {
		this.canSender = canSender;
	}

	public boolean isUnSync() {
		return isUnSync;
	}

	public void setUnSync(boolean isUnSync) {
		this.isUnSync = isUnSync;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public boolean isLocation() {
		return isLocation;
	}

	public void setLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}
}
