/*
 * Carries a ticket-based login status check: a service version and the ticket, serialized in index
 * order 0 to 1 as the SerializeField annotations set out, under the service code it shares with
 * CheckLoginStatusByTicketResponse.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class CheckLoginStatusByTicketRequest extends CtripBusinessBean implements Cloneable
{
	/**
	* 服务版本号
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="", type=SerializeType.Int4)
	public int serviceVersion = 0;
	/**
	* 登录票据,无登录时为空
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String ticket = "";
	public CheckLoginStatusByTicketRequest ()
	{
		// Set per instance; the response class sets the same value, which pairs this request with
		// that reply.
		realServiceCode = "95008101";
	}
	@Override public CheckLoginStatusByTicketRequest clone()
	{
		CheckLoginStatusByTicketRequest cloneObj = null;
		try
		{
			cloneObj = (CheckLoginStatusByTicketRequest) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		return cloneObj;
	}
}
