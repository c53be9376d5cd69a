/*
 * Runs a QQ single sign-on as soon as the activity is created, asks the server whether that QQ
 * account is already tied to a member account, then either logs the member in or opens the account
 * binding screen. The Tencent login listener's doComplete posts the access token to mHandler,
 * whose handleMessage calls checkAccountHasBind. That call's success callback reads the shared
 * OtherThirdAccountCacheBean singleton and goes on to sendThirdLoginService or
 * startThirdToAccountBindActivity. State passes between these steps through static fields of
 * ThirdLoginUtil (trdType, accessToken, loginEntranceEnum). onActivityResult hands each result to
 * mTencent alongside the base class.
 */
package ctrip.business.login.thirdLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.ServerExceptionDefine;
import ctrip.business.base.enumclass.LoginWayEnum;
import ctrip.business.base.logical.ResponseModel;
import ctrip.business.base.logical.SenderResultModel;
import ctrip.business.base.view.manager.CtripServerManager;
import ctrip.business.login.R;
import ctrip.business.login.businessmodel.ThirdPary_SourceType;
import ctrip.business.login.cachebean.OtherThirdAccountCacheBean;
import ctrip.business.login.model.CtripBussinessExchangeModel;
import ctrip.business.login.sender.LoginSender;
import ctrip.business.login.util.CommonUtil;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.view.interfaces.BaseServerInterface;
import ctrip.foundation.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq 快速登陆
 */
public class QQSSOEntryActivity extends CtripLoginActivity {

    /**
     * Created in onCreate before qqLogin runs; qqLogin and onActivityResult both call it, so
     * neither may run before onCreate.
     */
    public Tencent mTencent;
    private SharedPreferences mSharePreference;
    public static QQAuth mQQAuth;
    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity; the
     * token arrives as a Bundle entry named "access_token" and is null if that entry is absent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String access = data.getString("access_token");
            // check if the account has been bound
            checkAccountHasBind(access);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharePreference = PreferenceManager.getDefaultSharedPreferences(this);
        // The instance is keyed by the QQ application id held in ThirdLoginUtil.
        mTencent = Tencent.createInstance(ThirdLoginUtil.QQ_APP_ID, this);
        // Login starts straight away; the activity shows nothing of its own while the SDK works.
        qqLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void qqLogin() {

        IUiListener listener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                // The getString calls below keep no value, but each one throws JSONException if
                // its key is missing. The catch then only prints the trace, so no message is
                // posted and the bind check never runs.
                try {
                    // Set first so that checkAccountHasBind and its failure toast both see the qq
                    // source type.
                    ThirdLoginUtil.trdType = ThirdPary_SourceType.qq;
                    values.getString("ret");
                    values.getString("pay_token");
                    values.getString("pf");
                    values.getString("expires_in");
                    values.getString("openid");
                    values.getString("pfkey");
                    values.getString("msg");
                    String access_token = values.getString("access_token");
                    // obtainMessage sets mHandler as the target, so sendToTarget delivers the
                    // token to handleMessage on the handler's thread.
                    Message msg = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("access_token", access_token);
                    msg.setData(data);
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Requests the "all" scope; the outcome reaches the listener's onComplete, onError or
        // onCancel.
        mTencent.login(QQSSOEntryActivity.this, "all", listener);
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * 1. onComplete 完成
     * 2. onError 错误
     * 3. onCancel 取消
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Casts the SDK response directly, so a response that is not a JSONObject throws
            // ClassCastException here.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            // An SDK error closes the activity without any toast, unlike onCancel.
            finish();
        }

        @Override
        public void onCancel() {
            finish();
            CommonUtil.showToast(getString(R.string.cancel_tip));
        }

    }

    /**
     * check the third account binding info
     * @param token
     */
    public void checkAccountHasBind(String token) {
        // The request carries the source type set in doComplete and the token taken from the
        // handler message.
        SenderResultModel resultModel = LoginSender.getInstance().sendCheckThirdAccountStatusV2(ThirdLoginUtil.trdType, token);
        CtripBussinessExchangeModel.BussinessSendModelBuilder modellBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        // Shows a covering progress view that the user cannot cancel, labelled with a short wait
        // text.
        modellBuilder.setJumpFirst(false);
        modellBuilder.setbIsShowErrorInfo(true);
        modellBuilder.setbShowCover(true);
        modellBuilder.setbIsCancleable(false);
        modellBuilder.setProcessText("请稍候...");
        modellBuilder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel s) {
            }

