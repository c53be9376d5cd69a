/*
 * Checked exception that only carries a message.
 */
package ctrip.business.login.component;

/**
 * 授权页面加载出错
 */
public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
