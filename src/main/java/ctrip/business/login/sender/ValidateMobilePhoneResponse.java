/*
 * Data bean for the mobile phone validation reply. It holds the maximum and remaining send counts,
 * the user ID, a token with its expiration time, and a numeric result with its message, at
 * SerializeField indices 0 through 6. expirationTime is kept as a String although its annotation
 * declares a DateTime type. The constructor sets the same service code as
 * ValidateMobilePhoneRequest.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class ValidateMobilePhoneResponse extends CtripBusinessBean implements Cloneable
{


	public ValidateMobilePhoneResponse()
	{
		super();
		realServiceCode = "95008601";
	}

	/**
	 * 最大发送次数
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "Int32", type = SerializeType.Int4)
	public int			maxSendTimes	= 0;

	/**
	 * 剩余的发送次数
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "Int32", type = SerializeType.Int4)
	public int			leftSendTimes	= 0;

	/**
	 * 用户的ID
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	uID		= "";

	/**
	 * 令牌
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	token	= "";

	/**
	 * 过期时间
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "DateTime", type = SerializeType.DateTime)
	public String			expirationTime	= "";

	/**
	 * The result follows the data fields at index 5, with resultMessage at index 6. Before they
	 * are filled in, they hold 0 and the empty string.
	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "Int32", type = SerializeType.Int4)
	public int		result	= 0;

	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
	public String	resultMessage	= "";

	/**
	 * A shallow copy covers every field declared here, since all are ints or Strings. A failure in
	 * super.clone() is logged and yields null.
	 */
	@Override
	public ValidateMobilePhoneResponse clone()
	{
		ValidateMobilePhoneResponse cloneObject = null;
		try
		{
			cloneObject = (ValidateMobilePhoneResponse) super.clone();
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
