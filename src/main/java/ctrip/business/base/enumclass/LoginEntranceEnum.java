package ctrip.business.base.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * Where a login starts: the login page, the login mask, or outside a web site.
 */
public enum LoginEntranceEnum implements IEnum {
	NULL(-1),
	Login(0),
	LoginMask(1),
	Other(99);

	LoginEntranceEnum(int value) {
		this.value = value;
	}

	private int value = 0;

	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public void setValue(int value) {
		// This changes the shared constant for every user of it.
		this.value = value;
	}
}
