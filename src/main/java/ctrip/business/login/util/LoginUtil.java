/*
 * Converts login responses into a UserInfoViewModel and stores it in two places: encoded in shared
 * preferences, and as an object in the session cache under OPTION_USERMODEL_CACHE. updateUserModel
 * picks the user model according to the response type and passes it to
 * transUserInfoModelToViewModel, which copies the fields and stores the result. DecodeUserModel
 * reverses EncodeUserModel. The class also checks mobile numbers, passwords and verification
 * codes, and opens the phone dialer.
 */
package ctrip.business.login.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import ctrip.business.CtripBusinessBean;
import ctrip.business.login.businessmodel.OtherUserInformationModel;
import ctrip.business.login.businessmodel.ThirdPartyUserInformationModel;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.businessmodel.UserSummaryInfoModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.cache.CTLoginSharePrefs;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.sender.OtherNonmemberLoginResponse;
import ctrip.business.login.sender.OtherUserLoginResponse;
import ctrip.business.login.sender.UserSummaryInfoResponse;
import ctrip.business.login.util.json.JsonUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtil {

	/**
	 * 填充UserModle数据。
	 * 
	 * @param businessModel
	 */
	public void updateUserModel(CtripBusinessBean businessModel) {

		// A non-member login puts an empty view model into the session cache only and leaves
		// shared preferences untouched. Response types not listed here change nothing.
		if (businessModel instanceof OtherUserLoginResponse) {
			OtherUserLoginResponse userLoginResponse = (OtherUserLoginResponse) businessModel;
			transUserInfoModelToViewModel(
					userLoginResponse.userModel);
			
		} else if (businessModel instanceof OtherNonmemberLoginResponse) {
			CTLoginSessionCache
			.getInstance(CTLoginConfig.getApplication())
			.put("OPTION_USERMODEL_CACHE",
					new UserInfoViewModel());
		} else if (businessModel instanceof UserSummaryInfoResponse) {
			UserSummaryInfoResponse summaryResponse = (UserSummaryInfoResponse) businessModel;
			transUserInfoModelToViewModel(
					summaryResponse.userModel);
			
		}
	}

	/***
	 * 处理转换IUserInfoModel ——UserInfoViewModel 然后再存入缓存
	 * 
	 * @param userModel
	 */
	public static UserInfoViewModel transUserInfoModelToViewModel(
			CtripBusinessBean userModel) {
		// When userModel matches none of the three types, including null, this empty model is
		// still written to both caches and returned.
		UserInfoViewModel model = new UserInfoViewModel();
		if (userModel instanceof OtherUserInformationModel) {
			OtherUserInformationModel otherUserInfo = (OtherUserInformationModel) userModel;
			if (userModel != null) {
				model.address = otherUserInfo.address;
				model.authentication = otherUserInfo.authentication;
				model.bindedMobilePhone = otherUserInfo.bindedMobilePhone;
				model.birthday = otherUserInfo.birthday;
				model.email = otherUserInfo.email;
				model.experience = otherUserInfo.experience;
				model.gender = otherUserInfo.gender;
				model.mobilephone = otherUserInfo.mobilephone;
				model.postCode = otherUserInfo.postCode;
				model.signUpdate = otherUserInfo.signUpdate;
				model.telephone = otherUserInfo.telephone;
				model.userName = otherUserInfo.userName;
				model.vipGrade = otherUserInfo.vipGrade;
				model.userID = otherUserInfo.userID;
				model.vipGradeRemark = otherUserInfo.vipGradeRemark;
				model.userIconList = otherUserInfo.userIconList;
			}
		} else if (userModel instanceof ThirdPartyUserInformationModel) {
			// This branch copies no experience field, so that field keeps its default value in the
			// result.
			ThirdPartyUserInformationModel thirdPartyUserInfo = (ThirdPartyUserInformationModel) userModel;
			if (userModel != null) {
				model.address = thirdPartyUserInfo.address;
				model.authentication = thirdPartyUserInfo.authentication;
				model.bindedMobilePhone = thirdPartyUserInfo.bindedMobilePhone;
				model.birthday = thirdPartyUserInfo.birthday;
				model.email = thirdPartyUserInfo.email;
				model.gender = thirdPartyUserInfo.gender;
				model.mobilephone = thirdPartyUserInfo.mobilephone;
				model.postCode = thirdPartyUserInfo.postCode;
				model.signUpdate = thirdPartyUserInfo.signUpdate;
				model.telephone = thirdPartyUserInfo.telephone;
				model.userName = thirdPartyUserInfo.userName;
				model.vipGrade = thirdPartyUserInfo.vipGrade;
				model.vipGradeRemark = thirdPartyUserInfo.vipGradeRemark;
				model.userID = thirdPartyUserInfo.userID;
				model.userIconList = thirdPartyUserInfo.userIconList;
			}
		} else if (userModel instanceof UserSummaryInfoModel) {
			UserSummaryInfoModel userInfo = (UserSummaryInfoModel) userModel;
			if (userModel != null) {
				model.address = userInfo.address;
				model.authentication = userInfo.authentication;
				model.bindedMobilePhone = userInfo.bindedMobilePhone;
				model.birthday = userInfo.birthday;
				model.email = userInfo.email;
				model.experience = userInfo.experience;
				model.gender = userInfo.gender;
				model.mobilephone = userInfo.mobilephone;
				model.postCode = userInfo.postCode;
				model.signUpdate = userInfo.signUpdate;
				model.telephone = userInfo.telephone;
				model.userName = userInfo.userName;
				model.vipGrade = userInfo.vipGrade;
				model.userID = userInfo.userID;
				model.vipGradeRemark = userInfo.vipGradeRemark;
				model.userIconList = userInfo.userIconList;
			}
		}

		// Written to shared preferences first, then to the session cache, so both hold the same
		// user after this call.
		String encodeStr = EncodeUserModel(model);
		CTLoginSharePrefs.getInstance(CTLoginConfig.getApplication()).setUserModelCache(encodeStr);
		
		// 存缓存
		CTLoginSessionCache
				.getInstance(CTLoginConfig.getApplication())
				.put("OPTION_USERMODEL_CACHE", model);

		return model;
	}

	/**
	 * 校验手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static int isMobileNumber_login(String mobile) {
		String regExp = "^((13[0-9])|(15[^4,\\D])|(17[0,6-8])|(147)|(145)|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobile);
		if (mobile.length() == 11
				&& StringUtil.isNumString(mobile) == 1
				&& m.find()){
			return 1;
		}
		return 0;
	}

	public static int isPassword(String str) {
		// matches() requires the whole string to fit: 6 to 20 letters, digits or listed symbols.
		// For example, "abc12" has 5 characters and returns 0.
		Pattern p = Pattern
				.compile("[A-Za-z0-9\\!\\#\\@\\$\\%\\^\\&\\*\\.\\~\\`\\(\\)\\-\\_\\+\\=\\[\\]\\{\\}\\|\\;\\:\\'\\,\\.\\<\\>\\?\\/]{6,20}$");
		Matcher m = p.matcher(str);
		if (m.matches()) {
			return 1;
		}
		return 0;
	}

	/**
	 * 判断是否为手机验证码
	 * 
	 * @return
	 */
	public static int isVerifyCode(String verifycode, int digit) {
		if (verifycode.length() == digit
				&& StringUtil.isNumString(verifycode) == 1)
			return 1;
		return 0;
	}

	/***
	 * 用户信息Model 转Base64存储到sharepreference
	 * 
	 * @param userInfoViewModel
	 * @return
	 */
	public static String EncodeUserModel(UserInfoViewModel userInfoViewModel) {
		if (userInfoViewModel == null)
			return null;

		// Encoding runs JSON, then EncodeUtil.Encode, then Base64 without line wraps.
		// DecodeUserModel must undo these steps in reverse order.
		String userJson = JsonUtil.toJsonString(userInfoViewModel);
		return Base64.encodeToString(
				EncodeUtil.Encode(userJson.getBytes()), Base64.NO_WRAP);
	}

	/***
	 * 将存在sharepreference Base64的数据转换为UserInfoViewModel
	 * 
	 * @param userCache
	 * @return
	 */
	public static UserInfoViewModel DecodeUserModel(String userCache) {
		if (StringUtil.emptyOrNull(userCache)) {
			return null;
		}
		try {
			// Only UnsupportedEncodingException is caught. A malformed Base64 string makes
			// Base64.decode throw IllegalArgumentException up to the caller.
			byte[] ecode = Base64.decode(userCache, Base64.NO_WRAP); // 解码
			byte[] de = EncodeUtil.Decode(ecode);

			String decStr = new String(de, "utf-8");
			Log.e("decodeBytes", "length: " + decStr.length());
			return JsonUtil.toObject(decStr,
					UserInfoViewModel.class);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * native 打电话
	 *
	 */
	public static void goNativeCall(String number) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// NEW_TASK is needed because the intent is started from the application context rather
		// than an activity.
		Uri callUri = Uri.parse("tel:" + number);
		Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CTLoginConfig.getApplication().startActivity(intent);
	}
}
