package ctrip.business.login.model;

/**
 * A switch over dialog kinds needs a case for each of these four.
 */
public enum CtripDialogType {
	/**单个按钮*/
	SINGLE,
	/**确认、取消两个按钮*/
	EXCUTE,
	/**自定义View*/
	CUSTOMER,
	/**进度条*/
	PROGRESS,
}
