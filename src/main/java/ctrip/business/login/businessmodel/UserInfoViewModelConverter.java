/*
 * Converts a UserInfoViewModel to and from a JSONObject, using the KEY_ fields as property names
 * in both directions. putData writes onto a caller-supplied object, and newObject builds a fresh
 * model, so JSON written by putData reads back through newObject. signUpdate, nickName and the
 * amount fields are not carried, so after a round trip they hold the model's defaults.
 */
package ctrip.business.login.businessmodel;

import ctrip.business.login.util.json.JsonUtil;
import ctrip.business.login.util.json.SimpleConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoViewModelConverter extends
		SimpleConverter<UserInfoViewModel> {

	/**
	 * The keys are public, non-final instance fields, so reassigning one on a converter changes
	 * the name both methods use for that converter.
	 */
	public String KEY_USERID = "userID";
	public String KEY_USERNAME = "userName";
	public String KEY_MOBILEPHONE = "mobilephone";
	public String KEY_BINDMOBILEPHONE = "bindedMobilePhone";
	public String KEY_TELE = "telephone";
	public String KEY_GENDER = " gender";
	public String KEY_ADDR = "address";
	public String KEY_POSTCODE = "postCode";
	public String KEY_BIRTHDAY = "birthday";
	public String KEY_EMAIL = "email";
	public String KEY_EXP = "experience";
	public String KEY_VIPGRADE = "vipGrade";
	public String KEY_VIPGRADEREMARK = "vipGradeRemark";
	public String KEY_SIGNUPDATE = "signUpdate";
	public String KEY_AUTH = "authentication";
	public String KEY_USERICONLIST = "userIconList";

	@Override
	public void putData(JSONObject jsonObject, UserInfoViewModel t)
			throws JSONException {
		// JSONObject.put drops the key when the value is null, so a null string field leaves no
		// entry, and the matching getString in newObject then throws.
		jsonObject.put(KEY_USERID, t.userID);
		jsonObject.put(KEY_USERNAME, t.userName);
		jsonObject.put(KEY_MOBILEPHONE, t.mobilephone);
		jsonObject.put(KEY_BINDMOBILEPHONE, t.bindedMobilePhone);
		jsonObject.put(KEY_TELE, t.telephone);
		// The key text begins with a space; newObject reads the same constant, so the pair stays
		// consistent.
		jsonObject.put(KEY_GENDER, t.gender);
		jsonObject.put(KEY_ADDR, t.address);
		jsonObject.put(KEY_POSTCODE, t.postCode);
		jsonObject.put(KEY_BIRTHDAY, t.birthday);
		jsonObject.put(KEY_EMAIL, t.email);
		jsonObject.put(KEY_EXP, t.experience);
		jsonObject.put(KEY_VIPGRADE, t.vipGrade);
		jsonObject.put(KEY_VIPGRADEREMARK, t.vipGradeRemark);
		jsonObject.put(KEY_AUTH, t.authentication);
		// The icon list is first rendered to a JSON string by JsonUtil and then parsed into a
		// JSONArray, so it is nested as an array rather than as a quoted string.
		jsonObject.put(KEY_USERICONLIST, new JSONArray(JsonUtil.toJsonString(t.userIconList)));

	}

	@Override
	public UserInfoViewModel newObject(JSONObject jsonObject)
			throws JSONException {
		UserInfoViewModel model = new UserInfoViewModel();

		model.userID = jsonObject.getString(KEY_USERID);
		model.userName = jsonObject.getString(KEY_USERNAME);
		model.mobilephone = jsonObject.getString(KEY_MOBILEPHONE);
		model.bindedMobilePhone = jsonObject.getString(KEY_BINDMOBILEPHONE);
		model.telephone = jsonObject.getString(KEY_TELE);
		model.gender = jsonObject.getInt(KEY_GENDER);
		// address and postCode alone are optional on read: a missing key yields null instead of an
		// exception.
		model.address = jsonObject.optString(KEY_ADDR, null);
		model.postCode = jsonObject.optString(KEY_POSTCODE, null);
		model.birthday = jsonObject.getString(KEY_BIRTHDAY);
		model.email = jsonObject.getString(KEY_EMAIL);
		model.experience = jsonObject.getInt(KEY_EXP);
		model.vipGrade = jsonObject.getInt(KEY_VIPGRADE);
		model.vipGradeRemark = jsonObject.getString(KEY_VIPGRADEREMARK);
		model.authentication = jsonObject.getString(KEY_AUTH);

		JSONArray iconList = jsonObject.optJSONArray(KEY_USERICONLIST);
		// The array is turned back into text and handed to JsonUtil.toList with the element class
		// to rebuild BasicItemSettingModel objects.
		model.userIconList = (ArrayList<BasicItemSettingModel>) JsonUtil
				.toList(iconList.toString(), BasicItemSettingModel.class);
		return model;
	}

}
