/*
 * Holds the register-and-login reply: ticket, user ID, a return code and its message, read in
 * index order 0 to 3. Unlike the other login replies here, the status fields are named returnCode
 * and returnMessage rather than result and resultMessage, so code shared across replies cannot
 * assume one name.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class NonMemberRegisterAndLoginResponse extends CtripBusinessBean implements Cloneable
{
	/**
	* 登录票据
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String ticket = "";
	/**
	* 返回用户ID
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String uID = "";
	/**
	* 返回码
	*/
	@SerializeField(format="", index=2, length=0, require=true, serverType="Int32", type=SerializeType.Int4)
	public int returnCode = 0;
	/**
	* 返回信息
	*/
	@SerializeField(format="", index=3, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String returnMessage = "";
	public NonMemberRegisterAndLoginResponse ()
	{
		// Same service code as NonMemberRegisterAndLoginRequest.
		realServiceCode = "95008901";
	}
	@Override public NonMemberRegisterAndLoginResponse clone()
	{
		NonMemberRegisterAndLoginResponse cloneObj = null;
		try
		{
			cloneObj = (NonMemberRegisterAndLoginResponse) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		// Null when super.clone threw; the failure is only logged.
		return cloneObj;
	}
}
