/*
 * Describes a non-member registration by mobile phone. Both fields use type Default with explicit
 * lengths, 4 for the int service version and 16 for the phone. The other requests here send
 * serviceVersion as Int4 and their phone field as Dynamic, both with length 0. Only the version is
 * marked required.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherNonmemberRegisterRequest extends CtripBusinessBean implements Cloneable
{
	/**
	* 服务版本号
	*/
	@SerializeField(format="", index=0, length=4, require=true, serverType="Int32", type=SerializeType.Default)
	public int serviceVersion = 0;
	/**
	* 手机号
	*/
	@SerializeField(format="", index=1, length=16, require=false, serverType="String", type=SerializeType.Default)
	public String mobilephone = "";
	public OtherNonmemberRegisterRequest ()
	{
		// Service code shared with OtherNonmemberRegisterResponse.
		realServiceCode = "95003701";
	}
	@Override public OtherNonmemberRegisterRequest clone()
	{
		OtherNonmemberRegisterRequest cloneObj = null;
		try
		{
			cloneObj = (OtherNonmemberRegisterRequest) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		return cloneObj;
	}
}
