/*
 * Runs a three-step mobile registration screen inside one fragment: enter a phone number, enter
 * the SMS code, then set a password. Each step has its own layout, and initViewWithRegistPage
 * shows only the current one. Each submit button first checks its step locally in checkDataValid,
 * then sends a LoginSender request wrapped in a business model that CtripServerManager runs. The
 * matching callback field then moves to the next step or shows a toast or dialog, chosen by the
 * result code left in a VerifyCodeCacheBean. The fields step, verifycount, isCounting and
 * mobileNum carry state between the steps, the 60-second TimeCount and an SMS broadcast receiver,
 * and dialog presses come back through the callback methods, routed by tag string.
 */
package ctrip.business.login.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import ctrip.business.base.enumclass.LoginEntranceEnum;
import ctrip.business.base.enumclass.LoginTypeEnum;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripDialogManager;
import ctrip.business.base.view.manager.CtripInputMethodManager;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.cachebean.LoginCacheBean;
import ctrip.business.login.cachebean.VerifyCodeCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.model.CtripDialogExchangeModel;
import ctrip.business.login.model.CtripDialogType;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.util.LoginUtil;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.business.login.view.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.business.login.view.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.view.interfaces.CtripLoginInterface;
import ctrip.business.login.view.interfaces.CtripServerInterfaceNormal;
import ctrip.business.login.widget.CtripEditableInfoBar;
import ctrip.business.login.widget.CtripTextView;
import ctrip.business.login.widget.CtripTitleView;
import ctrip.foundation.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both dialog callback interfaces so that the dialogs it shows, with itself as
 * listener, report button presses back here. The tag string given to each dialog builder is what
 * the callback methods compare to decide what follows.
 */
public class CtripRegistBaseFragment extends Fragment implements CtripExcuteDialogFragmentCallBack, CtripSingleDialogFragmentCallBack {
    public static final String TAG = "CtripRegistBaseFragment";
    /**
     * Tag of the two-button dialog raised when a number passes the format check but does not start
     * with "1"; its positive button still sends the code request, through onPositiveBtnClick.
     */
    private static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";
    /**
     * Tag of the single-button waiting notice, shown when step 1 is submitted while the timer
     * still runs, or when a send returns result 303.
     */
    private static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";

    /**
     * These tags label single-button notices; their button press reaches onSingleBtnClick, which
     * takes no action, so the tag only names the dialog.
     */
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    /**
     * Tag of the two-button dialog shown when the code check returns a uID: positive logs in by
     * token, negative goes back to step 1.
     */
    public static final String HAS_BEEN_REGISTERD = "has been registerd";

    /**
     * Root view inflated in onCreateView; every widget field below is looked up from it.
     */
    protected View view;
    /**
     * 当前注册所处的页面
     */
    private int step = 0;
    /**
     * 当前验证次数，达到5次验证码失效，无法验证
     */
    private int verifycount = 0;
    /**
     * 当前计时是否还在计数
     */
    private boolean isCounting = false;

    /**
     * One layout per step; initViewWithRegistPage makes exactly one of them visible and hides the
     * other two.
     */
    protected RelativeLayout mRegist1Layout;
    protected RelativeLayout mRegist2Layout;
    protected RelativeLayout mRegist3Layout;

    protected CtripTitleView mRegistTitleView;

    protected CtripTextView mRegist1TextView;
    protected CtripTextView mRegist2TextView;

    /**
     * Input bars for the phone number, the SMS code and the password, in step order;
     * checkDataValid and the request methods read their text.
     */
    protected CtripEditableInfoBar mRegist1InfoBar;
    protected CtripEditableInfoBar mRegist2InfoBar;
    protected CtripEditableInfoBar mRegist3InfoBar;

    protected Button mRegist1Btn;
    protected Button mRegist2Btn;
    /**
     * Resend button on step 2. TimeCount disables it and shows the seconds left while it runs, and
     * re-enables it when the countdown ends.
     */
    protected Button mRegist2SendBtn;
    protected Button mRegist3Btn;

    /**
     * Last code parsed from an incoming SMS. It is written into the step-2 box only when isAutoSMS
     * is true and the screen is on step 2.
     */
    private String strContent = "0000";
    /**
     * Matches exactly six digits that touch no other digit: in "code 123456, valid" it finds
     * "123456", while "1234567" gives no match because the lookbehind and lookahead reject a
     * neighbouring digit.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    private boolean isAutoSMS = true;
    /**
     * Set from the step-1 box by checkDataValid(1), then used by the code requests and by the
     * step-2 tip text; going back to step 1 resets it to empty.
     */
    private String mobileNum = "";

