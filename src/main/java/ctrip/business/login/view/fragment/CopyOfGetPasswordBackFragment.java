/*
 * A three-step password reset screen that moves from phone number entry, to SMS verify-code check,
 * to a new password, all in one shared edit field. fwIndicate (0, 1, 2) picks the field's labels
 * and input type, and which request the main button or the Enter key sends. Each request clears a
 * cache bean, hands it to LoginSender, and routes the reply to one of three server callbacks; a
 * success moves to the next step and a failure shows a toast or dialog. An SMS receiver,
 * registered in onCreateView and unregistered in onDestroyView, auto-fills a six-digit code during
 * step 1. A 60-second TimeCount keeps isCounting set, and while it is set step 0 will not resend;
 * dialog buttons come back through the three callback methods keyed by the tag strings.
 */
package ctrip.business.login.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripDialogManager;
import ctrip.business.base.view.manager.CtripInputMethodManager;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.AuthTokenCacheBean;
import ctrip.business.login.cachebean.VerifyCodeCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.model.CtripLoginModel;
import ctrip.business.login.model.CtripLoginModel.LoginModelBuilder;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.interfaces.CtripServerInterfaceNormal;
import ctrip.business.login.widget.CtripEditText;
import ctrip.business.login.widget.CtripTitleView;
import ctrip.business.login.widget.CtripTitleView.OnTitleClickListener;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 忘记密码界面
 */

