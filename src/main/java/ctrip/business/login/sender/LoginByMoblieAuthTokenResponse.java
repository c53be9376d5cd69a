/*
 * Holds the token login reply: ticket, user ID, bound phone and email, a result code and an error
 * description, read in index order 0 to 5. Its field names and order match
 * LoginByDynamicPasswordResponse, so both replies can be read by the same names. Every field is
 * required and starts as an empty string or zero.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
* 使用Token（通行证Token）登录
*/ 
public class LoginByMoblieAuthTokenResponse extends CtripBusinessBean implements Cloneable
{
	/**
	* 登录票据
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="", type=SerializeType.Dynamic)
	public String ticket = "";
	/**
	* 用户ID
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String uID = "";
	/**
	* 绑定手机
	*/
	@SerializeField(format="", index=2, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String bindedMobilePhone = "";
	/**
	* 绑定邮箱
	*/
	@SerializeField(format="", index=3, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String bindedEmail = "";
	/**
	* 登录结果
	*/
	@SerializeField(format="", index=4, length=0, require=true, serverType="Int32", type=SerializeType.Int4)
	public int result = 0;
	/**
	* 返回异常描述
	*/
	@SerializeField(format="", index=5, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String resultMessage = "";
	public LoginByMoblieAuthTokenResponse ()
	{
		// Same service code as LoginByMoblieAuthTokenRequest.
		realServiceCode = "95008301";
	}
	@Override public LoginByMoblieAuthTokenResponse clone()
	{
		LoginByMoblieAuthTokenResponse cloneObj = null;
		try
		{
			cloneObj = (LoginByMoblieAuthTokenResponse) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		// Null only when super.clone threw; the exception is logged, not rethrown.
		return cloneObj;
	}
}
