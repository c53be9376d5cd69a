/*
 * Describes a non-member login by UUID and device token, each required and serialized after the
 * service version in index order 0 to 2. clone is a plain field copy, since no list field needs
 * separate handling.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherNonmemberLoginRequest extends CtripBusinessBean implements Cloneable
{
	/**
	* 服务版本号
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="", type=SerializeType.Int4)
	public int serviceVersion = 0;
	/**
	* UUID
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="", type=SerializeType.Dynamic)
	public String uUID = "";
	/**
	* 设备唯一标识
	*/
	@SerializeField(format="", index=2, length=0, require=true, serverType="", type=SerializeType.Dynamic)
	public String deviceToken = "";
	public OtherNonmemberLoginRequest ()
	{
		// Service code shared with OtherNonmemberLoginResponse.
		realServiceCode = "95003601";
	}
	@Override public OtherNonmemberLoginRequest clone()
	{
		OtherNonmemberLoginRequest cloneObj = null;
		try
		{
			cloneObj = (OtherNonmemberLoginRequest) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		// Null means super.clone threw and the exception was logged.
		return cloneObj;
	}
}
