/*
 * Holds a user's summary profile, including VoIP settings, a nickname and key-value extended
 * properties, as fields tagged with SerializeField whose index values run from 0 to 21 without
 * gaps. The constructor stamps a fixed service code onto realServiceCode. clone copies the object
 * and gives both list fields their own handling.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class UserSummaryInfoModel extends CtripBusinessBean implements
		Cloneable {

	/**
	 * Fields of type Default carry a fixed length and a serverType: 20 here, then 16, 16, 24, 1,
	 * 32 and 16 for the later ones. The other types leave length at 0 and serverType empty.
	 */
	@SerializeField(index = 0, type = SerializeType.Default, require = false, length = 20, serverType = "String", format = "")
	public String userID = "";

	@SerializeField(index = 1, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String userName = "";

	@SerializeField(index = 2, type = SerializeType.Default, require = false, length = 16, serverType = "String", format = "")
	public String mobilephone = "";

	@SerializeField(index = 3, type = SerializeType.Default, require = false, length = 16, serverType = "String", format = "")
	public String bindedMobilePhone = "";

	@SerializeField(index = 4, type = SerializeType.Default, require = false, length = 24, serverType = "String", format = "")
	public String telephone = "";

	/**
	 * 0 = 女;1 = 男;2 = 未知
	 */
	@SerializeField(index = 5, type = SerializeType.Default, require = false, length = 1, serverType = "Int32", format = "0 = 女;1 = 男;2 = 未知")
	public int gender = 0;

	/**
	 * Unlike the neighbouring fixed-length strings, address is Dynamic with length 0.
	 */
	@SerializeField(index = 6, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String address = "";

	@SerializeField(index = 7, type = SerializeType.Code8, require = false, length = 0, serverType = "", format = "")
	public String postCode = "";

	@SerializeField(index = 8, type = SerializeType.Date, require = false, length = 0, serverType = "", format = "")
	public String birthday = "";

	@SerializeField(index = 9, type = SerializeType.Default, require = false, length = 32, serverType = "String", format = "")
	public String email = "";

	/**
	 * experience is the only Int10 field, while vipGrade below uses Int4.
	 */
	@SerializeField(index = 10, type = SerializeType.Int10, require = false, length = 0, serverType = "", format = "")
	public int experience = 0;

	@SerializeField(index = 11, type = SerializeType.Int4, require = false, length = 0, serverType = "", format = "")
	public int vipGrade = 0;

	@SerializeField(index = 12, type = SerializeType.Default, require = false, length = 16, serverType = "String", format = "")
	public String vipGradeRemark = "";

	@SerializeField(index = 13, type = SerializeType.Date, require = false, length = 0, serverType = "", format = "")
	public String signUpdate = "";

	@SerializeField(index = 14, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String vOIPId = "";

	/**
	 * The VoIP password is held as plain public text and is copied into every clone along with the
	 * rest.
	 */
	@SerializeField(index = 15, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String vOIPPassword = "";

	@SerializeField(index = 16, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String callToNumber = "";

	/**
	 * isOpenVOIP is the only Boolean field and defaults to false.
	 */
	@SerializeField(index = 17, type = SerializeType.Boolean, require = false, length = 0, serverType = "", format = "")
	public boolean isOpenVOIP = false;

	/**
	 * The last four fields, indexes 18 to 21, are the only ones marked require = true.
	 */
	@SerializeField(index = 18, type = SerializeType.Dynamic, require = true, length = 0, serverType = "", format = "")
	public String authentication = "";

	@SerializeField(index = 19, type = SerializeType.List, require = true, length = 0, serverType = "BasicItemSetting", format = "")
	public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

	@SerializeField(index = 20, type = SerializeType.Dynamic, require = true, length = 0, serverType = "", format = "")
	public String nickname = "";

	@SerializeField(index = 21, type = SerializeType.List, require = true, length = 0, serverType = "KeyValueStringItem", format = "")
	public ArrayList<KeyValueStringItemModel> extendedPropertiesList = new ArrayList<KeyValueStringItemModel>();

	public UserSummaryInfoModel() {
		super();
		// The code is assigned after super(), so this value replaces whatever the base constructor
		// set.
		realServiceCode = "95009701";
	}

	@Override
	public UserSummaryInfoModel clone() {
		UserSummaryInfoModel cloneObject = null;
		try {
			cloneObject = (UserSummaryInfoModel) super.clone();
			// Both lists are replaced with results of BusinessListUtil.cloneList, so the clone
			// does not keep the references super.clone() copied; strings and primitives carry over
			// as they are.
			cloneObject.userIconList = BusinessListUtil.cloneList(this.userIconList);
			cloneObject.extendedPropertiesList = BusinessListUtil.cloneList(this.extendedPropertiesList);

		} catch (Exception e) {
			// Exceptions are only logged. null comes back if super.clone() fails. A failure in
			// either cloneList call returns the clone with any list not yet replaced still shared.
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}

}
