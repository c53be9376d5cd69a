/*
 * Describes a one-step register-and-login for a non-member: client IP, device ID, OS version,
 * coordinates, login site, source ID and extended properties, serialized in index order 0 to 8.
 * Only loginWay is marked required; the rest may stay at their empty defaults. Longitude and
 * latitude are String fields, so a numeric position must be turned into text before it is set.
 * clone copies the fields and then takes a separate list for extendedPropertiesList.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.KeyValueStringItemModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

/**
* 非会员一键注册并登录
*/ 
public class NonMemberRegisterAndLoginRequest extends CtripBusinessBean implements Cloneable
{
	/**
	* 服务版本号
	*/
	@SerializeField(format="", index=0, length=0, require=false, serverType="", type=SerializeType.Int4)
	public int serviceVersion = 0;
	/**
	* 用户的当前IP
	*/
	@SerializeField(format="", index=1, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String iP = "";
	/**
	* 设备ID
	*/
	@SerializeField(format="", index=2, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String deviceID = "";
	/**
	* 操作系统版本
	*/
	@SerializeField(format="", index=3, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String oSVersion = "";
	/**
	* 经度坐标
	*/
	@SerializeField(format="", index=4, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String longitude = "";
	/**
	* 纬度坐标
	*/
	@SerializeField(format="", index=5, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String latitude = "";
	/**
	* 登录站点
	*/
	@SerializeField(format="0=CtripCN=携程主站;1=CtripEN=外文站;2=Html5=Html5;3=CorpTravel=商旅;4=HHTravel=鸿鹄逸游;5=WingonTravel=香港站;6=App=手机APP;7=YouthApp=手机APP青春版;8=PMSApp=客栈通APP;9=GolfApp=高尔夫APP;10=CorpApp=商旅APP;11=EnglishApp=英文APP;12=Other=其他", index=6, length=0, require=true, serverType="LoginWay", type=SerializeType.Enum)
	public LoginWayEnum loginWay = LoginWayEnum.NULL;
	/**
	* 来源ID
	*/
	@SerializeField(format="", index=7, length=0, require=false, serverType="String", type=SerializeType.Dynamic)
	public String sourceID = "";
	/**
	* 键值对扩展属性
	*/
	@SerializeField(format="", index=8, length=0, require=false, serverType="KeyValueStringItem", type=SerializeType.List)
	public ArrayList<KeyValueStringItemModel> extendedPropertiesList = new ArrayList<KeyValueStringItemModel>();
	public NonMemberRegisterAndLoginRequest ()
	{
		// Service code shared with NonMemberRegisterAndLoginResponse.
		realServiceCode = "95008901";
	}
	@Override public NonMemberRegisterAndLoginRequest clone()
	{
		NonMemberRegisterAndLoginRequest cloneObj = null;
		try
		{
			cloneObj = (NonMemberRegisterAndLoginRequest) super.clone();		
			// Replaces the list reference the field copy carries; it comes after super.clone
			// because cloneObj is null until then.
			cloneObj.extendedPropertiesList = BusinessListUtil.cloneList(extendedPropertiesList);
		}
		catch (Exception e)
		{
			// Logged and swallowed: the result is null if super.clone threw, or the copy still
			// holding the original list reference if cloneList did.
			BusinessLogUtil.d("Exception",e);
		}
		return cloneObj;
	}
}
