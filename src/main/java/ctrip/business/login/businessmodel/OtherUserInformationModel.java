/*
 * A serializable user profile bean whose fields carry SerializeField annotations with indexes 0
 * through 20 and no gaps. Fixed-size fields use SerializeType.Default with a length, such as 20
 * for userID or 32 for email, while free-length text uses SerializeType.Dynamic with length 0.
 * Dates, postcode, integers and the boolean use their own serialize types. It shares real service
 * code "95003001" with OtherSecurityPolictyModel. clone copies the bean and then replaces the icon
 * list with a separately cloned one.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class OtherUserInformationModel extends CtripBusinessBean implements Cloneable
{

	/**
	 * Indexes 0 to 17 are optional (require=false); only the last three fields, from index 18 on,
	 * are marked required.
	 */
	@SerializeField(format = "", index = 0, length = 20, require = false, serverType = "String", type = SerializeType.Default)
	public String userID = "";

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String userName = "";

	@SerializeField(format = "", index = 2, length = 16, require = false, serverType = "String", type = SerializeType.Default)
	public String mobilephone = "";

	@SerializeField(format = "", index = 3, length = 16, require = false, serverType = "String", type = SerializeType.Default)
	public String bindedMobilePhone = "";

	@SerializeField(format = "", index = 4, length = 24, require = false, serverType = "String", type = SerializeType.Default)
	public String telephone = "";

	/**
	 * Per the format string, 0 means female, 1 male and 2 unknown, so the default 0 reads as
	 * female.
	 */
	@SerializeField(format = "0 = 女;1 = 男;2 = 未知", index = 5, length = 1, require = false, serverType = "Int32", type = SerializeType.Default)
	public int gender = 0;

	@SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String address = "";

	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Code8)
	public String postCode = "";

	@SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Date)
	public String birthday = "";

	@SerializeField(format = "", index = 9, length = 32, require = false, serverType = "String", type = SerializeType.Default)
	public String email = "";

	/**
	 * experience uses Int10 while vipGrade uses Int4, so the two integers are declared with
	 * different serialized widths.
	 */
	@SerializeField(format = "", index = 10,length = 0, require = false, serverType = "", type = SerializeType.Int10)
	public int experience = 0;

	@SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	public int vipGrade = 0;

	@SerializeField(format = "", index = 12, length = 16, require = false, serverType = "String", type = SerializeType.Default)
	public String vipGradeRemark = "";

	@SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Date)
	public String signUpdate = "";

	@SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String vOIPId = "";

	@SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String vOIPPassword = "";

	@SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	public String callToNumber = "";

	@SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
	public boolean isOpenVOIP = false;

	/**
	 * Fields 18 to 20 are the only required ones; userIconList serializes as a list of
	 * BasicItemSetting entries, matching its BasicItemSettingModel element type.
	 */
	@SerializeField(format = "", index = 18, length = 0, require = true,  serverType = "", type = SerializeType.Dynamic)
	public String authentication = "";

	@SerializeField(format = "", index = 19, length = 0, require = true,  serverType = "BasicItemSetting", type = SerializeType.List)
	public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();
	
	@SerializeField(format = "", index = 20, length = 0, require = true,  serverType = "", type = SerializeType.Dynamic)
	public String resSourceID = "";
	
	public OtherUserInformationModel(){
		this.realServiceCode = "95003001";
	}
	
	@Override
	public OtherUserInformationModel clone(){
		OtherUserInformationModel cloneObject = null;
		try{
			cloneObject = (OtherUserInformationModel) super.clone();
			// super.clone copies field references, so without this line the copy would share the
			// original's list. If super.clone throws, null is returned; if cloneList throws, the
			// shallow copy is returned still holding the original list.
			cloneObject.userIconList = BusinessListUtil.cloneList(this.userIconList);
		}catch(Exception e){
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}
}
