/*
 * Holds one third-party user's profile as fields tagged with SerializeField, whose index values
 * run from 0 to 14 without gaps. The constructor stamps a fixed service code onto the inherited
 * realServiceCode. clone copies every field and gives the icon list, the only mutable reference
 * field, its own handling.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.privateClass.BusinessListUtil;
import ctrip.business.privateClass.BusinessLogUtil;

import java.util.ArrayList;

public class ThirdPartyUserInformationModel extends CtripBusinessBean implements
		Cloneable {

	/**
	 * Every field starts as an empty string, zero or an empty list rather than null, so code
	 * reading a fresh instance need not check for null.
	 */
	@SerializeField(index = 0, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String userID = "";

	@SerializeField(index = 1, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String userName = "";

	@SerializeField(index = 2, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String mobilephone = "";

	@SerializeField(index = 3, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String bindedMobilePhone = "";

	@SerializeField(index = 4, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String telephone = "";

	/**
	 * 0 = 女;1 = 男;2 = 未知
	 */
	@SerializeField(index = 5, type = SerializeType.Int4, require = false, length = 0, serverType = "", format = "0 = 女;1 = 男;2 = 未知")
	public int gender = 0;

	@SerializeField(index = 6, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String address = "";

	@SerializeField(index = 7, type = SerializeType.Code8, require = false, length = 0, serverType = "", format = "")
	public String postCode = "";

	@SerializeField(index = 8, type = SerializeType.Date, require = false, length = 0, serverType = "", format = "")
	public String birthday = "";

	@SerializeField(index = 9, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "")
	public String email = "";

	/**
	 * < 10 普通会员(-1, 0, 5);10 = 金牌贵宾;20 = 白金贵宾;30 = 钻石贵宾
	 */
	@SerializeField(index = 10, type = SerializeType.Int4, require = false, length = 0, serverType = "", format = "")
	public int vipGrade = 0;

	/**
	 * < 10 普通会员(-1, 0, 5);10 = 金牌贵宾;20 = 白金贵宾;30 = 钻石贵宾
	 */
	@SerializeField(index = 11, type = SerializeType.Dynamic, require = false, length = 0, serverType = "", format = "<10 普通会员(-1, 0, 5);10 = 金牌贵宾;20 = 白金贵宾;30 = 钻石贵宾")
	public String vipGradeRemark = "";

	@SerializeField(index = 12, type = SerializeType.Date, require = false, length = 0, serverType = "", format = "")
	public String signUpdate = "";

	/**
	 * Only authentication and userIconList are marked require = true; all thirteen fields before
	 * them are optional.
	 */
	@SerializeField(index = 13, type = SerializeType.Dynamic, require = true, length = 0, serverType = "", format = "")
	public String authentication = "";

	@SerializeField(index = 14, type = SerializeType.List, require = true, length = 0, serverType = "BasicItemSetting", format = "")
	public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

	public ThirdPartyUserInformationModel() {
		super();
		// The code is assigned after super() returns, so it replaces whatever the base constructor
		// leaves in realServiceCode.
		realServiceCode = "95006701";
	}

	@Override
	public ThirdPartyUserInformationModel clone() {
		// Starts as null, so a failed super.clone() leaves null to return.
		ThirdPartyUserInformationModel cloneObject = null;
		try {
			// super.clone() copies each field by reference; strings are immutable, so only the
			// list needs replacing.
			cloneObject = (ThirdPartyUserInformationModel) super.clone();
			// The clone receives the list produced by BusinessListUtil.cloneList instead of the
			// reference it copied from this object.
			cloneObject.userIconList = BusinessListUtil.cloneList(this.userIconList);

		} catch (Exception e) {
			// Failures are only logged. If super.clone() throws, null is returned. If cloneList
			// throws, the clone is returned still holding this object's list.
			BusinessLogUtil.d("Exception", e);
		}
		return cloneObject;
	}

}