            @Override
            public void bussinessSuccess(String processDesc, ResponseModel model, boolean isOffLine) {
                OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean.getInstance();
                // The outcome is read from the shared cache bean, not from model.
                int result = otherThirdAccountCacheBean.result;
                // Copied into ThirdLoginUtil so that sendThirdLoginService and the binding
                // activity read the token the server returned.
                ThirdLoginUtil.accessToken = otherThirdAccountCacheBean.accessToken;
                Log.d("tag", "reuslt success message" + result);
                // result 0: log in directly; otherwise go to the account binding page
                if (result == 0) {
                    sendThirdLoginService();
                } else {
                    // Any nonzero result, for example 1, leads here: the binding screen opens and
                    // this activity closes. A result of 0 logs in directly and leaves the activity
                    // open until that request ends.
                    startThirdToAccountBindActivity();
                    finish();
                }
            }

            @Override
            public void bussinessFail(String processDesc, ResponseModel model, boolean isOffLine) {

                OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean.getInstance();
                String message = otherThirdAccountCacheBean.resultMessage;
                // A server message takes priority; with no message, the fallback toast follows
                // trdType, which in this activity is qq.
                if (!StringUtil.emptyOrNull(message)) {
                    CommonUtil.showToast(message);
                } else {

                    switch (ThirdLoginUtil.trdType) {
                        case sina:
                            CommonUtil.showToast(getString(R.string.weibo_login_error));
                            break;
                        case qq:
                            CommonUtil.showToast(getString(R.string.qq_login_error));
                            break;
                        case renren:
                            CommonUtil.showToast(getString(R.string.renren_login_error));
                            break;
                        default:
                            break;
                    }
                }
                finishCurrentActivity();
            }

            @Override
            public void bussinessCancel(String processDesc, ResponseModel model) {
            }
        });
        // Dispatches the request; the callbacks above fire according to its outcome.
        CtripServerManager.getTargetNow(modellBuilder.create(), null, QQSSOEntryActivity.this);
    }

    /**
     * send the third login service to deal with the info
     */
    private void sendThirdLoginService() {
        // Uses the token stored by the bind check, the stored entrance value and LoginWayEnum.App.
        SenderResultModel senderResultModel = LoginSender.getInstance().sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken, ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        sendModelBuilder.setJumpFirst(false);
        sendModelBuilder.setbIsShowErrorInfo(true);
        sendModelBuilder.setbShowCover(true);
        sendModelBuilder.setbIsCancleable(false);
        sendModelBuilder.setProcessText("请稍候...");
        sendModelBuilder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel s) {

            }

            @Override
            public void bussinessSuccess(String processDesc, ResponseModel model, boolean isOffLine) {
                // Marks the member as logged in before closing.
                onMemberLogin(true);
                finish();
            }

            @Override
            public void bussinessFail(String processDesc, ResponseModel model, boolean isOffLine) {
                // When the network is unavailable, a retry toast is shown and the activity stays
                // open; any other failure closes it with no toast here.
                if( model != null && model.getErrorCode() == ServerExceptionDefine.EXP_NETWORK_NOTAVAILABLE){
                    CommonUtil.showToast("抱歉！加载失败，请重试。");
                }else{
                    finish();
                }
            }

            @Override
            public void bussinessCancel(String processDesc, ResponseModel model) {
                // A cancelled request also closes the activity.
                finish();
            }
        });
        CtripServerManager.getTargetNow(sendModelBuilder.create(), null, QQSSOEntryActivity.this);
    }

    /*
     * start third login to account binding activity
     */
    private void startThirdToAccountBindActivity() {
        Intent intent = new Intent(this, ToThirdAccountBindActivity.class);
        // With an empty token the binding screen is not started, yet the caller still finishes, so
        // the flow just ends.
        if (!TextUtils.isEmpty(ThirdLoginUtil.accessToken))
            startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the SDK as well as to the base class.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    // finished the activity
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
