/*
 * Holds the non-member registration reply: an int result and its message, both optional. result
 * uses type Default with length 4, as serviceVersion does in OtherNonmemberRegisterRequest, while
 * resultMessage is Dynamic with length 0.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherNonmemberRegisterResponse extends CtripBusinessBean implements Cloneable
{
	/**
	* 结果
	*/
	@SerializeField(format="", index=0, length=4, require=false, serverType="Int32", type=SerializeType.Default)
	public int result = 0;
	/**
	* 结果信息描述
	*/
	@SerializeField(format="", index=1, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String resultMessage = "";
	public OtherNonmemberRegisterResponse ()
	{
		// Same service code as OtherNonmemberRegisterRequest.
		realServiceCode = "95003701";
	}
	@Override public OtherNonmemberRegisterResponse clone()
	{
		OtherNonmemberRegisterResponse cloneObj = null;
		try
		{
			cloneObj = (OtherNonmemberRegisterResponse) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		// Null only if super.clone threw; the exception is logged.
		return cloneObj;
	}
}
