/*
 * Login way codes: NULL is -1 and the rest run 0 to 12 in declaration order. toString joins number
 * and name, e.g. App gives "6App".
 */
package ctrip.business.base.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 定义登陆方式，这一字段是客户端请求中，很重要的字段，意义非常明显，他是作为身份认证的证据。
 * 
 *
 */
public enum LoginWayEnum  implements IEnum{
	/*
	 * NULL：登陆产生错误值，抛错用
	*/
	NULL(-1),
	
	/*
	 * 本部会员登陆
	*/
	CtripCN(0),
	
	/*
	 * 国际会员登陆
	*/
	CtripEN(1),
	
	/*
	 * H5会员登陆
	*/
	Html5(2),
	
	/*
	 * 商旅会员登陆
	*/
	CorpTravel(3),
	
	/*
	 * H5商旅会员登陆
	*/
	HHTravel(4),
	
	/*
	 * TMI会员登陆
	*/
	WingonTravel(5),
	
	/*
	 * APP会员登陆
	*/
	App(6),
	
	/*
	 * 当乐游APP会员登陆
	*/
	YouthApp(7),
	
	PMSApp(8),
	
	/*
	 * 高尔夫APP会员登陆
	*/
	GolfApp(9),
	
	/*
	 * 商旅APP会员登陆
	*/
	CorpApp(10),
	
	/*
	 * 英文网站推出的App
	*/
	EnglishApp(11),
	
	/*
	 * 其他渠道用户登陆
	*/
	Other(12);


	
	LoginWayEnum(int value){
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
	 * setValue changes the constant itself, so every user of it and toString see the new number.
	 */
	@Override
	public void setValue(int value) {
		this.value = value;		
	}
}
