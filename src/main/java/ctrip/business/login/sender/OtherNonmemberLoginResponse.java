/*
 * Holds the non-member login reply: a client ID, user ID, member flag and authorization
 * credential, read in index order 0 to 3. The two ID strings are annotated as type Default with
 * length 20, while authentication is Dynamic with length 0, so only the ID fields carry a fixed
 * length setting.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessLogUtil;

public class OtherNonmemberLoginResponse extends CtripBusinessBean implements Cloneable
{
	/**
	* 设备唯一标识
	*/
	@SerializeField(format="", index=0, length=20, require=true, serverType="String", type=SerializeType.Default)
	public String clientId = "";
	/**
	* UID
	*/
	@SerializeField(format="", index=1, length=20, require=true, serverType="String", type=SerializeType.Default)
	public String userID = "";
	/**
	* 是否是会员
	*/
	@SerializeField(format="", index=2, length=0, require=true, serverType="", type=SerializeType.Boolean)
	public boolean isMember = false;
	/**
	* 授权登录凭证
	*/
	@SerializeField(format="", index=3, length=0, require=true, serverType="", type=SerializeType.Dynamic)
	public String authentication = "";
	public OtherNonmemberLoginResponse ()
	{
		// Same service code as OtherNonmemberLoginRequest.
		realServiceCode = "95003601";
	}
	@Override public OtherNonmemberLoginResponse clone()
	{
		OtherNonmemberLoginResponse cloneObj = null;
		try
		{
			cloneObj = (OtherNonmemberLoginResponse) super.clone();		
		}
		catch (Exception e)
		{
			BusinessLogUtil.d("Exception",e);
		}
		// Returns null after logging if super.clone threw.
		return cloneObj;
	}
}
