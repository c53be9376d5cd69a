/*
 * Describes a login with a pass token: the token plus login type, entrance and site enums, an
 * auto-login flag and key-value context, serialized in index order 0 to 6. Each enum field's
 * format string lists the numeric code sent for each value, and each enum starts at its NULL
 * constant until set. Only contextList is marked optional. clone copies the fields and then swaps
 * in a list from BusinessListUtil.cloneList, so the copy's context is handled apart from the
 * original's.
 */
package ctrip.business.login.sender;

import ctrip.business.CtripBusinessBean;
import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.enumclass.LoginTypeEnum;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.login.businessmodel.KeyValueStringItemModel;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

/**
* 使用Token（通行证Token）登录
*/ 
public class LoginByMoblieAuthTokenRequest extends CtripBusinessBean implements Cloneable
{
	/**
	* 服务版本号
	*/
	@SerializeField(format="", index=0, length=0, require=true, serverType="Int32", type=SerializeType.Int4)
	public int serviceVersion = 0;
	/**
	* 通行证Token
	*/
	@SerializeField(format="", index=1, length=0, require=true, serverType="String", type=SerializeType.Dynamic)
	public String token = "";
	/**
	* 登录方式
	*/
	@SerializeField(format="0=MemberLogin=普通登录;1=ThirdPart=第三方登录;2=Union=联合登录;3=Card=合作卡登录;4=TempUser=临时用户登录;5=DynamicPwd=动态密码登录;6=Other=其他", index=2, length=0, require=true, serverType="LoginType", type=SerializeType.Enum)
	public LoginTypeEnum loginType = LoginTypeEnum.NULL;
	/**
	* 登录入口
	*/
	@SerializeField(format="0=Login=主动登录页;1=LoginMask=被动登录页;99=Other=非网站类型适用", index=3, length=0, require=true, serverType="LoginEntrance", type=SerializeType.Enum)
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
	* 扩展上下文
	*/
	@SerializeField(format="", index=6, length=0, require=false, serverType="KeyValueStringItem", type=SerializeType.List)
	public ArrayList<KeyValueStringItemModel> contextList = new ArrayList<KeyValueStringItemModel>();
	public LoginByMoblieAuthTokenRequest ()
	{
		// Service code shared with LoginByMoblieAuthTokenResponse.
		realServiceCode = "95008301";
	}
	@Override public LoginByMoblieAuthTokenRequest clone()
	{
		LoginByMoblieAuthTokenRequest cloneObj = null;
		try
		{
			cloneObj = (LoginByMoblieAuthTokenRequest) super.clone();		
			// Must follow super.clone, since it overwrites the list reference the field copy
			// carries. If cloneList throws, the catch still returns the copy made by super.clone
			// with that reference unchanged.
			cloneObj.contextList = BusinessListUtil.cloneList(contextList);
		}
		catch (Exception e)
		{
			// Logged and not rethrown; the result is null only when super.clone failed.
			BusinessLogUtil.d("Exception",e);
		}
		return cloneObj;
	}
}
