/*
 * Holds the reply to the ticket-based login status check: a user ID, a numeric result and its
 * message, read in index order 0 to 2. Every field is required and starts as an empty string or
 * zero, so an unset field is never null.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CheckLoginStatusByTicketResponse extends CtripBusinessBean implements Cloneable
{
	/**
	* 用户ID
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String uID = "";
	/**
	* 校验结果状态
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="Int32", type=SerializeType.Int4)
	public int result = 0;
	/**
	* 返回错误信息
	*/
	@SerializeField(format="", index=2, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String resultMessage = "";
	public CheckLoginStatusByTicketResponse ()
	{
		// Same service code as CheckLoginStatusByTicketRequest.
		realServiceCode = "95008101";
	}
	/**
	 * Returns a field copy from super.clone, or null after logging if that call throws.
	 */
	@Override public CheckLoginStatusByTicketResponse clone()
	{
		CheckLoginStatusByTicketResponse cloneObj = null;
		try
		{
			cloneObj = (CheckLoginStatusByTicketResponse) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		return cloneObj;
	}
}
