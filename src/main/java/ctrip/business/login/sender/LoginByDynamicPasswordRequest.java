/*
 * Describes a login by phone number and dynamic password, serialized in index order 0 to 6. The
 * format string on each enum field lists the numeric code sent for each value. All fields except
 * contextList are marked required, and both enums start at their NULL constant until the caller
 * sets them. clone copies the fields and then gives the copy a list from
 * BusinessListUtil.cloneList.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.KeyValueStringItemModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class LoginByDynamicPasswordRequest extends CtripBusinessBean implements Cloneable
{
	/**
	* 服务版本号
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="", type=SerializeType.Int4)
	public int serviceVersion = 0;
	/**
	* 手机号
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="", type=SerializeType.Dynamic)
	public String mobilePhone = "";
	/**
	* 动态密码
	*/
	@SerializeField(format="", index=2, length=0, require=true, serverType="", type=SerializeType.Dynamic)
	public String code = "";
	/**
	* 登录入口
	*/
	@SerializeField(format="0=Login=主动登录页;1=LoginMask=被动登录页;2=Other=非网站类型适用", index=3, length=0, require=true, serverType="LoginEntrance", type=SerializeType.Enum)
	public LoginEntranceEnum loginEntrance = LoginEntranceEnum.NULL;
	/**
	* 登录站点
	*/
	@SerializeField(format="0=CtripCN=携程主站;1=CtripEN=外文站;2=Html5=Html5;3=CorpTravel=商旅;4=HHTravel=鸿鹄逸游;5=WingonTravel=香港站;6=App=手机APP;7=YouthApp=手机APP青春版;8=PMSApp=客栈通APP;9=GolfApp=高尔夫APP;10=CorpApp=商旅APP;11=EnglishApp=英文APP;12=Other=其他", index=4, length=0, require=true, serverType="LoginWay", type=SerializeType.Enum)
	public LoginWayEnum loginWay = LoginWayEnum.NULL;
	/**
	* 是否是自动登录
	*/
	@SerializeField(format="", index=5, length=0, require=true, serverType="", type=SerializeType.Boolean)
	public boolean autoLogin = false;
	/**
	* 键值对扩展属性
	*/
	@SerializeField(format="", index=6, length=0, require=false, serverType="KeyValueStringItem", type=SerializeType.List)
	public ArrayList<KeyValueStringItemModel> contextList = new ArrayList<KeyValueStringItemModel>();
	public LoginByDynamicPasswordRequest ()
	{
		// Service code shared with LoginByDynamicPasswordResponse.
		realServiceCode = "95009201";
	}
	@Override public LoginByDynamicPasswordRequest clone()
	{
		LoginByDynamicPasswordRequest cloneObj = null;
		try
		{
			cloneObj = (LoginByDynamicPasswordRequest) super.clone();		
			// Must run after super.clone, because cloneObj is null until then; it overwrites the
			// list reference that the field copy carries. If cloneList throws, the catch still
			// returns the copy from super.clone with that reference unchanged.
			cloneObj.contextList = BusinessListUtil.cloneList(contextList);
		}
		catch (Exception e)
		{
			// Failures are only logged; the caller gets null if super.clone threw.
			BusinessLogUtil.d("Exception",e);
		}
		return cloneObj;
	}
}
