/*
 * Data bean for the reply to a bind-and-login call. It holds a ticket, the user ID, the phone and
 * email already bound, and a numeric result with its message. Every field carries a SerializeField
 * annotation marked require = true, with indices 0 through 5 in declaration order. The constructor
 * tags the object with its service code.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ThirdPartBindAndLoginResponse extends CtripBusinessBean implements Cloneable
{


	public ThirdPartBindAndLoginResponse()
	{
		super();
		// The code is stored in the inherited realServiceCode field after super() runs, so it
		// replaces any value the base constructor may have set.
		realServiceCode = "95009501";
	}

	/**
	 * 请求ticket
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	ticket	= "";

	/**
	 * 用户的ID
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	uID		= "";

	/**
	 * 已经绑定的手机号
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	bindedMobilePhone	= "";

	/**
	 * 已经绑定的邮箱
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	bindedEmail	= "";

	/**
	 * This is the only int field here: it is declared Int32 with Int4 encoding and stays 0 until
	 * filled in.
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "Int32", type = SerializeType.Int4)
	public int		result	= 0;

	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	resultMessage	= "";

	@Override
	public ThirdPartBindAndLoginResponse clone()
	{
		// A shallow copy is enough because the fields declared here are all Strings or ints. If
		// super.clone() throws, the exception is logged and null is returned, so callers must
		// check for null.
		ThirdPartBindAndLoginResponse cloneObject = null;
		try
		{
			cloneObject = (ThirdPartBindAndLoginResponse) super.clone();
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