    /**
     * Each holds the VerifyCodeCacheBean returned by getInstance for one kind of request (send
     * code, check code, register or token login). The callbacks read result, uID and token from
     * these after the server answers.
     */
    private VerifyCodeCacheBean vccachebean;
    private VerifyCodeCacheBean vccachebean_sv;
    private VerifyCodeCacheBean vccachebean_rt;

    /**
     * Built in onCreateView and started each time a code send succeeds, so the resend countdown
     * always restarts from 60 seconds.
     */
    private TimeCount time;

    private static final String REGISTEFRAGMENT_ERROR_INFO = "register error info ";

    /**
     * 注册页面的整体处理逻辑<br>
     * 1. step1输入手机号，step2输入验证码，step3，输入密码<br>
     * 2. step1点击，尝试获取验证码，成功则step2,失败则提示错误信息<br>
     * 3. step2点击，尝试校验验证码，成功则step3，失败则提示错误信息<br>
     * 4. step3点击，尝试注册，成功则提示成功信息并登录，失败则提示错误信息<br>
     */
    public static CtripRegistBaseFragment newInstance(Bundle bundle) {
        CtripRegistBaseFragment registFragmentForCommon = new CtripRegistBaseFragment();
        registFragmentForCommon.setArguments(bundle);
        return registFragmentForCommon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; the fragment host attaches the returned view.
        view = inflater.inflate(R.layout.base_regist_layout, null);

        mRegist1Layout = (RelativeLayout) view
                .findViewById(R.id.login1_input_layout);
        mRegist2Layout = (RelativeLayout) view
                .findViewById(R.id.login2_input_layout);
        mRegist3Layout = (RelativeLayout) view
                .findViewById(R.id.login3_input_layout);

        mRegistTitleView = (CtripTitleView) view
                .findViewById(R.id.regist_title_view);
        mRegistTitleView.setOnTitleClickListener(titleClickListener);

        mRegist1TextView = (CtripTextView) view
                .findViewById(R.id.regist1_tip_text);
        mRegist2TextView = (CtripTextView) view
                .findViewById(R.id.regist2_tip_text);

        mRegist1InfoBar = (CtripEditableInfoBar) view
                .findViewById(R.id.regist1_edInfoBar);
        // Steps 1 and 2 accept digits only and step 3 takes masked text, matching what
        // checkDataValid checks for each step.
        mRegist1InfoBar.getmEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER);
        CtripInputMethodManager.showSoftInput(mRegist1InfoBar.getmEditText());

