/*
 * Base for view models: serializable and cloneable, with an empty clean and an always-true check.
 */
package ctrip.business.login.businessmodel;

import java.io.Serializable;

public class ViewModel implements Serializable, Cloneable {

	/**
	 * The body is empty, so calling it on a plain ViewModel changes nothing.
	 */
	public void clean() {
	}

	/**
	 * Whether the data validates.
	 * 
	 * @return always true
	 */
	public boolean isValidate() {
		return true;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return (ViewModel) super.clone();
	}
}
