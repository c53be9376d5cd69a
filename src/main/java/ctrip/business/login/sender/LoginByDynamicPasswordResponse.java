/*
 * Holds the dynamic-password login reply: the ticket, user ID, bound phone and email, a result
 * code and a message, read in index order 0 to 5. All six fields are required and default to empty
 * strings or zero. clone is a plain field copy, since there is no list to duplicate.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

/**
* 响应包
*/ 
public class LoginByDynamicPasswordResponse extends CtripBusinessBean implements Cloneable
{
	/**
	* 登录票据,无登录为空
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
	* 返回码
	*/
	@SerializeField(format="", index=4, length=0, require=true, serverType="Int32", type=SerializeType.Int4)
	public int result = 0;
	/**
	* 返回信息
	*/
	@SerializeField(format="", index=5, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String resultMessage = "";
	public LoginByDynamicPasswordResponse ()
	{
		// Same service code as LoginByDynamicPasswordRequest, which ties this reply to that
		// request.
		realServiceCode = "95009201";
	}
	@Override public LoginByDynamicPasswordResponse clone()
	{
		LoginByDynamicPasswordResponse cloneObj = null;
		try
		{
			cloneObj = (LoginByDynamicPasswordResponse) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		// Null here means super.clone threw and the exception was only logged.
		return cloneObj;
	}
}