        mRegist2InfoBar = (CtripEditableInfoBar) view
                .findViewById(R.id.regist2_edInfoBar);
        mRegist2InfoBar.getmEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER);
        CtripInputMethodManager.showSoftInput(mRegist2InfoBar.getmEditText());

        mRegist3InfoBar = (CtripEditableInfoBar) view
                .findViewById(R.id.regist3_edInfoBar);
        mRegist3InfoBar.getmEditText().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        CtripInputMethodManager.showSoftInput(mRegist3InfoBar.getmEditText());

        // The three submit buttons share mBtnClickListener, which branches on the view id; the
        // step-2 send button skips validation and calls resendPhoneNumberRequest directly.
        mRegist1Btn = (Button) view.findViewById(R.id.button1_reg_update);
        mRegist1Btn.setOnClickListener(mBtnClickListener);
        mRegist2Btn = (Button) view.findViewById(R.id.button2_reg_update);
        mRegist2Btn.setOnClickListener(mBtnClickListener);
        mRegist2SendBtn = (Button) view.findViewById(R.id.button_send_verifycode);
        mRegist2SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendPhoneNumberRequest();
            }
        });
        mRegist3Btn = (Button) view.findViewById(R.id.button3_reg_update);
        mRegist3Btn.setOnClickListener(mBtnClickListener);

        // 注册页面的第一步输入框展示页面
        step = 1;
        // Shows only the phone-number layout and empties mobileNum and the step-1 box.
        initViewWithRegistPage(1);

        // Sixty seconds in one-second ticks; it must exist before any code request can succeed,
        // because sendPhoneNumberCallBack calls time.start() on success.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

        //广播监听短信
        this.initSMSReceiver();
        // initSMSReceiver just above must run first, because filter2 and smsReceiver stay null
        // until it creates them. onDestroyView unregisters this same object, so each created view
        // registers and releases one receiver.
        getActivity().registerReceiver(smsReceiver,filter2);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in onCreateView; smsReceiver still refers to the
        // object registered there.
        getActivity().unregisterReceiver(smsReceiver);
        super.onDestroyView();
    }

    public void checkInputAndSendRequest() {
        // childFragment需要先根据当前菜单的提示信息，判断输入的数据，并对数据进行处理
    }

    /**
     * 注册短信广播监听，如果收到的短信是验证短信，则自动将验证码填入到验证码框中
     */
    private IntentFilter filter2;
    private BroadcastReceiver smsReceiver;

    private void initSMSReceiver() {
        filter2 = new IntentFilter();
        // Listens for the platform's incoming-SMS broadcast. The highest possible priority puts
        // this receiver ahead of lower-priority receivers of the same ordered broadcast.
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        //以最高优先级接收短信广播
        filter2.setPriority(Integer.MAX_VALUE);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each element of the "pdus" extra is one raw PDU, and each is parsed and scanned
                // on its own, so a code is found only when the keyword and the six digits arrive
                // in the same part.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);

                    // 短信号码不为空
                    if (!TextUtils.isEmpty(from)) {

                        // Any non-empty sender is accepted; whether a code is taken depends only
                        // on the body passing patternCode.
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {

                            // The parsed code is stored whatever the current step.
                            strContent = code;
                            //自动读取短信打开，直接写上验证码
                            if (isAutoSMS) {
                                // The box is filled only while step is 2, so a code that arrives
                                // on step 1 or 3 is kept in strContent but not shown.
                                if (2 == step) {
                                    mRegist2InfoBar.setEditorText(strContent);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns null for an empty body or one without the fixed keyword. Otherwise it returns the
     * first six-digit run from patternCoder, or null if there is none; a body holding "123456"
     * gives "123456".
     */
    private String patternCode(String patternContent) {
        String s = null;
        if (!TextUtils.isEmpty(patternContent) && patternContent.contains("携程")) {
            // The pattern is compiled again on every call.
            Pattern p = Pattern.compile(patternCoder);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                s = matcher.group();
            }
        }
        return s;
    }


    /**
     * 模拟返回键按下
     */
    private void sendKeyBackEvent() {
        // Acts only when the host is a CtripBaseActivity; the made-up back key goes straight to
        // its onKeyDown instead of being dispatched through the window.
        Context context = getActivity();
        if (context instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) context).onKeyDown(
                    KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * Checks the step named by fwIndicate and shows its own toast or dialog on failure, so callers
     * send only when it returns true. Any value other than 1 to 3 returns true.
     */
    protected boolean checkDataValid(int fwIndicate) {
        boolean result = true;
        switch (fwIndicate) {
            case 1://检查手机号码是否合法
                // Stored before validation, so even a rejected number replaces mobileNum.
                mobileNum = mRegist1InfoBar.getEditorText();
                if (StringUtil.emptyOrNull(mobileNum)) {
                    CommonUtil.showToast("请输入手机号码");
                    result = false;
                } else {

                    // A return of 0 from isMobileNumber_login marks the format as invalid. A
                    // number that passes but does not start with "1" still returns false here;
                    // only the dialog's positive button goes on to send it.
                    if (LoginUtil.isMobileNumber_login(mobileNum) == 0) {
                        CommonUtil.showToast("手机号码不正确");
                        result = false;
                    } else if (!mobileNum.startsWith("1")) {//不是大陆手机号码
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                                .CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, GETPASSOWORD_CHECK_OUTLANDPHONE);
                        CtripDialogExchangeModel ctripDialogExchangeModel = builder
                                .setBackable(true)
                                .setSpaceable(true)
                                .setPostiveText("继续")
                                .setNegativeText("取消")
                                .setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();

                        CtripDialogManager.showDialogFragment(
                                getFragmentManager(), ctripDialogExchangeModel, this,
                                (CtripBaseActivity) getActivity());

                        result = false;
                    }
                }
                break;
            case 2://检查验证码是否合法
                String verifycode = mRegist2InfoBar.getEditorText();
                if (StringUtil.emptyOrNull(verifycode)) {
                    CommonUtil.showToast("请输入验证码");
                    result = false;
                } else if (verifycount >= 5) {
                    // Five recorded wrong codes block further checks until a new code is sent,
                    // because only a successful send resets verifycount.
                    CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                    result = false;
                } else {
                    // A code that fails the local six-digit check counts toward the five-attempt
                    // limit, the same as a server result of 302 in sendVerifyCodeCallBack.
                    if (LoginUtil.isVerifyCode(verifycode, 6) == 0) {
                        CommonUtil.showToast("验证码不正确");
                        verifycount++;
                        result = false;
                    }
                }
                break;
            case 3://检查第三步页面密码是否合法
                // The lower bound counts characters, but the upper bound counts bytes in the
                // platform default charset. "abc123" has 6 characters and 6 bytes and passes both
                // bounds; any 41-byte string fails. isPassword must also not return 0.
                String pwd = mRegist3InfoBar.getEditorText();
                if (StringUtil.emptyOrNull(pwd)) {
                    result = false;
                    CommonUtil.showToast("请输入新密码");
                } else if (pwd.length() < 6
                        || pwd.getBytes().length > 40
                        || LoginUtil.isPassword(pwd) == 0) {
                    result = false;
                    CommonUtil.showToast("密码需为6-20位字母、数字和符号");
                }
                break;
        }
        return result;
    }


    /**
     * 根据注册页面当前所处步骤，改变相应的页面
     *
     * @param step 要显示的步骤
     */
    private void initViewWithRegistPage(int step) {
        // Logs this.step before the switch assigns the new value, so the logged number is the
        // previous step.
        Log.d("onLogoClick", "step = " + this.step);
        // Switches on the parameter, which shadows the field. The field is set in each case and
        // stays unchanged for values outside 1 to 3.
        switch (step) {
            case 1:
                this.step = 1;
                // Going back to step 1 forgets the number, so a new one must pass
                // checkDataValid(1) again before any send.
                mobileNum = "";
                mRegist1Layout.setVisibility(View.VISIBLE);
                mRegist2Layout.setVisibility(View.GONE);
                mRegist3Layout.setVisibility(View.GONE);
                mRegistTitleView.setTitleText(R.string.title_regist1);
                mRegist1TextView.setText(R.string.myctrip_tip_for_register4);

                mRegist1InfoBar.setEditorHint(R.string.mobile_number_hint1);
                mRegist1InfoBar.setEditorText("");
                break;
            case 2:
                this.step = 2;
                mRegist1Layout.setVisibility(View.GONE);
                mRegist2Layout.setVisibility(View.VISIBLE);
                mRegist3Layout.setVisibility(View.GONE);
                mRegistTitleView.setTitleText(R.string.title_regist2);
                // Uses mobileNum as left by the last checkDataValid(1). The code box is emptied on
                // every entry, including the return from step 3.
                mRegist2TextView.setText("验证短信将发送至" + mobileNum);

                mRegist2InfoBar.setEditorText("");
                break;
            case 3:
                this.step = 3;
                mRegist1Layout.setVisibility(View.GONE);
                mRegist2Layout.setVisibility(View.GONE);
                mRegist3Layout.setVisibility(View.VISIBLE);
                mRegistTitleView.setTitleText(R.string.title_regist3);

                mRegist3InfoBar.setEditorHint(R.string.login_pwd_hint);
                // The password box is emptied on every entry to step 3.
                mRegist3InfoBar.setEditorText("");
                break;

            default:
                break;
        }
    }

    /**
     * 点击提交按钮的监听器
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each submit button first checks its own step; no request is sent unless
            // checkDataValid returns true.
            if (v.getId() == R.id.button1_reg_update) {
                if (checkDataValid(1)) {
                    // isCounting is true while the 60-second timer runs, so a send from step 1 in
                    // that time only shows the waiting notice.
                    if (isCounting) {
                        if (getResources() != null) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                                    .CtripDialogExchangeModelBuilder(
                                    CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                            CtripDialogExchangeModel ctripDialogExchangeModel = builder
                                    .setBackable(true)
                                    .setSpaceable(true)
                                    .setDialogContext("每隔60s才能获取一次动态密码")
                                    .creat();

                            CtripDialogManager.showDialogFragment(
                                    getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this,
                                    (CtripBaseActivity) getActivity());
                        }
                    } else {
                        // 发送手机号码
                        sendPhoneNumberRequest();
                    }
                }
            } else if (v.getId() == R.id.button2_reg_update) {
                if (checkDataValid(2)) {
                    // 校验验证码是否正确
                    sendVerifyCodeRequest();
                }
            } else if (v.getId() == R.id.button3_reg_update) {
                if (checkDataValid(3)) {
                    // 发送注册信息
                    sendRegistRequest();
                }
            }
        }
    };

    /**
     * 点击标题title的监听器
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onButtonClick(View v) {
        }

        @Override
        public void onLogoClick(View v) {
            // The title logo acts as a back button. On step 1 it leaves through a made-up back
            // key; on steps 2 and 3 it hides the keyboard and shows the previous step.
            switch (step) {
                case 1:
                    Log.d("onLogoClick", "1进来了");
                    sendKeyBackEvent();
                    break;
                case 2:
                    Log.d("onLogoClick", "2进来了");
                    CtripInputMethodManager.hideSoftInput(mRegist2InfoBar.getmEditText());
                    // Going back to step 1 clears the number, but the timer is not cancelled, so
                    // isCounting can still block a send of the new number until it finishes.
                    initViewWithRegistPage(1);
                    break;
                case 3:
                    Log.d("onLogoClick", "3进来了");
                    CtripInputMethodManager.hideSoftInput(mRegist3InfoBar.getmEditText());
                    initViewWithRegistPage(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 再次发送手机短信验证
     */
    private void resendPhoneNumberRequest() {
        // Builds the same request and uses the same callback as sendPhoneNumberRequest. A
        // successful resend therefore also resets verifycount, re-enters step 2 (emptying the code
        // box) and restarts the countdown, and the button stays disabled while the countdown runs.
        if (getActivity() != null) {
            vccachebean = VerifyCodeCacheBean.getInstance();
            // The bean is cleaned before it is handed to the sender to fill;
            // sendPhoneNumberCallBack reads its result field when the send fails.
            vccachebean.clean();
            SenderResultModel resultModel = LoginSender.getInstance()
                    .sendGetVerifyCode(mobileNum, 102, vccachebean);

            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel
                    .BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setProcessText("发送中").setbIsCancleable(false)
                    .setbIsShowErrorInfo(true).setbShowCover(true);

            CtripBussinessExchangeModel mBussinessModel = builder.create();


            mBussinessModel.addServerInterface(sendPhoneNumberCallBack);

            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * 发送手机短信验证
     */
    private void sendPhoneNumberRequest() {
        // Does nothing when the fragment has no activity. The request is built as not cancelable,
        // with a cover and error display, and handed to CtripServerManager, which reports through
        // sendPhoneNumberCallBack.
        if (getActivity() != null) {
            vccachebean = VerifyCodeCacheBean.getInstance();
            vccachebean.clean();
            // The number is mobileNum as set by checkDataValid(1). The value 102 is passed the
            // same way to both the send and the check request.
            SenderResultModel resultModel = LoginSender.getInstance()
                    .sendGetVerifyCode(mobileNum, 102, vccachebean);

            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel
                    .BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setProcessText("发送中").setbIsCancleable(false)
                    .setbIsShowErrorInfo(true).setbShowCover(true);

            CtripBussinessExchangeModel mBussinessModel = builder.create();


            mBussinessModel.addServerInterface(sendPhoneNumberCallBack);

            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    private CtripServerInterfaceNormal sendPhoneNumberCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            super.bussinessStar(resultModel);
        }

        @Override
        public void bussinessSuccess(String token,
                                     ResponseModel responseModel, boolean isGoback) {

            // A new code resets the wrong-attempt count before step 2 is shown and the 60-second
            // countdown starts.
            verifycount = 0;
            initViewWithRegistPage(2);
            time.start();
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean isGoback) {
            // Branches on the result code the sender wrote into vccachebean. 303 shows the
            // 60-second waiting notice, 301 the limit notice, and anything else the default
            // send-failure text.
            if (303 == vccachebean.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                            .CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext("每隔60s才能获取一次动态密码")
                            .creat();

                    CtripDialogManager.showDialogFragment(
                            getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this,
                            (CtripBaseActivity) getActivity());
                }
            } else if (301 == vccachebean.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel
                            .CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                    String countout;
                    // The limit text depends on the local attempt count: at 5 or more it asks to
                    // try again later, otherwise to retry after 24 hours.
                    if (verifycount >= 5) {
                        countout = "该手机验证次数已达上限，请稍候再试";
                    } else {
                        countout = "该手机验证次数已达上限，请24小时后重试";
                    }
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext(countout)
                            .creat();

                    CtripDialogManager.showDialogFragment(
                            getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this,
                            (CtripBaseActivity) getActivity());
                }
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder
                        .setBackable(true).setSpaceable(true)
                        .setDialogContext(SERVER_ERR_DEFAULT).creat();

                CtripDialogManager.showDialogFragment(getFragmentManager(),
                        ctripDialogExchangeModel, CtripRegistBaseFragment.this,
                        (CtripBaseActivity) getActivity());
            }
        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    /**
     * 提交手机短信验证码校验
     */
    private void sendVerifyCodeRequest() {
        // Repeats the five-attempt limit from checkDataValid(2), so no check is sent after five
        // recorded failures.
        if (verifycount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
        } else {
            if (getActivity() != null) {
                vccachebean_sv = VerifyCodeCacheBean.getInstance();
                vccachebean_sv.clean();
                // Sends the number from step 1 together with the current text of the code box.
                SenderResultModel resultModel = LoginSender.getInstance()
                        .sendCheckVerifyCode(mobileNum, mRegist2InfoBar.getEditorText(), 102, vccachebean_sv);

                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel
                        .BussinessSendModelBuilder(resultModel)
                        .setJumpFirst(false)
                        .setProcessText("验证中").setbIsCancleable(false)
                        .setbIsShowErrorInfo(true).setbShowCover(true);

                CtripBussinessExchangeModel mBussinessModel = builder.create();


                mBussinessModel.addServerInterface(sendVerifyCodeCallBack);

                CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
            }
        }
    }

    private CtripServerInterfaceNormal sendVerifyCodeCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            super.bussinessStar(resultModel);
        }

        @Override
        public void bussinessSuccess(String token,
                                     ResponseModel responseModel, boolean isGoback) {

            // Only result 0 acts on this success path. Any other result leaves the screen
            // unchanged, with no toast.
            if (vccachebean_sv.result == 0) {
                if (StringUtil.emptyOrNull(vccachebean_sv.uID)) {
                    //验证码验证成功，跳到输入密码界面
                    initViewWithRegistPage(3);
                } else {
                    //返回了uID，说明该手机号已注册
                    if (null != getActivity() && null != getResources()) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, HAS_BEEN_REGISTERD);
                        CtripDialogExchangeModel ctripDialogExchangeModel = builder
                                .setBackable(true).setSpaceable(true)
                                .setPostiveText("直接登录")
                                .setNegativeText("修改号码")
                                .setDialogContext("该手机号已注册").creat();

                        CtripDialogManager.showDialogFragment(getFragmentManager(),
                                ctripDialogExchangeModel, CtripRegistBaseFragment.this,
                                (CtripBaseActivity) getActivity());
                    }
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean isGoback) {

            // 301 shows the count-out dialog from a string resource, 302 counts a wrong code
            // toward the five-attempt limit, and 304 reports an expired code. Any other result
            // shows the default send-failure text.
            if (301 == vccachebean_sv.result) {
                if (null != getActivity() && null != getResources()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout))
                            .creat();

                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            ctripDialogExchangeModel, CtripRegistBaseFragment.this,
                            (CtripBaseActivity) getActivity());
                }
            } else if (302 == vccachebean_sv.result) {
                CommonUtil.showToast("验证码不正确");
                verifycount++;
            } else if (304 == vccachebean_sv.result) {
                CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            } else {
                CommonUtil.showToast(SERVER_ERR_DEFAULT);
            }
        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    /**
     * 发送手机注册信息
     */
    private void sendRegistRequest() {
        if (getActivity() != null) {
            vccachebean_rt = VerifyCodeCacheBean.getInstance();
            // clean() is not called here, so the token the bean already holds is sent together
            // with the password from step 3.
            SenderResultModel resultModel = LoginSender.getInstance()
                    .sendRegisterByMobileAuthToken(vccachebean_rt.token, mRegist3InfoBar.getEditorText());

            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel
                    .BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setProcessText("注册中...").setbIsCancleable(false)
                    .setbIsShowErrorInfo(true).setbShowCover(true);

            CtripBussinessExchangeModel mBussinessModel = builder.create();


            mBussinessModel.addServerInterface(sendRegistCallBack);

            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    private CtripServerInterfaceNormal sendRegistCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            super.bussinessStar(resultModel);
        }

        @Override
        public void bussinessSuccess(String token,
                                     ResponseModel responseModel, boolean isGoback) {
            // The toast always shows. The host is told only when it implements
            // CtripLoginInterface; otherwise nothing further happens.
            CommonUtil.showToast("注册成功");
            //注册成功，通知宿主页面已登录
            if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
                CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
                if (ctripLoginInterface != null) {
                    ctripLoginInterface.onMemberLogin(true);
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean isGoback) {
            LoginCacheBean cacheBean = LoginCacheBean.getInstance();
            // Prefers the server message stored in LoginCacheBean.regMsgString and falls back to a
            // generic failure toast when that is null or empty.
            if (!StringUtil.emptyOrNull(cacheBean.regMsgString)) {
                CommonUtil.showToast(cacheBean.regMsgString);
            } else {
                CommonUtil.showToast("注册失败");
            }
        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    /**
     * Every single-button dialog in this class reports here, and none of them leads to further
     * action.
     */
    @Override
    public void onSingleBtnClick(String tag) {
    }

    /**
     * A tag matching neither dialog leads to no action.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // The "already registered" dialog logs in by token. The positive button of the
        // non-mainland-number dialog sends the code to the entered number.
        if (tag.equals(HAS_BEEN_REGISTERD)) {
            sendLoginByTokenRequest();
        } else if (tag.equals(GETPASSOWORD_CHECK_OUTLANDPHONE)) {
            sendPhoneNumberRequest();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Every negative button returns to step 1 whatever the tag. "Change number" on the
        // already-registered dialog and "cancel" on the non-mainland dialog both clear the entered
        // number.
        initViewWithRegistPage(1);
    }


    /**
     * token验证登录
     */
    private void sendLoginByTokenRequest() {
        if (getActivity() != null) {
            vccachebean_rt = VerifyCodeCacheBean.getInstance();
            // Logs in with the token the bean holds, passing Other as login type, entrance and
            // way.
            SenderResultModel resultModel = LoginSender.getInstance()
                    .sendLoginByMobileAuthToken(vccachebean_rt.token, LoginTypeEnum.Other, LoginEntranceEnum.Other, LoginWayEnum.Other);

            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel
                    .BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setProcessText("登录中...").setbIsCancleable(false)
                    .setbIsShowErrorInfo(true).setbShowCover(true);

            CtripBussinessExchangeModel mBussinessModel = builder.create();


            mBussinessModel.addServerInterface(sendLoginByTokenCallBack);

            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    private CtripServerInterfaceNormal sendLoginByTokenCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            super.bussinessStar(resultModel);
        }

        @Override
        public void bussinessSuccess(String token,
                                     ResponseModel responseModel, boolean isGoback) {
            //登录成功，通知宿主页面
            if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
                CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
                if (ctripLoginInterface != null) {
                    ctripLoginInterface.onMemberLogin(true);
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel,
                                  boolean isGoback) {
            // Failures go to the base class handling only; no toast is shown here.
            super.bussinessFail(token, responseModel, isGoback);
        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    /**
     * Drives both the resend button and isCounting: each tick disables the button and shows the
     * seconds left, and finishing re-enables it with the resend label.
     */
    class TimeCount extends CountDownTimer {


        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing isCounting lets the step-1 button send again.
            isCounting = false;
            mRegist2SendBtn.setEnabled(true);
            mRegist2SendBtn.setText("  重发验证码  ");
            mRegist2SendBtn.setTextColor(Color.parseColor("#1491c5"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCounting = true;
            // Integer division drops the remainder: with 59400 ms left the button reads "59s".
            mRegist2SendBtn.setText("  " + millisUntilFinished / 1000 + "s后可重发  ");
            mRegist2SendBtn.setTextColor(Color.parseColor("#cccccc"));
            mRegist2SendBtn.setEnabled(false);
        }
    }


}
