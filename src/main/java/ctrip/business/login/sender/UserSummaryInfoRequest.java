/*
 * Data bean for a request asking for a user's summary information. It carries an interface version
 * and an authorization token at SerializeField indices 0 and 1. The constructor sets a service
 * code that UserSummaryInfoResponse also uses.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
 * 获取用户简单信息请求类
 */
public class UserSummaryInfoRequest extends CtripBusinessBean implements Cloneable
{

	/**
	 * 接口版本
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	public int	serviceVersion	= 0;

	/**
	 * 用户授权Token
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	public String	authToken	= "";


	public UserSummaryInfoRequest()
	{
		super();
		// This is set after super() so that this code stays in realServiceCode.
		realServiceCode = "95009701";
	}

	/**
	 * Plain shallow copy: if super.clone() throws, the error is logged and null comes back.
	 */
	@Override
	public UserSummaryInfoRequest clone()
	{
		UserSummaryInfoRequest cloneObject = null;
		try
		{
			cloneObject = (UserSummaryInfoRequest) super.clone();
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}


}
