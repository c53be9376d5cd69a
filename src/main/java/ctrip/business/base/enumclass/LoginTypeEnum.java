/*
 * Login channel codes; toString puts the number before the name, e.g. Card gives "3Card".
 */
package ctrip.business.base.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 登陆渠道
 *
 */
public enum LoginTypeEnum  implements IEnum{
	NULL(-1),
	MemberLogin(0),
	ThirdPart(1),
	Union(2),
	Card(3),
	TempUser(4),
	DynamicPwd(5),
	Other(6);
	
	LoginTypeEnum(int value){
		this.value = value;
	}
	
	private int value = 0;
	@Override
	public String toString() {
		return value + name();
	}

	@Override
	public int getValue() {
		return this.value;
	}
	/**
	 * setValue changes the shared constant for every user of this enum.
	 */
	@Override
	public void setValue(int value) {
		this.value = value;		
	}
}
