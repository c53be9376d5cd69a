/*
 * Serializable result of one task, as read by DataReadThread and BusinessController. It carries a
 * success flag, error code and text, add-info, and task-type fields that tell a reader whether
 * more child results follow. A new model starts failed and not cancelled, with errorCodeFromServer
 * set to NULL.
 */
package ctrip.business.base.logical;

import ctrip.business.ErrorCodeFromServerEnum;

import java.io.Serializable;

public class ResponseModel implements Serializable{

	private static final long serialVersionUID = -706205817744367794L;
	private boolean isCanceled = false;
	/**
	 * Task type 2 makes DataReadThread read childTaskCount further models from the same queue; the
	 * timeout error model it builds uses type 1.
	 */
	private int childTaskCount,taskType;
	/**
	 * Public field, read and written directly rather than through accessors.
	 */
	public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;
	private int errorCode;
	/**
	 * 业务代码
	 */
	private String businessCode;
	/**
	 * 子请求索引
	 */
	private int[] childTaskIndexArr;
	/**
	 * 附加信息
	 */
	private String addInfo;
	/**
	 * 请求是否成功
	 */
	private boolean isSuccess = false;//默认为失败
	/**
	 * 返回错误信息
	 */
	private String errorInfo;

	/**
	 * 获取附加信息
	 * @return
	 */
	public String getAddInfo() {
		return addInfo;
	}
	
	/**
	 * 设置附加信息
	 */
	public void setAddInfo(String addInfo) {
		this.addInfo = addInfo;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getChildTaskCount() {
		return childTaskCount;
	}

	public void setChildTaskCount(int childTaskCount) {
		this.childTaskCount = childTaskCount;
	}
	public String getBusinessCode() {
		return businessCode;
	}
	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	public int[] getChildTaskIndexArr() {
		return childTaskIndexArr;
	}

	public void setChildTaskIndexArr(int[] childTaskIndexArr) {
		this.childTaskIndexArr = childTaskIndexArr;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
}
