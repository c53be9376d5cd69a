/*
 * Data bean for a mobile phone validation request. It carries a service version, the phone number,
 * a verification code and an app ID at SerializeField indices 0 through 3, all marked require =
 * true. The constructor sets the service code that ValidateMobilePhoneResponse also uses.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ValidateMobilePhoneRequest extends CtripBusinessBean implements Cloneable
{


	public ValidateMobilePhoneRequest()
	{
		super();
		realServiceCode = "95008601";
	}

	/**
	 * 版本编号
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	public int		serviceVersion	= 0;

	/**
	 * 手机号码
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	mobilePhoneNumber	= "";

	/**
	 * 验证码
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	verifyCode	= "";

	/**
	 * 应用ID
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "Int32", type = SerializeType.Int4)
	public int		appID	= 0;

	/**
	 * A shallow copy covers every field here, since they are ints and Strings. If super.clone()
	 * throws, the exception is logged and null is returned.
	 */
	@Override
	public ValidateMobilePhoneRequest clone()
	{
		ValidateMobilePhoneRequest cloneObject = null;
		try
		{
			cloneObject = (ValidateMobilePhoneRequest) super.clone();
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
