/*
 * Static helpers for the login screens: a centered custom toast whose duration depends on how wide
 * the message is, a layout-change animation, software rendering for WebViews on some devices, a
 * password transform that masks with stars, a double-click guard, and digit checks for
 * verification codes and mobile numbers. The toast and width checks use
 * FoundationContextHolder.context, so it must be set before they run. lastClickTime is static
 * state shared by every caller of isFastDoubleClick.
 */
package ctrip.business.login.util;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.business.login.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    private static int mToastCount = 5;
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted.
	 */
	private static long lastClickTime = 0;
	
	/**
	 * Function:弹出Toast
	 */
	public static void showToast(String message) {
		// A null or empty message shows nothing.
		if (!StringUtil.emptyOrNull(message)) {
			Toast toast = new Toast(FoundationContextHolder.context);
			View root = LayoutInflater.from(FoundationContextHolder.context).inflate(
					R.layout.common_toast, null);
			TextView tv = (TextView) root.findViewById(R.id.toast_message);
			tv.setText(message);
			toast.setView(root);
			// A message wider than the available width gets the long duration, and anything else
			// gets the short one.
			boolean isOverSize = computeMsgLength(tv, message) == 1;

			toast.setDuration(isOverSize ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Returns 1 when the text measured with the TextView's paint is wider than the screen width
	 * minus 50dp minus 24px. For example, on a 1080px-wide screen at density 3, the limit is 1080
	 * - 150 - 24 = 906px. Returns 0 when the text fits or the paint is null.
	 */
	private static int computeMsgLength(TextView tv, String msg) {
		int flag = 0;
		Paint p = tv.getPaint();
		if (p != null) {
			int maxWidth = DeviceUtil.getScreenSize(FoundationContextHolder
					.context.getResources().getDisplayMetrics())[0]
					- DeviceUtil.getPixelFromDip(FoundationContextHolder
							.context.getResources().getDisplayMetrics(),
							50f) - 24;
			float msgLength = p.measureText(msg);
			if (msgLength > maxWidth) {
				flag = 1;
			}
		}
		return flag;
	}

	/**
	 * 给来自于广告位的内容加动画
	 * 
	 * @param rootView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void addAnimForAds(View rootView) {
		// LayoutTransition needs API 11, and views that are not a ViewGroup are left unchanged.
		if (DeviceUtil.getSDKVersionInt() >= 11) {
			if (rootView instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) rootView;
				LayoutTransition lt = new LayoutTransition();
				lt.setDuration(300);
				vg.setLayoutTransition(lt);
			}
		}
	}

	/**
	 * 华为T8951及SDK 19以上的机型，WebView改用软件渲染
	 * 
	 * @param webView
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void processSpecialModel(WebView webView) {
		if (webView == null) {
			return;
		}
		if (DeviceUtil.getSDKVersionInt() >= 11) {
			String brand = Build.BRAND;
			String model = Build.MODEL;
			// Forces a software layer for one specific brand and model on API 11 and up, and for
			// every device on API 19 and up.
			if ("Huawei".equalsIgnoreCase(brand)
					&& model != null && (model.contains("T8951") || model.contains("t8951"))) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} else if (DeviceUtil.getSDKVersionInt() >= 19) {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	// input password clear text->****
	public static void convertPasswordCharToStar(EditText InputText) {
		InputText.setTransformationMethod(new StarPasswordTransformationMethod());
	}

	/**
	 * Implements password to ***
	 * 
	 */
	private static class StarPasswordTransformationMethod extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		/**
		 * Every character reads as '*', while the length and subSequence still come from the real
		 * text.
		 */
		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			@Override
			public char charAt(int index) {
				return '*'; // This is the important part
			}

			@Override
			public int length() {
				return mSource.length(); // Return default
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click within 500ms of the last accepted one returns true and leaves lastClickTime
		// unchanged. Example: clicks at 1000, 1300 and 1600 return false, true and false, because
		// the third click is 600ms after 1000. A zero or negative gap also counts as a new click.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * 判断是否为手机验证码
	 * 
	 * @return
	 */
	public static int isVerifyCode(String verifycode, int digit) {
		// Returns 1 only when the length equals digit exactly and StringUtil.isNumString reports
		// 1. For example, "12345" with digit 6 returns 0.
		if (verifycode.length() == digit
				&& StringUtil.isNumString(verifycode) == 1)
			return 1;
		return 0;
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
		// All three checks must hold for a result of 1: exactly 11 characters, the numeric check,
		// and the prefix pattern.
		if (mobile.length() == 11 && StringUtil.isNumString(mobile) ==1 && m.find())
			return 1;
		return 0;
	}

	
}
