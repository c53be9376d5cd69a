/*
 * Holds a user's profile for display with the same fields as the serialized user models, plus
 * experience, account amounts and a nickname, and copies itself shallowly.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.handle.PriceType;
import ctrip.business.login.util.LogUtil;

import java.util.ArrayList;

public class UserInfoViewModel extends ViewModel {
	public String userID = "";
	public String userName = "";
	public String mobilephone = "";
	public String bindedMobilePhone = "";
	public String telephone = "";
	public int gender = 0;
	public String address = "";
	public String postCode = "";
	public String birthday = "";
	public String email = "";
	public int experience = 0;
	public int vipGrade = 0;
	public String vipGradeRemark = "";
	public String signUpdate = "";
	public String authentication = "";
	public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();
	
	/**
	 * Each amount starts as PriceType(-1) while its text companion starts at "0.00", so before
	 * anything is set the numeric and text forms differ.
	 */
	public PriceType couponAmount = new PriceType(-1);
	public PriceType cachAmount = new PriceType(-1);
	public String strCachAmount = "0.00";
	public PriceType travelmoneyAmount = new PriceType(-1);
	public String strTravelmoneyAmount = "0.00";
	public PriceType merchantBalance = new PriceType(-1);
	public String strMerchantBalance = "0.00";
	
	/**
	 * nickName has no initializer and so starts as null, unlike the other strings.
	 */
	public String nickName;

	@Override
	public UserInfoViewModel clone() {
		UserInfoViewModel cloneModel = null;
		try {
			// This is only a shallow copy: the clone shares userIconList and every PriceType with
			// this object, and null is returned if cloning fails.
			cloneModel = (UserInfoViewModel) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}

}