public class CopyOfGetPasswordBackFragment extends CtripBaseFragmentV2 implements
		CtripExcuteDialogFragmentCallBack,
		CtripSingleDialogFragmentCallBack {

	public static final String TAG = "GetPasswordBackFragment";

	/**
	 * These string constants serve as dialog tags; the dialog callbacks at the end of the class
	 * compare the returned tag with equals to decide what to do.
	 */
	public static final String GETPASSOWORD_CHECK_ERROR = "get password check value error";

	public static final String GETBACK_IN_COUNT = "last count is doing";

	public static final String MAKE_CALL = "make native call";

	public static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";

	public static final String REGIST_CHECK_ERROR = "reset psw check value error";

	public static final String GETVERIFYCODE_CHECK_ERROR = "get verify code check value error";

	public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";

	public static final String GETBACK_FAIL_ERROR = "get back fail error";

	public static final String GETBACK_FAIL_SUCCESS = "get back success";

	public static final String SEND_FAIL_SUCCESS = "send mobile number success";

	public static final String SEND_VERIFY_SUCCESS = "send verify code success";

	public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";

	public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";

	public static final String SEND_PSW_SUCCESS = "reset psw success";

	/**
	 * Both are cleared by step1to0 and step2to1.
	 */
	String dateTime = "";
	String count = "";

	private String username;
	private IntentFilter filter2;
	private View mPromptView;// 提示拨打电话
	private TextView mPromptDial;
	private Button fwButton;
	private Button verifyCodeButton;
	private TextView tvFindPSWTitle;// 新密码
	private TextView tvMobileNumLable;// 验证短信将发送至+mobile
	protected CtripTitleView mCtripTitleView;
	protected TextView mBackButton;
	private TimeCount time;

	/**
	 * Only the success callbacks, step1to0 and step2to1 change this; onClick, onKey and
	 * onLogoClick all switch on it.
	 */
	private int fwIndicate = 0;// 0输入手机号，1输入验证码，2输入新密码
	/**
	 * Counts wrong codes: both a local format failure and a server 302 reply add one. At 5,
	 * checkVerifyCodeValid and sendVerifyCodeRequest refuse to check any more codes until a
	 * successful send or a back step resets it to 0.
	 */
	private int verifycount = 0;
	/**
	 * Cleared when the user taps the field in step 1, so an arriving SMS no longer overwrites what
	 * they type; the back steps set it again.
	 */
	private boolean isAutoSMS = true;
	/**
	 * Set by checkDataValid, then reused in step 1 for the label, the resend and the check
	 * request.
	 */
	private String MobileNum = "";// 接收验证码的手机号

	private String ResetToken = "";// 由校验验证码处返回，用于重置密码

	/**
	 * True from the first tick of TimeCount until onFinish.
	 */
	private boolean isCounting = false;

	private AuthTokenCacheBean atcachebean;// 重置密码返回实体
	private VerifyCodeCacheBean vccachebean;// 获取验证码
	private VerifyCodeCacheBean vccachebean_sv;// 校验验证码bean

	CtripEditText mMobileEdInfoBar;

	// 服务器报错
	public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";
	public static final String SERVER_ERR_DEFAULT_STEP3 = "重置密码失败";

	public static final int RESET_PSW = 101;

	// 短信接收
	private BroadcastReceiver smsReceiver;
	/**
	 * Overwritten by each code found in an incoming SMS, whether or not it is filled into the
	 * field.
	 */
	private String strContent = "0000";
	/**
	 * Matches exactly six digits with no digit directly before or after. In "code 123456, ref
	 * 9876543" it finds "123456" and rejects any six-digit slice of the seven-digit run.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	/*
	 * 得到验证码的服务接口回调
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String token,
				ResponseModel responseModel, boolean isGoback) {
			// The get-code request succeeded, so the screen switches to step 1 (code entry).
			fwIndicate = 1;
			verifycount = 0; // 视输入验证码次数

			mPromptView.setVisibility(View.GONE);

			mCtripTitleView.setTitleText("重置密码 2/3");
			tvFindPSWTitle.setText("验证码");
			fwButton.setText("下一步，设置新密码");

			// The field held the phone number; it is emptied so the code can be typed into the
			// same field.
			mMobileEdInfoBar.setEditorText("");
			mMobileEdInfoBar.setEditorHint("");
			tvMobileNumLable.setVisibility(View.VISIBLE);
			tvMobileNumLable.setText("验证短信将发送至" + MobileNum);
			verifyCodeButton.setVisibility(View.VISIBLE);
			// Starts the 60-second countdown that disables the resend button.
			time.start();// 倒计时开始
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel,
				boolean isGoback) {
			// Branches on the result code the request wrote into vccachebean: 303 shows the
			// wait-interval dialog, 301 the daily-limit dialog, and any other code the default
			// send-failure message.
			if (303 == vccachebean.result) {
				if (getResources() != null) {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, GETBACK_IN_COUNT);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true).setSpaceable(true)
							.setDialogContext("每隔60s才能获取一次动态密码").creat();
					CtripDialogManager.showDialogFragment(
							getFragmentManager(), ctripDialogExchangeModel,
							CopyOfGetPasswordBackFragment.this,
							(CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());
				}
			} else if (301 == vccachebean.result) {// 该手机今日获取动态密码上限，+次日再试
				if (getResources() != null) {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
					String countout = "";
					// After five wrong codes (verifycount 5) the "try later" text is shown;
					// otherwise the 24-hour text.
					if (verifycount >= 5) {
						countout = "该手机验证次数已达上限，请稍候再试";
					} else {
						countout = "该手机验证次数已达上限，请24小时后重试";
					}
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true).setSpaceable(true)
							.setDialogContext(countout).creat();
					CtripDialogManager.showDialogFragment(
							getFragmentManager(), ctripDialogExchangeModel,
							CopyOfGetPasswordBackFragment.this,
							(CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());
				}
			} else {
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder
						.setBackable(true).setSpaceable(true)
						.setDialogContext(SERVER_ERR_DEFAULT).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(),
						ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this,
						(CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());
			}
		}
	};

	/*
	 * 校验验证码的服务接口回调
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal_sv = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String token,
				ResponseModel responseModel, boolean isGoback) {
			// Acts only on result 0. A non-empty uID means the phone is registered, so the flow
			// goes on to step 2; an empty uID offers to change the number or to register.
			if (vccachebean_sv.result == 0) {
				if (!vccachebean_sv.uID.equals("")) {
					fwIndicate = 2;
					// 验证手机，已注册->设置新密码
					mCtripTitleView.setTitleText("重置密码 3/3");
					// Kept for sendNewPSWRequest, which sends it together with the new password.
					ResetToken = vccachebean_sv.token;
					tvFindPSWTitle.setText("新密码");
					fwButton.setText("重置");

					mMobileEdInfoBar.setEditorText("");
					mMobileEdInfoBar.setEditorHint("6-20位字母、数字和符号");
					verifyCodeButton.setVisibility(View.GONE);
					// Switches the shared field from digits to masked text for the password.
					mMobileEdInfoBar.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					CtripInputMethodManager.showSoftInput(mMobileEdInfoBar
							.getmEditText());

					tvMobileNumLable.setVisibility(View.GONE);
					verifyCodeButton.setVisibility(View.GONE);
				} else {
					// 验证手机，未注册->立即注册
					if (getActivity() != null && getResources() != null) {
						CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
								CtripDialogType.EXCUTE,
								GETVERIFYCODE_CHECK_ISREG);
						CtripDialogExchangeModel ctripDialogExchangeModel = builder
								.setBackable(true)
								.setSpaceable(true)
								.setPostiveText("修改号码")
								.setNegativeText("立即注册")
								.setDialogContext(
										"该手机尚未注册").creat();
						CtripDialogManager.showDialogFragment(
								getFragmentManager(), ctripDialogExchangeModel,
								CopyOfGetPasswordBackFragment.this,
								(CtripBaseActivity) CopyOfGetPasswordBackFragment.this
										.getActivity());
					}
				}
			}
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel,
				boolean isGoback) {
			// Maps the failure code: 301 means too many checks, 302 a wrong code (counted toward
			// the limit of 5), 304 an expired code; anything else gets the default message.
			if (301 == vccachebean_sv.result) {// 已超出验证次数限制
				if (getActivity() != null && getResources() != null) {
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(
									getResources()
											.getString(
													R.string.login_verify_verifycode_countout))
							.creat();
					CtripDialogManager.showDialogFragment(
							getFragmentManager(), ctripDialogExchangeModel,
							CopyOfGetPasswordBackFragment.this,
							(CtripBaseActivity) CopyOfGetPasswordBackFragment.this
									.getActivity());
				}
			} else if (302 == vccachebean_sv.result) {// 验证码不正确
				CommonUtil.showToast("验证码不正确");
				verifycount++;
			} else if (304 == vccachebean_sv.result) {// 验证码已过期
				CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			} else {
				CommonUtil.showToast(SERVER_ERR_DEFAULT);
			}
		}
	};

	/*
	 * 重置密码的服务接口回调
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal_sp = new CtripServerInterfaceNormal() {
		@Override
		public void bussinessSuccess(String token,
				ResponseModel responseModel, boolean isGoback) {
			// Result 0 means the reset went through; the toast is shown and the fragment closes
			// itself. Any other result shows the server's error text in a dialog.
			if (atcachebean.result == 0) {
				CommonUtil.showToast("密码重置成功");
				dismissSelf();
			} else {
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder
						.setBackable(true).setSpaceable(true)
						.setDialogContext(responseModel.getErrorInfo()).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(),
						ctripDialogExchangeModel,
						CopyOfGetPasswordBackFragment.this,
						(CtripBaseActivity) CopyOfGetPasswordBackFragment.this
								.getActivity());
			}
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel,
				boolean isGoback) {
			// Request-level failure in step 3 shows a fixed reset-failed message, not server text.
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
			CtripDialogExchangeModel ctripDialogExchangeModel = builder
					.setBackable(true).setSpaceable(true)
					.setDialogContext(SERVER_ERR_DEFAULT_STEP3).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					ctripDialogExchangeModel,
					CopyOfGetPasswordBackFragment.this,
					(CtripBaseActivity) CopyOfGetPasswordBackFragment.this
							.getActivity());
		}
	};

	/**
	 * 获取手机号按钮监听事件
	 */
	private OnClickListener mBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id: the main button acts on the current step, the resend button
			// asks for a new code, and the dial prompt opens the call dialog.
			if (v.getId() == R.id.button_get_password) {
				switch (fwIndicate) {
				case 0:
					if (checkDataValid()) {
						// While the countdown runs, a new send is refused with the 60-second
						// interval dialog.
						if (isCounting) {
							if (getResources() != null) {
								CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
										CtripDialogType.SINGLE, GETBACK_IN_COUNT);
								CtripDialogExchangeModel ctripDialogExchangeModel = builder
										.setBackable(true).setSpaceable(true)
										.setDialogContext("每隔60s才能获取一次动态密码").creat();
								CtripDialogManager
										.showDialogFragment(
												getFragmentManager(),
												ctripDialogExchangeModel,
												CopyOfGetPasswordBackFragment.this,
												(CtripBaseActivity) CopyOfGetPasswordBackFragment.this
														.getActivity());
							}
						}else{
							sendRequest();
						}
					}
					break;
				case 1:
					if (checkVerifyCodeValid()) {
						sendVerifyCodeRequest();
					}
					break;
				case 2:
					if (checkNewPSWValid()) {
						sendNewPSWRequest();
					}
					break;
				default:
					break;
				}
			} else if (v.getId() == R.id.VerifyCodeButton) {

				// The countdown starts before the request is sent, so the resend button is
				// disabled even while the reply is pending.
				time.start();// 倒计时开始
				sendRequest();

			}
			else if (v.getId() == R.id.prompt_dial) {
				makeCall();
			}
		}

	};

	/**
	 * Builds the SMS_RECEIVED filter at maximum priority and the receiver. It must run before
	 * registerReceiver in onCreateView, which passes both fields.
	 */
	private void initSMSReceiver() {
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra is an array of raw PDUs; each one is decoded separately with
				// the one-argument SmsMessage.createFromPdu.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					// 只处理有发送方号码的短信
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							// The field is filled only in step 1 and only while auto-fill is still
							// on.
							if (isAutoSMS) {
								if (1 == fwIndicate) {
									mMobileEdInfoBar.setEditorText(strContent);
								}
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Returns null for empty text, for text without the fixed Chinese marker string, or when there
	 * is no six-digit run; otherwise it returns the first match.
	 */
	private String patternCode(String patternContent) {
		String code = null;
		if (!TextUtils.isEmpty(patternContent)) {
			if (patternContent.contains("携程")) {
				Pattern pattern = Pattern.compile(patternCoder);
				Matcher matcher = pattern.matcher(patternContent);
				if (matcher.find()) {
					code = matcher.group();
				}
			}
		}
		return code;
	}

	/**
	 * Stops on a fast double click, a detached fragment or a missing dial view. It only shows a
	 * confirm dialog tagged MAKE_CALL; the call itself is placed in onPositiveBtnClick.
	 */
	private void makeCall() {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (mPromptDial == null) {
			return;
		}
		// 弹电话拨打弹框
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, MAKE_CALL);
		builder.setPostiveText("确定")
				.setDialogContext(
						"拨打电话" + "    " + mPromptDial.getText().toString())
				.setNegativeText("取消");
		showDialogFragment(builder.creat());
	}

	// 发送获取验证码服务
	private void sendRequest() {
		if (getActivity() == null) {
			return;
		}

		vccachebean = VerifyCodeCacheBean.getInstance();
		// Clearing the bean keeps the callbacks from reading the result of an earlier request.
		vccachebean.clean();

		SenderResultModel resultModel = LoginSender.getInstance()
				.sendGetVerifyCode(MobileNum, RESET_PSW, vccachebean);

		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel).setJumpFirst(false).setProcessText("发送中")
				.setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);

		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
		CtripServerManager.getTargetNow(mBussinessModel,
				CopyOfGetPasswordBackFragment.this,
				(CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());

	}

	// 发送校验验证码服务
	private void sendVerifyCodeRequest() {
		// Repeats the limit check from checkVerifyCodeValid, so the Enter-key path is held to the
		// same limit of 5.
		if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			return;
		}
		if (getActivity() == null) {
			return;
		}

		vccachebean_sv = VerifyCodeCacheBean.getInstance();
		vccachebean_sv.clean();

		// The code to check is whatever is currently in the shared field, typed or auto-filled.
		SenderResultModel resultModel = LoginSender.getInstance()
				.sendCheckVerifyCode(MobileNum,
						mMobileEdInfoBar.getEditorText(), RESET_PSW,
						vccachebean_sv);

		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel).setJumpFirst(false).setProcessText("验证中")
				.setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);

		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal_sv);
		CtripServerManager.getTargetNow(mBussinessModel,
				CopyOfGetPasswordBackFragment.this,
				(CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());

	}

	// 发送重置密码服务
	private void sendNewPSWRequest() {
		if (getActivity() == null) {
			return;
		}

		atcachebean = AuthTokenCacheBean.getInstance();
		atcachebean.clean();

		// Sends the token from step 2's reply with the new password taken from the field; the
		// reply goes to ctripServerInterfaceNormal_sp.
		SenderResultModel resultModel = LoginSender.getInstance()
				.sendResetPwdByAuthToken(ResetToken,
						mMobileEdInfoBar.getEditorText(), atcachebean);

		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				resultModel).setJumpFirst(false).setProcessText("重置中")
				.setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);

		CtripBussinessExchangeModel mBussinessModel = builder.create();
		mBussinessModel.addServerInterface(ctripServerInterfaceNormal_sp);
		CtripServerManager.getTargetNow(mBussinessModel,
				CopyOfGetPasswordBackFragment.this,
				(CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());

	}

	/**
	 * The bundle becomes the fragment arguments, which onCreate reads for a prefilled username.
	 */
	public static CopyOfGetPasswordBackFragment getInstance(Bundle bundle) {
		CopyOfGetPasswordBackFragment backFragment = new CopyOfGetPasswordBackFragment();
		backFragment.setArguments(bundle);
		return backFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The key has a trailing space, so callers must put the username under exactly
			// "username ".
			username = getArguments().getString("username ");
		}
	}

	@Override
	public void onDestroyView() {
		// Hides the keyboard before the view goes away, then unregisters the receiver that
		// onCreateView registered, pairing the two calls.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMobileEdInfoBar.getWindowToken(), 0);
		super.onDestroyView();
		// 注销短信接收
		getActivity().unregisterReceiver(smsReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_get_password_back_layout,
				null);

		mPromptView = view.findViewById(R.id.prompt);
		mPromptDial = (TextView) view.findViewById(R.id.prompt_dial);
		mPromptDial.setOnClickListener(mBtnClickListener);
		fwButton = (Button) view.findViewById(R.id.button_get_password);
		fwButton.setOnClickListener(mBtnClickListener);

		verifyCodeButton = (Button) view.findViewById(R.id.VerifyCodeButton);
		verifyCodeButton.setOnClickListener(mBtnClickListener);

		mMobileEdInfoBar = (CtripEditText) view
				.findViewById(R.id.get_password_edInfoBar);
		// Tapping the field during code entry turns auto-fill off for the rest of that step.
		mMobileEdInfoBar.getmEditText().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (1 == fwIndicate) {
							isAutoSMS = false;
						}
					}
				});
		mMobileEdInfoBar.getmEditText().setOnKeyListener(onKeyListener);
		// Step 0 starts with the username from the arguments, if one was given.
		if (!StringUtil.emptyOrNull(username)) {
			mMobileEdInfoBar.setEditorText(username);
		}

		// Step 0 takes a phone number, so the field starts with numeric input.
		mMobileEdInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		CtripInputMethodManager.showSoftInput(mMobileEdInfoBar.getmEditText());

		tvFindPSWTitle = (TextView) view.findViewById(R.id.findPSWTitle);
		tvMobileNumLable = (TextView) view.findViewById(R.id.tvMobileNumLable);
		mCtripTitleView = (CtripTitleView) view
				.findViewById(R.id.get_password_title);
		mCtripTitleView.setOnTitleClickListener(titleClickListener);
		mCtripTitleView.setTitleText("重置密码 1/3");
		mBackButton = (TextView) view.findViewById(R.id.tvBackButton);
		mBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendKeyBackEvent();
			}
		});
		mBackButton.setVisibility(View.GONE);

		// 注册短信接收，自动填充验证码
		initSMSReceiver();
		// The receiver is registered here and the timer is created here; the callbacks and onClick
		// use time, so they depend on this method having run.
		getActivity().registerReceiver(smsReceiver, filter2);
		// 60000 ms in total with 1000 ms ticks; for example a tick at 59400 ms left shows "59s".
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		return view;
	}

	/**
	 * Checks run in order: empty, then LoginUtil's format check (0 means invalid), then the
	 * leading "1". Only a number passing all three returns true.
	 */
	protected boolean checkDataValid() {
		boolean valid = true;

		String mobile = mMobileEdInfoBar.getEditorText();

		if (StringUtil.emptyOrNull(mobile)) {
			CommonUtil.showToast("请输入手机号码");
			valid = false;
		} else if (LoginUtil.isMobileNumber_login(mobile) == 0) {
			CommonUtil.showToast("手机号码不正确");
			valid = false;
		} else if (!mobile.startsWith("1")) {
			// A number LoginUtil accepts that does not start with "1" gets a continue/cancel
			// dialog and returns false; "continue" sends through onPositiveBtnClick, which reads
			// the MobileNum stored just below.
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
					CtripDialogType.EXCUTE, GETPASSOWORD_CHECK_OUTLANDPHONE);
			CtripDialogExchangeModel ctripDialogExchangeModel = builder
					.setBackable(true).setSpaceable(true)
					.setPostiveText("继续")
					.setNegativeText("取消")
					.setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确")
					.creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(),
					ctripDialogExchangeModel, this,
					(CtripBaseActivity) getActivity());
			MobileNum = mobile;
			valid = false;
		} else {
			// MobileNum is set here when every check passes; the outland path sets it before
			// asking the user to confirm.
			MobileNum = mMobileEdInfoBar.getEditorText();
		}
		return valid;
	}

	/**
	 * Checks in order: empty, the limit of 5, then isVerifyCode with length 6. A format failure
	 * also counts toward the limit, so five badly formed entries block even a correct code.
	 */
	protected boolean checkVerifyCodeValid() {
		boolean valid = false;

		String verifycode = mMobileEdInfoBar.getEditorText();

		if (StringUtil.emptyOrNull(verifycode)) {
			CommonUtil.showToast("请输入验证码");
		} else if (verifycount >= 5) {
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
		} else if (LoginUtil.isVerifyCode(verifycode, 6) == 0) {
			CommonUtil.showToast("验证码不正确");
			verifycount++;
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Rejects empty input, more than 40 bytes in the platform default charset, fewer than 6 chars,
	 * or a failed LoginUtil.isPassword. For example, 14 three-byte CJK characters make 42 bytes
	 * and are rejected.
	 */
	protected boolean checkNewPSWValid() {
		boolean valid = false;

		String mPwd = mMobileEdInfoBar.getEditorText();
		if (StringUtil.emptyOrNull(mPwd)) {
			CommonUtil.showToast("请输入新密码");
		} else if (mPwd.getBytes().length > 40) {
			CommonUtil.showToast("密码需为6-20位字母、数字和符号");
		} else if (mPwd.length() < 6) {
			CommonUtil.showToast("密码需为6-20位字母、数字和符号");
		} else if (LoginUtil.isPassword(mPwd) == 0) {
			CommonUtil.showToast("密码需为6-20位字母、数字和符号");
		} else {
			valid = true;
		}
		return valid;
	}

	private OnTitleClickListener titleClickListener = new OnTitleClickListener() {

		@Override
		public void onTitleClick(View v) {

		}

		// 头部点击监听
		@Override
		public void onLogoClick(View v) {
			// Hides the keyboard, then goes back one step: from step 0 it leaves the screen
			// through a simulated back key.
			CtripInputMethodManager.hideSoftInput(mMobileEdInfoBar
					.getmEditText());
			switch (fwIndicate) {
			case 0:// 返回到[login][注册]
				sendKeyBackEvent();
				break;
			case 1:// 返回到重置密码1
				step1to0();
				break;
			case 2:// 返回到重置密码2
				step2to1();
				break;
			default:
				break;
			}
		}

		@Override
		public void onButtonClick(View v) {

		}

	};

	/**
	 * Resets every step field to its phone-entry value. The countdown is not cancelled, so
	 * isCounting can still refuse a new send from step 0 until the timer finishes.
	 */
	public void step1to0() {
		dateTime = "";
		count = "";
		username = "";
		fwIndicate = 0;
		mCtripTitleView.setTitleText("重置密码 1/3");
		mMobileEdInfoBar.setEditorText("");
		mMobileEdInfoBar.setEditorHint("注册或绑定手机号");
		mPromptView.setVisibility(View.VISIBLE);
		verifycount = 0;
		isAutoSMS = true;
		MobileNum = "";
		ResetToken = "";
		tvFindPSWTitle.setText("手机号");
		fwButton.setText("下一步，验证手机号码");
		tvMobileNumLable.setVisibility(View.GONE);
		verifyCodeButton.setVisibility(View.GONE);
		CtripInputMethodManager.showSoftInput(mMobileEdInfoBar.getmEditText());
	}

	/**
	 * On an Enter key-down it hides the keyboard and runs the same validate-and-send as the main
	 * button for the current step, returning true to consume the event; other keys go unhandled.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			boolean ret = false;
			if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
				if (KeyEvent.ACTION_DOWN == keyEvent.getAction()) {// 监听ENTER
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}

					if (0 == fwIndicate) {// 1.输入手机号码
						if (checkDataValid()) {
							if (isCounting) {
								if (getResources() != null) {
									CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
											CtripDialogType.SINGLE,
											GETBACK_IN_COUNT);
									CtripDialogExchangeModel ctripDialogExchangeModel = builder
											.setBackable(true)
											.setSpaceable(true)
											.setDialogContext("每隔60s才能获取一次动态密码").creat();
									CtripDialogManager
											.showDialogFragment(
													getFragmentManager(),
													ctripDialogExchangeModel,
													CopyOfGetPasswordBackFragment.this,
													(CtripBaseActivity) CopyOfGetPasswordBackFragment.this
															.getActivity());
								}
							}else{
								sendRequest();
							}
						}
					}
					if (1 == fwIndicate) {// 2.输入验证码
						if (checkVerifyCodeValid()) {
							sendVerifyCodeRequest();
						}
					}
					if (2 == fwIndicate) {// 3.输入新密码
						if (checkNewPSWValid()) {
							sendNewPSWRequest();
						}
					}
					ret = true;
				}
			}
			return ret;
		}
	};

	@Override
	public void onPositiveBtnClick(String tag) {
		// GETPASSOWORD_CHECK_OUTLANDPHONE sends for the number stored in checkDataValid,
		// GETVERIFYCODE_CHECK_ISREG goes back to phone entry, and MAKE_CALL dials the number shown
		// in the prompt.
		if (tag.equals(GETPASSOWORD_CHECK_OUTLANDPHONE)) {
			sendRequest();// 3.获取验证码
		}
		if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {
			step1to0();// 修改手机号，返回1
		}

		if (tag.equals(MAKE_CALL)) {
			// 打电话
			if (null != mPromptDial) {
				LoginUtil.goNativeCall(mPromptDial.getText().toString());
			}
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {

		// "Register" reads a LoginModelBuilder from the host activity's intent extras. Only if one
		// is present does it open the register fragment in android.R.id.content; in either case
		// this fragment then closes itself.
		if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {
			// 去注册+返回
			if (getActivity() != null) {
				Bundle bundle = getActivity().getIntent().getExtras();
				LoginModelBuilder loginModelbuilder = null;

				if (bundle != null) {
					loginModelbuilder = (LoginModelBuilder) bundle
							.getSerializable("LoginModelBuilder");
				}

				if (loginModelbuilder != null) {
					CtripLoginModel loginModel = loginModelbuilder.creat();
					CtripRegistBaseFragment registBaseFragment = CtripRegistBaseFragment
							.newInstance(bundle);
					if (registBaseFragment != null) {
						CtripFragmentExchangeController.initFragment(
								getActivity().getSupportFragmentManager(),
								registBaseFragment, loginModel.getTag(),
								android.R.id.content);
					}
				}
				dismissSelf();
			}
		}
	}

	@Override
	public void onSingleBtnClick(String tag) {
		// Only SEND_VERIFY_SUCCESS has an action here: it switches the field to masked text and
		// opens the keyboard.
		if (tag.equals(GETPASSOWORD_CHECK_ERROR)) {

		}

		if (tag.equals(SEND_PSW_SUCCESS)) {
			// 密码重置成功
		}

		if (tag.equals(SEND_FAIL_SUCCESS)) {
		}

		if (tag.equals(SEND_VERIFY_SUCCESS)) {
			mMobileEdInfoBar.getmEditText().setInputType(
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			CtripInputMethodManager.showSoftInput(mMobileEdInfoBar.getmEditText());
		}
	}

	/**
	 * Drives the resend button: each tick sets isCounting and shows the seconds left, and onFinish
	 * clears the flag and enables the button again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing the flag lets step 0 send again and re-enables resending.
			isCounting = false;
			verifyCodeButton.setEnabled(true);
			verifyCodeButton.setText("  重发验证码  ");
			verifyCodeButton.setTextColor(Color.parseColor("#1491c5"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isCounting = true;
			// Integer division shows whole seconds; 12800 ms left gives "12s后可重发".
			verifyCodeButton.setText("  " + millisUntilFinished / 1000 + "s后可重发  ");
			verifyCodeButton.setTextColor(Color.parseColor("#cccccc"));
			verifyCodeButton.setEnabled(false);
		}
	}

	/**
	 * Returns from password entry to code entry. MobileNum is kept, so the label and resend still
	 * use the same number, while the token and wrong-code count are cleared and the input goes
	 * back to digits.
	 */
	private void step2to1() {
		dateTime = "";
		count = "";
		username = "";
		fwIndicate = 1;
		mCtripTitleView.setTitleText("重置密码 2/3");
		mMobileEdInfoBar.setEditorHint("");
		verifycount = 0;
		isAutoSMS = true;
		ResetToken = "";
		tvFindPSWTitle.setText("验证码");
		fwButton.setText("下一步，设置新密码");
		mMobileEdInfoBar.setEditorText("");
		tvMobileNumLable.setVisibility(View.VISIBLE);
		verifyCodeButton.setVisibility(View.VISIBLE);
		mMobileEdInfoBar.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Simulates a back key-down on the host activity, only when it is a CtripBaseActivity, so the
	 * activity's own back handling runs.
	 */
	private void sendKeyBackEvent() {
		Context context = getActivity();
		if (context instanceof CtripBaseActivity) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((CtripBaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK,
					keyEvent);
		}
	}
}
