/*
 * Data bean for a third-party login reply. It holds the login ticket, the user ID, whether the
 * account is newly created, the bound phone and email, and a numeric result with its message.
 * SerializeField indices run 0 through 6 in declaration order, and all are marked require = true.
 * The constructor sets the same service code as ThirdPartLoginRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ThirdPartLoginResponse extends CtripBusinessBean implements Cloneable
{


	public ThirdPartLoginResponse()
	{
		super();
		realServiceCode = "95009101";
	}

	/**
	 * 用户的ticket，用户登录后的标识
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	ticket	= "";

	/**
	 * 用户的ID
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	uID		= "";

	/**
	 * 是否新增的用户（而不是已存在的账号）
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
	public boolean	isNew	= false;

	/**
	 * 已经绑定的手机号
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	bindedMobilePhone	= "";

	/**
	 * 已经绑定的邮箱
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	bindedEmail	= "";

	/**
	 * The result is declared Int32 with Int4 encoding and defaults to 0; resultMessage follows it
	 * at index 6.
	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "Int32", type = SerializeType.Int4)
	public int		result	= 0;

	/**
	 * 结果描述
	 */
	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	resultMessage	= "";

	/**
	 * A shallow copy covers every field declared here, since they are Strings, a boolean and an
	 * int. A failure inside super.clone() is logged and makes the method return null.
	 */
	@Override
	public ThirdPartLoginResponse clone()
	{
		ThirdPartLoginResponse cloneObject = null;
		try
		{
			cloneObject = (ThirdPartLoginResponse) super.clone();
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
