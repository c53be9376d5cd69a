/*
 * Drives a login screen with two modes chosen by a tab: account-and-password login, and a two-step
 * phone login where the user first requests a dynamic password by SMS and then submits it. The
 * click handler and the Enter-key handler both dispatch on nLoginIndex (0 password, 1 phone-number
 * entry, 2 dynamic-password entry). Each request is built through LoginSender, wrapped in a
 * business model and handed to CtripServerManager together with one of three callback objects.
 * Those callbacks tell requests apart by comparing the returned token with the one saved at send
 * time, and read outcome codes from shared cache-bean singletons. A 60-second countdown throttles
 * repeat SMS requests, and an SMS receiver registered for the view's lifetime fills in a
 * four-digit code while step 2 is showing.
 */
package ctrip.business.login.view.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.business.ServerExceptionDefine;
import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripDialogManager;
import ctrip.business.base.view.manager.CtripInputMethodManager;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.CTLogin;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.DynamicPwdCacheBean;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.model.CtripLoginModel;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.thirdLogin.ThirdLoginUtil;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.view.fragment.helper.CtripFragmentExchangeController;
import ctrip.business.login.view.interfaces.CtripLoginInterface;
import ctrip.business.login.view.interfaces.CtripServerInterfaceNormal;
import ctrip.business.login.widget.CtripEditText;
import ctrip.business.login.widget.CtripEditableInfoBar;
import ctrip.business.login.widget.CtripTabGroupButton;
import ctrip.business.login.widget.CtripTextView;
import ctrip.business.login.widget.CtripTitleView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtripLoginBaseFragment extends CtripBaseFragmentV2 implements CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
    /**
     * Each of these strings except SERVER_ERR_DEFAULT serves as a dialog tag. onPositiveBtnClick
     * compares the tag of the pressed dialog against them to choose its action, so two dialogs
     * sharing a tag get the same handling.
     */
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String GETBACK_FAIL_SUCCESS = "get back success";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String MOBILEVERIFYCODE_CHECK_ERROR = "get verifycode check value error";
    public static final String MOBILEPASSOWORD_CHECK_ERROR = "get password check value error";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    /**
     * Not a tag: this is the message text of the SMS-request failure dialog shown when the result
     * code matches none of the handled cases.
     */
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String LOST_PASSWORD = "lost password";
    public static final String GETBACK_IN_COUNT = "last count is doing";

    /**
     * Static, so one flag is shared by every instance of the fragment; onCreateView sets it to
     * true.
     */
    public static boolean bIsVisiable = false;
    protected RelativeLayout mWeixinLoginLayout;
    private RelativeLayout mScrolView;
    protected View mPackageTips;
    private LinearLayout mGiftTipLayout;
    protected LinearLayout mMiddleLayout;
    protected Button mBtnLogin, mBtnNotMemberOrder, mBtnNotMemberOrderInquire,mForgetPassWordButton1;
    private TextView mForgetPassWordButton,   mRegisterButton1;
    protected CtripEditableInfoBar mUserEdInfoBar;
    protected View view;
    protected ImageView ivArrowDown;

	private CtripTabGroupButton tabNormalOrMobile;
	protected RelativeLayout mRlnormal;
	protected RelativeLayout mRlmobile;
    protected ImageView ivArrowUp;

	protected RelativeLayout mNotMemberOrderInquireLayout;
	protected RelativeLayout mNotMemberOrder;
    private static final String CLICK_TAG_FOR_EXCUTE_WEI_XIN = "tag_execute_weixin";
    protected CheckBox checkbox;
    protected CtripEditText mPasswordButton;
    protected CtripEditText mPasswordButton1;
	protected CtripTitleView mCtripTitleView;
    private View celldivider1;
    private ImageView mWeiboLoginBtn;
    private ImageView mQQLoginBtn;
    private ImageView mRenrenLoginBtn;
	private ImageView mWeixinLoginButton;
	private Context mContext;
    private int nScrollHeight = 0; // ScrollView的高度
    private boolean isFirstLayout = true; // Scroll的高度是否测量了
    /**
     * Current mode: 0 is password login, 1 is phone-number entry, 2 is dynamic-password entry. Tab
     * clicks set 0 or 1, a successful SMS request moves 1 to 2, and the title logo moves 2 back to
     * 1.
     */
    private int nLoginIndex = 0;
    /**
     * Counts failed password logins whose error code is 10001. Once it reaches 3, the failure
     * callback offers password recovery instead of showing the server message. It is reset to 0 in
     * onCreate, in initView and on a successful login.
     */
    private int inputErrorCount = 0;
	private CtripLoginModel.LoginModelBuilder mLoginModelBuilder = null;
	/**
	 * Filled from the argument builder in onCreate, then copied into the account field by
	 * refreshView when that field is empty.
	 */
	String username = "";
    /**
     * The phone number last entered in mode 1. Resends and the step-2 login use this value rather
     * than re-reading the shared field, which by then holds the dynamic password.
     */
    private String mMobileNum = "";
    /**
     * True from the first countdown tick until onFinish. While it is true, the login button in
     * mode 1 shows a wait dialog instead of requesting another SMS.
     */
    private boolean isCounting = false;
    /**
     * Counts failed dynamic-password submissions. doDynLogin refuses once it exceeds 5, so six
     * failures block further tries until the resend button resets it to 0.
     */
    private int verifycount = 0;
    private TextView tvDynMobileNumLable;
    protected TextView mTvMore3rdLogin;
    protected TextView mTvMore3rdLogin1;
    protected CtripTextView registTxt;
    protected CtripTextView giftCardTipTxt;
    protected RelativeLayout mthirdLoginLayout1;
    protected RelativeLayout mRlMore3rdLogin;
    private boolean isShowGiftCardTip = false;
    /**
     * Created in initView with a 60000 ms span and 1000 ms ticks, so it cannot be started before
     * initView has run.
     */
    private TimeCount time;
    private BroadcastReceiver smsReceiver;
    /**
     * Whether the extra third-party icon row is expanded; each rlMore3rdLogin click flips it along
     * with the arrow and label visibilities.
     */
    private boolean isMore = false;



    /**
     * Factory that only attaches the bundle; onCreate later reads an optional serializable
     * "LoginModelBuilder" from it.
     */
    public static CtripLoginBaseFragment getNewInstance(Bundle bundle) {
        CtripLoginBaseFragment baseFragment = new CtripLoginBaseFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputErrorCount = 0;
        if (getArguments() != null) {
            // The builder is optional: without arguments or without this key, mLoginModelBuilder
            // stays null and username stays empty, and doLogin tolerates the null.
            mLoginModelBuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");

            if (mLoginModelBuilder != null) {
                CtripLoginModel loginModel = mLoginModelBuilder.creat();
                username = loginModel.getUsername();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against any container.
        view = inflater.inflate(R.layout.base_login_layout, null);
        mCtripTitleView = (CtripTitleView) view.findViewById(R.id.login_title_view);
        ScrollView login_scroll_layout = (ScrollView) view.findViewById(R.id.login_scroll_layout);
        // setLayerType exists from API 11, hence the SDK_INT > 10 check; the software layer is
        // applied only on devices whose model string contains "950".
        if (Build.VERSION.SDK_INT > 10) {
            if (Build.MODEL.contains("950")) {
                login_scroll_layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        login_scroll_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the ScrollView still handle the move, so the page
                // keeps scrolling while the keyboard is dismissed on drag.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                }
                return false;
            }
        });
        mCtripTitleView.setOnTitleClickListener(titleClickListener);
        mUserEdInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.user_edInfoBar);
        mUserEdInfoBar.setLayoutParams(1.0F, 3.0F);
        mForgetPassWordButton = (TextView) view.findViewById(R.id.forgetPassWordButton);
        mForgetPassWordButton.setOnClickListener(mClickListener);
        celldivider1 = view.findViewById(R.id.celldivider1);
        mForgetPassWordButton1 = (Button) view.findViewById(R.id.forgetPassWordButton1);
        mForgetPassWordButton1.setOnClickListener(mClickListener);
        // This is the label of mPasswordButton1, which is reused for both the phone number and the
        // dynamic password; every mode change rewrites its text.
        mPasswdTitle1 = (TextView) view.findViewById(R.id.passwdTitle1);

        mWeixinLoginButton = (ImageView) view.findViewById(R.id.weixinLoginButton);
        mWeixinLoginButton.setOnClickListener(mClickListener);
        // The CTLogin flags here and below are read only while the view is built, so changing them
        // later has no effect on a view that already exists.
        if(CTLogin.isShowWechat) {
            mWeixinLoginButton.setVisibility(View.VISIBLE);   //是否显示登录微信
        } else {
            mWeixinLoginButton.setVisibility(View.GONE);
        }

        mRlnormal=(RelativeLayout)view.findViewById(R.id.rl_normallogin);  //normallogin布局
        mRlmobile=(RelativeLayout)view.findViewById(R.id.rl_mobilelogin);//mobilelogin布局

        mRlMore3rdLogin=(RelativeLayout)view.findViewById(R.id.rlMore3rdLogin);//第三方登錄布局
        mRlMore3rdLogin.setOnClickListener(mClickListener);
        if (CTLogin.hasMore3rd) {
            mRlMore3rdLogin.setVisibility(View.VISIBLE);
        } else {
            mRlMore3rdLogin.setVisibility(View.GONE);
        }

        mthirdLoginLayout1=(RelativeLayout)view.findViewById(R.id.thirdLoginLayout1);//第三方登錄图标布局
        mTvMore3rdLogin=(TextView)view.findViewById(R.id.tvMore3rdLogin);
        mTvMore3rdLogin1=(TextView)view.findViewById(R.id.tvMore3rdLogin1);
        ivArrowUp=(ImageView)view.findViewById(R.id.ivArrowUp);
        ivArrowDown=(ImageView)view.findViewById(R.id.ivArrowDown);

        mWeiboLoginBtn = (ImageView) view.findViewById(R.id.weiboLoginButton);
        mWeiboLoginBtn.setOnClickListener(mClickListener);

        if(CTLogin.isShowSinaWB) {
            mWeiboLoginBtn.setVisibility(View.VISIBLE);
        } else {
            mWeiboLoginBtn.setVisibility(View.GONE);
        }

        mQQLoginBtn = (ImageView) view.findViewById(R.id.qqLoginButton);
        mQQLoginBtn.setOnClickListener(mClickListener);
        if(CTLogin.isShowQQ) {
            mQQLoginBtn.setVisibility(View.VISIBLE);
        } else {
            mQQLoginBtn.setVisibility(View.GONE);
        }

        mScrolView = (RelativeLayout) view.findViewById(R.id.scroll_layout);
        // The listener resizes mScrolView after the first layout. It is never removed, but the
        // isFirstLayout field makes later calls do nothing.
        mScrolView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mPackageTips = view.findViewById(R.id.login_flight_package_tips);

        mRegisterButton1 = (TextView) view.findViewById(R.id.registerButton1);
        mRegisterButton1.setOnClickListener(mClickListener);
        mBtnLogin = (Button) view.findViewById(R.id.button_login_update);
        mBtnLogin.setOnClickListener(mClickListener);
        mPasswordButton = (CtripEditText) view.findViewById(R.id.passwordButton);
        mPasswordButton.getmEditText().setOnKeyListener(onKeyListener);

        mPasswordButton1 = (CtripEditText) view.findViewById(R.id.passwordButton1);
        mPasswordButton1.setEditorWatchListener(mPwdWatcher_ml);
        // Tapping the shared field during step 2 turns SMS autofill off, so a code that arrives
        // afterwards does not overwrite what the user is typing. Entering mode 1 turns autofill
        // back on.
        mPasswordButton1.getmEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == nLoginIndex){
                    isAutoSMS = false;
                }
            }
        });
        // Both password fields share the Enter-key handler, which dispatches on nLoginIndex the
        // same way the login button does.
        mPasswordButton1.getmEditText().setOnKeyListener(onKeyListener);

        checkbox = (CheckBox) view.findViewById(R.id.change_checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox reveals or masks only the account-mode password field, not the
                // shared phone and dynamic-password field.
                if (isChecked) {
                    mPasswordButton.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordButton.setInputType((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                }
            }
        });

        tabNormalOrMobile = (CtripTabGroupButton) view.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
        tvDynMobileNumLable = (TextView) view.findViewById(R.id.tvDynMobileNumLable);


        DisplayMetrics dm = getResources().getDisplayMetrics(); //获得缩放比例对象；
        // Worked example for the margin below: if the width is 1080 px and getPixelFromDip returns
        // 120 for 40 and 90 for 30, the margin is (1080 - 120) / 4 - 90 = 150 px.
        int size[] = DeviceUtil.getScreenSize(dm);
        int width = size[0];    //获得屏幕宽,经过缩放比例换算后的；
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPasswordButton.getLayoutParams();
        layoutParams.leftMargin = (width - DeviceUtil.getPixelFromDip(40.0F)) / 4 - DeviceUtil.getPixelFromDip(30.0F);
        mPasswordButton.setLayoutParams(layoutParams);

        mMiddleLayout = (LinearLayout) view.findViewById(R.id.middleLayout);
        mWeixinLoginLayout = (RelativeLayout) view.findViewById(R.id.weixinLoginLayout);

        if (!CTLogin.isNeed3rdLogin) {
            mWeixinLoginLayout.setVisibility(View.GONE);
        }

        mNotMemberOrderInquireLayout = (RelativeLayout) view.findViewById(R.id.no_mermber_order_inquire_layout);
        mBtnNotMemberOrderInquire = (Button) view.findViewById(R.id.button_login_order_check_update);
        mBtnNotMemberOrderInquire.setOnClickListener(mClickListener);

        mNotMemberOrder = (RelativeLayout) view.findViewById(R.id.not_member_order_layout);
        mBtnNotMemberOrder = (Button) view.findViewById(R.id.not_member_login);
        mBtnNotMemberOrder.setOnClickListener(mClickListener);

        registTxt = (CtripTextView) view.findViewById(R.id.regist_tip_text);
        mGiftTipLayout = (LinearLayout) view.findViewById(R.id.gift_card_tip_view);
        giftCardTipTxt = (CtripTextView) view.findViewById(R.id.gift_card_tip_text);
        // formatString uses mGiftTipLayout and registTxt, and initView uses the tab and mode
        // views, so both calls must stay after all the lookups above.
        formatString();
        initView();
		if(getActivity() != null){
		    // Keeps the keyboard hidden when the screen opens; switching to mobile mode shows it
		    // explicitly.
		    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

        mUserEdInfoBar.getmEditText().setmActionCode("MY16C01");

        bIsVisiable = true;

        // initSMSReceiver creates both smsReceiver and filter2, and registerReceiver needs both,
        // so this call must come first.
        initSMSReceiver();
        // The receiver is unregistered in onDestroyView, once the view is gone.
        getActivity().registerReceiver(smsReceiver, filter2);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Must mirror the registration in onCreateView, because Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(smsReceiver);
        super.onDestroyView();
    }

    /**
     * 状态栏高度
     */
    private int nStatusbarHeight;

    /**
     * 测量屏幕高度
     */
    private int nScreenHeight;

    private void initView() {
        // 得到statusbar的高度
        nStatusbarHeight = 0;
        try {
            // Reads the internal status_bar_height resource id by reflection. Any failure, such as
            // a missing class or field, is caught and leaves nStatusbarHeight at 0, so
            // nScreenHeight becomes the full display height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field_height = c.getField("status_bar_height");
            // The reflected field holds a resource id, not a size. It passes through toString and
            // StringUtil.toInt and is then resolved to pixels.
            int statusBarHeightResId = StringUtil.toInt(field_height.get(obj).toString());

            if (getResources() != null) {
                nStatusbarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
		if (getResources() != null) {
			// Usable height below the status bar, for example 1920 - 60 = 1860 px; the global
			// layout listener compares the scroll area against this value.
			nScreenHeight = getResources().getDisplayMetrics().heightPixels - nStatusbarHeight;
		}

        inputErrorCount = 0;

        // The string array supplies the tab labels. Its order must match the indices handled
        // below: 0 for password login, 1 for mobile login.
        String[] tripArray = getResources().getStringArray(R.array.login_normallogin_mobilelogin);
        tabNormalOrMobile.setTabItemArrayText(Arrays.asList(tripArray));
        tabNormalOrMobile.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {

            @Override
            public void onTabItemClicked(int whichButton) {
                // Normal mode shows the account bar, both forget-password buttons and the
                // checkbox that the mobile tab hides.
                if (whichButton == 0) {//normal login
                    nLoginIndex = 0;
                    mUserEdInfoBar.setVisibility(View.VISIBLE);

                    mRlnormal.setVisibility(View.VISIBLE);
                    mRlmobile.setVisibility(View.GONE);
                    celldivider1.setVisibility(View.VISIBLE);
                    tvDynMobileNumLable.setVisibility(View.GONE);
                    mForgetPassWordButton.setVisibility(View.VISIBLE);
                    mForgetPassWordButton1.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.VISIBLE);

                    mBtnLogin.setText("登录");
                    mBtnLogin.setEnabled(true);

                    CtripInputMethodManager.hideSoftInput(mPasswordButton1.getmEditText());
                } else if (whichButton == 1) {//mobile login
                    // Entering mobile mode always starts at step 1 and re-enables SMS autofill. If
                    // a number was used before, it is put back in the field so the user need not
                    // retype it.
                    nLoginIndex = 1;
                    isAutoSMS = true;
                    CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());

                    mUserEdInfoBar.setVisibility(View.GONE);

                    mRlnormal.setVisibility(View.GONE);
                    mRlmobile.setVisibility(View.VISIBLE);
                    celldivider1.setVisibility(View.GONE);
                    tvDynMobileNumLable.setVisibility(View.GONE);
                    mPasswdTitle1.setText("手机号");
                    mPasswordButton1.setEditorHint("请输入已绑定的手机号");
                    mBtnLogin.setText("获取动态密码");

                    mForgetPassWordButton.setVisibility(View.GONE);
                    mForgetPassWordButton1.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);

                    // The shared field switches to numeric input for the phone number. step2to1
                    // does not reset this, so it stays numeric for the dynamic password too.
                    mPasswordButton1.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    CtripInputMethodManager.showSoftInput(mPasswordButton1.getmEditText());
                    if (!mMobileNum.equals("")) {
                        mPasswordButton1.setEditorText(mMobileNum);
                    }
                }
            }
        });

        time = new TimeCount(60 * 1000, 1000);
    }

    /**
     * Checks that both fields are non-empty, showing a toast and returning if not, then sends the
     * account login. Success and failure arrive in ctripServerInterfaceNormal, which recognises
     * this request by loginToken.
     */
    protected void doLogin() {
		String uid = mUserEdInfoBar.getEditorText();
        if (StringUtil.emptyOrNull(uid)) {
            CommonUtil.showToast("请输入登录名");
            return;
        }
		String passwd = mPasswordButton.getEditorText();
        if (StringUtil.emptyOrNull(passwd)) {
            CommonUtil.showToast("请输入密码");
            return;
        }
		CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
		SenderResultModel resultModel;
		if (mLoginModelBuilder != null && mLoginModelBuilder.loginType == 5) {
			resultModel = LoginSender.getInstance().sendLogin(uid, passwd);
		} else {
			resultModel = LoginSender.getInstance().sendLogin(uid, passwd);
		}
		if (getActivity() != null) {
			BussinessSendModelBuilder builder = new BussinessSendModelBuilder(
					resultModel).setJumpFirst(false).setProcessText("登录中 ...")
					.setbIsCancleable(false).setbIsShowErrorInfo(true)
					.setbShowCover(true);

			// The token is saved before getTargetNow dispatches, because the callbacks compare
			// against loginToken to tell this request apart from a non-member login.
			loginToken = resultModel.getToken();

			CtripBussinessExchangeModel mBussinessModel = builder
					.create();
			mBussinessModel
					.addServerInterface(ctripServerInterfaceNormal);
			// The request is dispatched only while the fragment is attached to an activity;
			// otherwise the method ends after building resultModel.
			CtripServerManager.getTargetNow(mBussinessModel,
					this, (CtripBaseActivity) getActivity());
		}
	}


    /*
     *  动态密码登录处理
     */
    protected void doDynLogin() {
        // Worked example: after the sixth failed submission verifycount is 6, which is greater
        // than 5, so every later attempt only shows a toast until a resend resets the count.
        if (verifycount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }
        String verifycode = mPasswordButton1.getEditorText();
        if (StringUtil.emptyOrNull(verifycode)) {
			if (getResources() != null) {
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, MOBILEVERIFYCODE_CHECK_ERROR);
				CtripDialogExchangeModel ctripDialogExchangeModel = builder
						.setBackable(true).setSpaceable(true)
						.setDialogContext( getResources().getString(R.string.error_no_verifycode)).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(),
						ctripDialogExchangeModel, this,
						(CtripBaseActivity) getActivity());
			}
            return;
        } else {
            // A status of 0 from CommonUtil.isVerifyCode for length 4 shows the wrong-code dialog;
            // any other status goes on to the request.
            int nStatus = CommonUtil.isVerifyCode(verifycode, 4);
            if (nStatus == 0) {
				if (getResources() != null) {
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, MOBILEVERIFYCODE_CHECK_ERROR);
					CtripDialogExchangeModel ctripDialogExchangeModel = builder
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(getResources().getString(R.string.wrong_verifycode_attention)).creat();
					CtripDialogManager.showDialogFragment(getFragmentManager(),
							ctripDialogExchangeModel, this,
							(CtripBaseActivity) getActivity());
				}
                return;
            } else {
                // The login needs the number stored in step 1. If mMobileNum is empty, the
                // submission is dropped with no message.
                if (!mMobileNum.equals(""))
                    sendVerifyCodeLoginRequest();
            }
        }
    }

    /**
     * Sends the stored phone number with the typed dynamic password. It records its token in
     * loginToken, which ctripServerInterfaceVerifyCode checks on success, so a later password
     * login overwrites it.
     */
    private void sendVerifyCodeLoginRequest() {
        if (getActivity() != null) {
            SenderResultModel resultModel = LoginSender.getInstance().sendDynamicPwdLogin(mMobileNum, mPasswordButton1.getEditorText(), LoginEntranceEnum.Login);
            BussinessSendModelBuilder builder = new BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            loginToken = resultModel.getToken(); // 保存登录处理的Token值

            CtripBussinessExchangeModel mBussinessModel=builder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceVerifyCode);
            CtripServerManager.getTargetNow(mBussinessModel,this,(CtripBaseActivity)getActivity());
        }
    }


    /**
     * Shared singleton that the SMS request fills in. ctripServerInterfaceNormalForMobileNum reads
     * its result field, so it must be assigned before any of those callbacks fire.
     */
    private DynamicPwdCacheBean cachebean_sm;
    private String loginToken = ""; // 正常登录时Token
    private String noMemberloginToken = ""; // 非会员登录时Token

    private void sendMobileNumRequest() {
        if (getActivity() != null) {
            // Cleared before sending so the callbacks never read a result left over from an
            // earlier request.
            cachebean_sm = DynamicPwdCacheBean.getInstance();
            cachebean_sm.clean();

            SenderResultModel resultModel = LoginSender.getInstance().sendGetDynamicPassword(mMobileNum, cachebean_sm);
            BussinessSendModelBuilder builder = new BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false).setProcessText("获取中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);

            CtripBussinessExchangeModel mBussinessModel=builder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceNormalForMobileNum);
            CtripServerManager.getTargetNow(mBussinessModel,this,(CtripBaseActivity)getActivity());
        }
    }

    /**
     * 获取验证码处理
     */
    protected void doSendMobileNumber(boolean isReSend) {
        String mobile;
        // A resend reuses the number saved in step 1, because the field by then holds the dynamic
        // password. A first send reads the field and saves its text.
        if (isReSend) {
            mobile =mMobileNum;
        } else {
            mobile = mPasswordButton1.getEditorText();
            mMobileNum = mobile;
        }
        if (StringUtil.emptyOrNull(mobile)) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }else if (CommonUtil.isMobileNumber_login(mobile) == 0){
            CommonUtil.showToast("请输入正确的手机号");
            return;
        } else if (!mobile.startsWith("1")) {
            CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                    CtripDialogType.EXCUTE, MOBILEPASSOWORD_CHECK_ERROR);
            CtripDialogExchangeModel ctripDialogExchangeModel = builder
                    .setBackable(true).setSpaceable(true)
                    .setPostiveText("继续").setNegativeText("取消")
                    .setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
        } else {
            sendMobileNumRequest();
        }
    }

    /**
     * Goes back from step 2 to phone-number entry with the same view states as selecting the
     * mobile tab. Unlike the tab, it clears the field instead of restoring mMobileNum, and it
     * leaves the countdown running.
     */
    private void step2to1() { // 动态登录第二步 返回到 第一步
        nLoginIndex = 1;
        isAutoSMS = true;
        mUserEdInfoBar.setVisibility(View.GONE);

        mRlnormal.setVisibility(View.GONE);
        mRlmobile.setVisibility(View.VISIBLE);
        celldivider1.setVisibility(View.GONE);
        tvDynMobileNumLable.setVisibility(View.GONE);
        mPasswdTitle1.setText("手机号");
        mPasswordButton1.setEditorHint("请输入已绑定的手机号");
        mBtnLogin.setText("获取动态密码");
        mForgetPassWordButton.setVisibility(View.GONE);
        mForgetPassWordButton1.setVisibility(View.GONE);
        checkbox.setVisibility(View.GONE);
        mPasswordButton1.setEditorText("");
    }

    public void formatString() {
        String str1 = "现在注册即可获得";
        String str2 = "1000";
        String str3 = "积分和";
        String str4 = "800";
        String str5 = "元携程消费券";

        //两种样式用来做区分
        int style1 = R.style.text_13_515c68;
        int style2 = R.style.text_13_ff6500;

        // The gift tip shows only if isShowGiftCardTip is already true when this runs.
        if (isShowGiftCardTip) {
            mGiftTipLayout.setVisibility(View.VISIBLE);
        } else {
            mGiftTipLayout.setVisibility(View.GONE);
        }
        //前五句可以直接设置，不过为了说明问题，还是用五个变量来代表了
        String src = str1 + str2 + str3 + str4 + str5;
        SpannableStringBuilder spanStr = new SpannableStringBuilder(src);
        int length = str1.length();
        // TextAppearanceSpan needs a context, so without an activity the text is set with no
        // spans.
        if (getActivity() != null) {
            spanStr.setSpan(new TextAppearanceSpan(getActivity(), style1), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new TextAppearanceSpan(getActivity(), style2), length, length + str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length += str2.length();
            spanStr.setSpan(new TextAppearanceSpan(getActivity(), style1), length, length + str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length += str3.length();
            spanStr.setSpan(new TextAppearanceSpan(getActivity(), style2), length, length + str4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length += str4.length();
            spanStr.setSpan(new TextAppearanceSpan(getActivity(), style1), length, length + str5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        registTxt.setText(spanStr);
    }

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Every click first passes CommonUtil.isFastDoubleClick; a click it flags is dropped
            // entirely.
            if (!CommonUtil.isFastDoubleClick()) {
				if (v.getId() == R.id.registerButton) { // 注册
					if (getActivity() == null) {
						return;
					}
				} else if (v.getId() == R.id.registerButton1) { // 注册
                    if (getActivity() != null) {
                        Bundle bundle = new Bundle();

                        CtripRegistBaseFragment mRegistFragment = CtripRegistBaseFragment.newInstance(bundle);
                        CtripFragmentExchangeController.addFragment(getFragmentManager(), mRegistFragment, android.R.id.content, "CtripRegistBaseFragment");
                    }
                } else if (v.getId() == R.id.button_login_update) { // 登录
                    // The login button's action depends on the mode: password login, SMS request
                    // or dynamic-password submission. Its label is rewritten on every mode switch
                    // to match.
                    switch (nLoginIndex) {
                        case 0:
							doLogin();// 正常登录
							break;
                        case 1:
                            // While the 60-second countdown runs, a new SMS request is refused
                            // with a dialog tagged GETBACK_IN_COUNT; onSingleBtnClick does nothing
                            // for it.
                            if (isCounting) {
                                if (getResources() != null) {
                                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                                            CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                                            .setBackable(true)
                                            .setSpaceable(true)
                                            .setDialogContext("每隔60s才能获取一次动态密码").creat();
                                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                                            ctripDialogExchangeModel, CtripLoginBaseFragment.this,
                                            (CtripBaseActivity) getActivity());
                                }
                            } else {
                                doSendMobileNumber(false);
                            }

                            break;
                        case 2:
                            doDynLogin();
                            break;
                    }
                } else if (v.getId() == R.id.weixinLoginButton) {
                    // If the app is missing, a confirm dialog tagged CLICK_TAG_FOR_EXCUTE_WEI_XIN
                    // offers a download, which onPositiveBtnClick handles.
                    if (ThirdLoginUtil.getInstance(getActivity()).isWXAppInstalled()){
                        ThirdLoginUtil.getInstance(getActivity()).startWeixin();
                    } else {
                        showExcute("", "未安装微信\n是否去下载最新版微信？",
                                "去下载", "取消", true, true,
                                CLICK_TAG_FOR_EXCUTE_WEI_XIN);
                    }

                } else if (v.getId() == R.id.weiboLoginButton) {
					if (getActivity() != null) {
						ThirdLoginUtil.getInstance(getActivity()).startWeibo();
					}
				} else if (v.getId() == R.id.forgetPassWordButton) {
                    getPassword();
                } else if (v.getId() == R.id.not_member_login) {
                    // Both non-member buttons send the same request.
                    doNotMemberLogin();
                } else if (v.getId() == R.id.button_login_order_check_update) {
                    doNotMemberLogin();
				} else if (v.getId() == R.id.qqLoginButton) {
					if (getActivity() != null) {
						ThirdLoginUtil.getInstance(getActivity()).startQQ();
					}

				} else if (v.getId() == R.id.forgetPassWordButton1) {
					// In step 2 this button resends the SMS. It restarts the countdown, which
					// disables the button until onFinish, resets the failure count and reuses
					// mMobileNum.
					if (mForgetPassWordButton1 != null) {
						time.start();
						verifycount = 0;
						doSendMobileNumber(true);
					}
                } else if (v.getId() == R.id.rlMore3rdLogin) {
                    // Collapses or expands the extra third-party row and swaps the two labels and
                    // two arrows so exactly one of each pair is visible.
                    if (isMore) {
                        isMore = false;
                        mthirdLoginLayout1.setVisibility(View.GONE);
                        mTvMore3rdLogin1.setVisibility(View.GONE);
                        mTvMore3rdLogin.setVisibility(View.VISIBLE);
                        ivArrowUp.setVisibility(View.GONE);
                        ivArrowDown.setVisibility(View.VISIBLE);
                    } else {
                        isMore = true;
                        mthirdLoginLayout1.setVisibility(View.VISIBLE);
                        mTvMore3rdLogin1.setVisibility(View.VISIBLE);
                        mTvMore3rdLogin.setVisibility(View.GONE);

                        ivArrowUp.setVisibility(View.VISIBLE);
                        ivArrowDown.setVisibility(View.GONE);
                    }
                }
			}
		}
	};

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() { // 键盘回车监听
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consume;
                    // Only Enter key-down is handled and consumed. Other keys and the Enter key-up
                    // return false, so the field keeps its default behaviour for them.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) { // 隐藏键盘
                            imm.hideSoftInputFromWindow(
                                    v.getWindowToken(),
                                    0);
                        }
                        consume = true;
                        // These three checks mirror the login button's switch, so Enter submits
                        // whatever the current mode's button would.
                        if (nLoginIndex == 0) {
                            doLogin();// 正常登录
                        }

                        if (1 == nLoginIndex) { // 点击获取正确的验证码
                            if (isCounting) {
                                if (getResources() != null) {
                                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                                            CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                                            .setBackable(true)
                                            .setSpaceable(true)
                                            .setDialogContext("每隔60s才能获取一次动态密码").creat();
                                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                                            ctripDialogExchangeModel, CtripLoginBaseFragment.this,
                                            (CtripBaseActivity) getActivity());
                                }
                            } else {
                                doSendMobileNumber(false);
                            }
                        }

                        if (2 == nLoginIndex) {// 动态验证码登录
                            doDynLogin();
                        }
                    } else {
                        consume = false;
                    }
                    return consume;
                }
            };

	/**
	 * Reached only through mClickListener, whose double-click guard has already passed.
	 */
	private void getPassword() {
        // Hides the keyboard, then adds the recovery fragment over android.R.id.content; the
        // LOST_PASSWORD dialog opens the same fragment.
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), mGetPasswordBackFragment, android.R.id.content, "GetPasswordBackFragment");
        }
	}

	public void refreshView(){
        // Fills the account field only when it is empty and a username came in the arguments, so
        // text the user has typed is kept.
        if (StringUtil.emptyOrNull(mUserEdInfoBar.getEditorText())) {
            if (!StringUtil.emptyOrNull(username)){
                mUserEdInfoBar.setEditorText(username);
            }
        }
	}

	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
            // The body runs once, because isFirstLayout turns false on the first pass while
            // nScrollHeight is still 0. Worked example: with a screen of 1860, a scroll area of
            // 1200 and a title of 150, 1860 > 1350, so the area grows to 1860 - 150 = 1710 px.
            // Content already taller than the space keeps its measured height.
            if (isFirstLayout) { // 第一次测量ScrollView的时候
                if (nScrollHeight == 0) { // 第一次时为0
                    isFirstLayout = false;
                    nScrollHeight = mScrolView.getMeasuredHeight();//scrollview的高度
                    int titleHeight = mCtripTitleView.getMeasuredHeight();
                    if (nScreenHeight > nScrollHeight + titleHeight) {
                        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,nScreenHeight-titleHeight);
                        mScrolView.setLayoutParams(lp);
                    }
                }
            }
        }
    };

	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
		@Override
		public void onLogoClick(View v) {
			CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
            CtripInputMethodManager.hideSoftInput(mPasswordButton1.getmEditText());
            // In step 2 the logo returns to phone-number entry; in modes 0 and 1 it acts like the
            // back key.
            switch (nLoginIndex) {
                case 0:
                    sendKeyBackEvent();
                    break;
                case 1:
                    sendKeyBackEvent();
                    break;
                case 2:
                    step2to1();
                    break;
            }
        }

		@Override
		public void onButtonClick(View v) {

		}

		@Override
		public void onTitleClick(View v) {

		}
	};

	private void loginSuccess(String uid, String passwd) {
        // Reports a member login to the host through CtripLoginInterface.onMemberLogin(true); a
        // host that does not implement the interface gets no notice.
        if (getActivity() != null) {
			if (getActivity() instanceof CtripLoginInterface) {
				CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
				if (ctripLoginInterface != null) {
					ctripLoginInterface.onMemberLogin(true);
				}
			}
        }
    }

    private void loginSuccessVerifyCode() {
        // Gives the same host notification for a successful dynamic-password login.
        if (getActivity() != null) {
            if (getActivity() instanceof CtripLoginInterface) {
                CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
                if (ctripLoginInterface != null) {
                    ctripLoginInterface.onMemberLogin(true);
                }
            }
        }
    }

    private void sendKeyBackEvent() {
        Context context = getActivity();
        // Only a CtripLoginActivity host receives the synthetic back key-down; with any other
        // host, the logo in modes 0 and 1 does nothing.
        if (context instanceof CtripLoginActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripLoginActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    private TextWatcher mPwdWatcher_ml = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextView mPasswdTitle1;

    private CtripServerInterfaceNormal ctripServerInterfaceNormalForMobileNum = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel,
                                     boolean isGoback) {
            // The outcome is decided by cachebean_sm.result. Only 0 moves to step 2, clears the
            // field for the dynamic password, shows the target number and starts the countdown.
            // Any other result on this path leaves the screen unchanged.
            if (cachebean_sm.result == 0) { // 动态密码已发送，进入第二步
                nLoginIndex = 2;
                mPasswordButton1.setEditorText("");
                mPasswordButton1.setEditorHint("");
                mPasswdTitle1.setText("动态密码");
                mBtnLogin.setText("登录");
                mForgetPassWordButton1.setVisibility(View.VISIBLE);
                tvDynMobileNumLable.setVisibility(View.VISIBLE);
                tvDynMobileNumLable.setText("动态密码将发送至" + mMobileNum);
                time.start();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean isGoback) {
            // The cache bean's result picks the message: 303 shows the 60-second wait dialog, 301
            // the count-out dialog, 302 a toast that the number is not bound, and any other value
            // the generic dialog with SERVER_ERR_DEFAULT.
            if (303 == cachebean_sm.result) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true).setSpaceable(true)
                            .setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            ctripDialogExchangeModel, CtripLoginBaseFragment.this,
                            (CtripBaseActivity) getActivity());
                }
            } else if (301 == cachebean_sm.result) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true).setSpaceable(true)
                            .setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            ctripDialogExchangeModel, CtripLoginBaseFragment.this,
                            (CtripBaseActivity) getActivity());
                }
            } else if (302 == cachebean_sm.result) {
                CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            } else {
                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder
                        .setBackable(true).setSpaceable(true)
                        .setDialogContext(SERVER_ERR_DEFAULT).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(),
                        ctripDialogExchangeModel, CtripLoginBaseFragment.this,
                        (CtripBaseActivity) getActivity());
            }
        }
    };

    private CtripServerInterfaceNormal ctripServerInterfaceVerifyCode = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel,
                                     boolean isGoback) {
            // Compares against loginToken, which sendVerifyCodeLoginRequest set, before notifying
            // the host and clearing the password error count.
            if (token.equals(loginToken)) { // 正常登录时请求成功
                loginSuccessVerifyCode();
                inputErrorCount = 0;
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean isGoback) {
            // Reads result, not errorCode, from LoginCacheBean. By the toasts' text, 301 is an
            // expired code, 302 a wrong dynamic password, and any other value a generic
            // incorrect-code message.
            LoginCacheBean cacheBean = LoginCacheBean.getInstance();
            final int errorCode = cacheBean.result;
            switch (errorCode) {
                case 301:
                    CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                    break;
                case 302:
                    CommonUtil.showToast("动态密码错误");
                    break;
                default:
                    CommonUtil.showToast("验证码不正确");
            }
            // Every failure adds to the limit that doDynLogin checks, whatever its code.
            verifycount++;
        }
    };

	private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(final String token, final ResponseModel responseModel, boolean isGoback) {
			// This callback serves both member and non-member login. The token shows which request
			// succeeded, and a token matching neither is ignored.
			if (token.equals(loginToken)) { // 正常登录时请求成功
				String uid = mUserEdInfoBar.getEditorText();
				final String passwd = mPasswordButton.getEditorText();
				loginSuccess(uid, passwd);
				inputErrorCount = 0;
			} else if (token.equals(noMemberloginToken)) { // 非会员登录成功
                if (null != getActivity()){
                    if (getActivity() instanceof CtripLoginInterface){
                        CtripLoginInterface ctripLoginInterface = (CtripLoginInterface)getActivity();
                        if (null != ctripLoginInterface){
                            ctripLoginInterface.onNotMemberLogin(true);
                        }
                    }
                }

			}
		}

		@Override
		public void bussinessFail(String token,
				ResponseModel responseModel, boolean isGoback) {
			// Error 90001 gets a network dialog whichever request failed. Its positive button dials
			// the service number in onPositiveBtnClick.
			if (null != responseModel && responseModel.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE) { // 网络不可用
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
						CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
				builder.setDialogContext(
						getString(R.string.commom_error_net_unconnect))
						.setDialogTitle(
								getString(R.string.commom_error_net_unconnect_title))
						.setPostiveText("拨打电话").setNegativeText(getString(R.string.yes_i_konw));
				CtripDialogManager.showDialogFragment(getFragmentManager(),
						builder.creat(), CtripLoginBaseFragment.this,
						(CtripBaseActivity) getActivity());
			}else if (token.equals(loginToken)) {
				// Worked example: three 10001 failures in a row take inputErrorCount to 1, 2 and
				// 3, and the third shows the LOST_PASSWORD dialog instead of the server's text.
				// Other codes do not raise the count but still reach this check, so once the count
				// is at 3, every further failure offers recovery.
				LoginCacheBean cacheBean = LoginCacheBean.getInstance();
				final int errorCode = cacheBean.errorCode;
				if (10001 == errorCode) { // 用户名或密码错误
					inputErrorCount++;
				}
                if (inputErrorCount >= 3){
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                            CtripDialogType.EXCUTE, LOST_PASSWORD);
                    builder.setBackable(true).setSpaceable(false)
                            .setDialogContext("是不是忘记密码了？可以试试重置密码")
                            .setPostiveText("好的").setNegativeText("取消");
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            builder.creat(), CtripLoginBaseFragment.this,
                            (CtripBaseActivity) getActivity());
                }else{
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
                    builder.setBackable(false).setSpaceable(false)
                            .setDialogContext(responseModel.getErrorInfo());
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            builder.creat(), CtripLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                }
			} else if (token.contains(noMemberloginToken)) {
				// A failed non-member request shows the server's error text in a dialog that back
				// and outside taps do not dismiss.
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NO_MEMBER_ERROR);
				builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo());
				CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CtripLoginBaseFragment.this, (CtripBaseActivity) getActivity());
			}
		}
	};

    @Override
    public void onSingleBtnClick(String tag) {

    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Dispatches on the pressed dialog's tag. Any tag not listed below falls through with no
        // action.
        if (tag.equals(LOST_PASSWORD)) {
            Bundle bundle = new Bundle();
            CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(
                    getFragmentManager(),
                    mGetPasswordBackFragment, android.R.id.content,
                "GetPasswordBackFragment");
        } else if (MOBILEPASSOWORD_CHECK_ERROR.equals(tag)) {
            sendMobileNumRequest();
        } else if (NETWORK_NOTAVAILABLE.equals(tag)){
            // Dials only when hosted by a CtripBaseActivity, using the number from the
            // telephone_number string resource.
            if (null != getActivity() && getActivity() instanceof CtripBaseActivity) {
                LoginUtil.goNativeCall(getString(R.string.telephone_number));
            }

        } else if (CLICK_TAG_FOR_EXCUTE_WEI_XIN.equalsIgnoreCase(tag)){
            // Opens the download page with ACTION_VIEW; any exception, such as having no app to
            // handle the intent, is caught and ignored.
            try {
                Uri uri = Uri.parse("http://weixin.qq.com/m");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(it);
            } catch (Exception e) {
            }
        }
}

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    private void showExcute(String title, String content, String positiveTxt, String negativeTxt, boolean isSpaceRemoveable, boolean isBackRemoveable, String tag) {
        // The tag goes both to the builder's constructor and to setTag. The parameters take
        // spaceable before backable, which is the reverse of the order of the builder calls below.
        CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(isBackRemoveable);
        builder.setDialogTitle(title);
        builder.setPostiveText(positiveTxt);
        builder.setNegativeText(negativeTxt);
        builder.setSpaceable(isSpaceRemoveable);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(),
                model, this, null);

    }

    public void doNotMemberLogin() {
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
		SenderResultModel resultModel = LoginSender.getInstance().sendNotMemberLogin();
        // The token goes into noMemberloginToken so ctripServerInterfaceNormal can tell this
        // request from a member login. Unlike member login, the progress cover can be cancelled.
        noMemberloginToken = resultModel.getToken();
        BussinessSendModelBuilder builder = new BussinessSendModelBuilder(resultModel).setJumpFirst(false).setProcessText("查询中 ...").setbIsCancleable(true).setbIsShowErrorInfo(true).setbShowCover(true);
        CtripBussinessExchangeModel mBussinessModel=builder.create();
        mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
        CtripServerManager.getTargetNow(mBussinessModel, CtripLoginBaseFragment.this, (CtripBaseActivity) getActivity());
	}

        /**
         * An inner class, so it reaches the fragment's fields directly; its callbacks drive
         * isCounting and the resend button.
         */
        class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The wait is over: clearing isCounting lets mode 1 request an SMS again, and the
            // resend button becomes clickable.
            isCounting = false;
            mForgetPassWordButton1.setEnabled(true);
            mForgetPassWordButton1.setText("  重新获取密码  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor( "#1491c5"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isCounting = true;
            // Worked example: with 45300 ms left, 45300 / 1000 gives 45, so the button shows 45
            // seconds remaining.
            mForgetPassWordButton1.setText("  " + millisUntilFinished / 1000 + "s后可重新获取  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor("#cccccc"));
            mForgetPassWordButton1.setEnabled(false);
        }
    }

    /**
     * Built in initSMSReceiver and used to register smsReceiver in onCreateView.
     */
    private IntentFilter filter2;
    private boolean isAutoSMS = true;
    /**
     * Holds the last code taken from an SMS and is replaced each time a matching message arrives.
     */
    private String strContent = "0000";
    /**
     * Matches a run of exactly four digits with no digit on either side: in "code 4821." it finds
     * 4821, while in "48215" it finds nothing.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

    private void initSMSReceiver() {
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority, so this receiver comes first among the broadcast's receivers.
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each pdus entry is decoded into a message, and each message body is searched on
                // its own.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信的内容
                    String message = sms.getMessageBody();
                    Log.d("logo", "message received");
                    // 短信的发送号码
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);

                    // Messages with no sender address are skipped. A code that is found is always
                    // kept in strContent, but it is written into the field only in step 2 with
                    // autofill on.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            strContent = code;
                            if (isAutoSMS && 2 == nLoginIndex){
                                mPasswordButton1.setEditorText(strContent);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns null if the text is empty, lacks a fixed Chinese keyword or holds no four-digit run;
     * otherwise it returns the first match.
     */
    private String patternCode(String patternContent) {
        String s = null;
        if (!TextUtils.isEmpty(patternContent)) {
            if (patternContent.contains("携程")) {
                Pattern p = Pattern.compile(patternCoder);
                Matcher matcher = p.matcher(patternContent);
                if (matcher.find()) {
                    s = matcher.group();
                }
            }
        }
        return s;
    }
}
