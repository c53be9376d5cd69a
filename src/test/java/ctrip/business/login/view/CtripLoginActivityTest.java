/*
 * Robolectric tests of the login screen's member, dynamic-password, non-member, register and
 * reset-password flows, all against GatewayStandIn. setUp resets the gateway with one account,
 * points the DEV server at its local port and logs out. openLogin starts CtripLoginActivity
 * through CTLogin with a listener that fills results. type and click fill fields and press buttons
 * as a user would, and clickDialog waits for a tagged dialog fragment to appear.
 * assertMemberLoggedIn checks the closed screen, one success, the session, and the user ID and
 * ticket that requestHead reads from a request the comm layer builds.
 */
package ctrip.business.login.view;

import static ctrip.business.login.ScreenUser.toast;
import static ctrip.business.login.ScreenUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.business.comm.ProcoltolHandle;
import ctrip.business.login.CTLogin;
import ctrip.business.login.R;
import ctrip.business.login.ScreenUser;
import ctrip.business.login.businessmodel.UserInfoViewModel;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.view.fragment.CopyOfLoginFragmentForMember;
import ctrip.business.login.view.fragment.CtripLoginBaseFragment;
import ctrip.business.login.view.fragment.CtripRegistBaseFragment;
import ctrip.business.login.widget.CtripEditText;
import ctrip.business.login.widget.CtripEditableInfoBar;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.GzipUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GatewayStandIn;

/**
 * The login flows as a user drives them: opened through CTLogin from a host screen, answered by the
 * gateway stand-in, checked in the session, the listener and the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CtripLoginActivityTest {

    /**
     * The single account setUp registers: logging in by UID with PASSWORD must succeed, and SMS
     * codes for MOBILE are read with GatewayStandIn.readSms.
     */
    private static final String UID = "M100000001";
    private static final String MOBILE = "13812345678";
    private static final String PASSWORD = "abc123";
    /** The left (back) button of CtripTitleView. */
    private static final int TITLE_BACK = 0x1001;

    /**
     * CTLogin is initialised with this activity and starts the login screen from it.
     */
    private FragmentActivity host;
    /**
     * Each listener callback in order; member assertions expect exactly one success.
     */
    private final List<CTLogin.CTLoginResult> results = new ArrayList<CTLogin.CTLoginResult>();
    /**
     * One per test instance, so clicks within a test wait out the screens' double-click guard.
     */
    private final ScreenUser user = new ScreenUser();

    @Before
    public void setUp() throws Exception {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // The gateway is reached statically, so it is cleared and refilled per test so that
        // earlier registrations and resets cannot leak.
        GatewayStandIn.clear();
        GatewayStandIn.addAccount(UID, MOBILE, PASSWORD);
        // Loopback host and the port GatewayStandIn.start returns are set before the DEV
        // environment is chosen.
        CTLogin.MAIN_SERVER_DNS = "127.0.0.1";
        CTLoginConfig.MAIN_IP_DEV = "127.0.0.1";
        CTLoginConfig.MAIN_PORT_DEV = GatewayStandIn.start();
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.DEV);
        // Logging out after init means every test starts with LogOUT status and an empty request
        // head.
        host = Robolectric.setupActivity(FragmentActivity.class);
        CTLogin.getInstance().init(host, "");
        CTLogin.getInstance().doLogoutWithFragment();
    }

    /**
     * The login type decides which fragment the screen shows: member shows
     * CopyOfLoginFragmentForMember, and non-member shows the base CtripLoginBaseFragment.
     */
    private CtripLoginActivity openLogin(CTLogin.CTLoginType type) {
        CTLogin.getInstance().doLoginWithLoginType(type, new CTLogin.CTLoginResultListener() {
            @Override
            public void onLoginResultBlock(CTLogin.CTLoginResult result, String userInfo, String cookie) {
                results.add(result);
            }
        });
        // The intent CTLogin started on the host is the only way into the screen; setup runs it
        // through create, start and resume.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CtripLoginActivity.class, intent).setup().get();
    }

    private void click(Activity activity, int id) throws Exception {
        user.click(activity.findViewById(id));
    }

    /**
     * Fields are either CtripEditableInfoBar or CtripEditText; any other view type makes the cast
     * throw ClassCastException.
     */
    private void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        if (view instanceof CtripEditableInfoBar) {
            ((CtripEditableInfoBar) view).setEditorText(text);
        } else {
            ((CtripEditText) view).setEditorText(text);
        }
    }

    /**
     * Returns null when no fragment with the tag is attached.
     */
    private static Fragment fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * A dialog fragment is attached and inflated only after the looper runs, so this waits for
     * both the fragment and its view. The button is then found inside that view, so the same id in
     * other dialogs is not matched.
     */
    private void clickDialog(final FragmentActivity activity, final String tag, int buttonId) throws Exception {
        waitFor(() -> fragment(activity, tag) != null && fragment(activity, tag).getView() != null);
        user.click(fragment(activity, tag).getView().findViewById(buttonId));
    }

    private static CTLoginSessionCache session() {
        return CTLoginSessionCache.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The user ID and ticket in the head of the next request the comm layer builds. */
    private static List<String> requestHead() throws Exception {
        // Builds a frame with an empty body, skips its first 14 bytes and gunzips the rest.
        byte[] frame = ProcoltolHandle.buileRequest(new byte[0], "95009701").totelData;
        byte[] plain = GzipUtil.uncompress(Arrays.copyOfRange(frame, 14, frame.length));
        // Reads 20 ASCII bytes at offset 6 and 64 at offset 118; trim removes padding, so a
        // logged-out head reads as two empty strings.
        return Arrays.asList(new String(plain, 6, 20, "ASCII").trim(), new String(plain, 118, 64, "ASCII").trim());
    }

    /**
     * This does not wait, so callers must first wait for the screen to finish.
     */
    private void assertMemberLoggedIn(CtripLoginActivity activity, String uid) throws Exception {
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(CTLogin.CTLoginResult.ECTLoginResultSuccess), results);
        assertEquals(CTLoginConfig.LoginStatusEnum.MemberLogin, session().getLoginStatus());
        assertEquals(uid, session().get("USER_ID"));
        UserInfoViewModel user = session().getUserInfoModel();
        assertFalse(user.authentication.isEmpty());
        // The head must carry the same user ID and ticket as the session, so the comm layer reads
        // from the same session state.
        assertEquals(Arrays.asList(uid, user.authentication), requestHead());
    }

    /**
     * Each call opens a new screen, so results keeps growing across calls in one test unless it is
     * cleared. A failing login makes the wait time out after 30 s.
     */
    private CtripLoginActivity memberLogin(String name, String password) throws Exception {
        final CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        type(activity, R.id.user_edInfoBar, name);
        type(activity, R.id.passwordButton, password);
        click(activity, R.id.button_login_update);
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void memberLoginFromCTLoginFillsTheSessionTellsTheListenerAndClosesTheScreen() throws Exception {
        CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        assertTrue(fragment(activity, "action_login") instanceof CopyOfLoginFragmentForMember);
        // Going into register and back must remove only the register fragment; back on the login
        // fragment then closes the screen without any callback.
        click(activity, R.id.registerButton1);
        user.click(fragment(activity, "CtripRegistBaseFragment").getView().findViewById(TITLE_BACK));
        assertNull(fragment(activity, "CtripRegistBaseFragment"));
        assertFalse(activity.isFinishing());
        user.click(fragment(activity, "action_login").getView().findViewById(TITLE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(results.isEmpty());
        // Still logged out after the cancelled attempt, so the later success is the only entry in
        // results.
        assertEquals(CTLoginConfig.LoginStatusEnum.LogOUT, session().getLoginStatus());

        assertMemberLoggedIn(memberLogin(UID, PASSWORD), UID);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheThirdFailureOffersReset() throws Exception {
        final CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        type(activity, R.id.user_edInfoBar, UID);
        type(activity, R.id.passwordButton, "wrong1");
        // The first two failures each show the name-or-password dialog, dismissed with its single
        // button. The third failure, below, shows the lost-password dialog instead.
        for (int i = 0; i < 2; i++) {
            click(activity, R.id.button_login_update);
            waitFor(() -> fragment(activity, CtripLoginBaseFragment.NAME_OR_PASSWORD_ERROR) != null
                    && fragment(activity, CtripLoginBaseFragment.NAME_OR_PASSWORD_ERROR).getView() != null);
            TextView text = (TextView) fragment(activity, CtripLoginBaseFragment.NAME_OR_PASSWORD_ERROR).getView().findViewById(R.id.content_text);
            assertTrue(text.getText().toString().contains("用户名或密码错误"));
            clickDialog(activity, CtripLoginBaseFragment.NAME_OR_PASSWORD_ERROR, R.id.single_btn);
        }
        click(activity, R.id.button_login_update);
        // The left button of the lost-password dialog opens GetPasswordBackFragment, and the
        // screen stays open with no result.
        clickDialog(activity, CtripLoginBaseFragment.LOST_PASSWORD, R.id.lef_btn);
        waitFor(() -> fragment(activity, "GetPasswordBackFragment") != null);
        assertFalse(activity.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void withoutNetworkTheLoginFailureDialogCallsTheServiceNumber() throws Exception {
        // PRD is chosen and the active network set to null, so the click finds no network instead
        // of reaching GatewayStandIn.
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.PRD);
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        type(activity, R.id.user_edInfoBar, UID);
        type(activity, R.id.passwordButton, PASSWORD);
        click(activity, R.id.button_login_update);
        clickDialog(activity, CtripLoginBaseFragment.NETWORK_NOTAVAILABLE, R.id.lef_btn);
        // The dial intent is read from the application's record of started activities, and its
        // data must be tel: plus the configured service number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:" + activity.getString(R.string.telephone_number), dial.getDataString());
    }

    @Test
    public void dynamicPasswordLoginTellsAWrongCodeAndLogsInWithTheSmsCode() throws Exception {
        final CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        // Child 1 is the dynamic-password tab and child 0 the normal one; switching away and back
        // checks that the normal tab shows its checkbox again.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
        user.click(tabs.getChildAt(1));
        user.click(tabs.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.change_checkbox).getVisibility());
        user.click(tabs.getChildAt(1));
        // The same field takes the mobile number first and the SMS code later.
        type(activity, R.id.passwordButton1, MOBILE);
        click(activity, R.id.button_login_update);
        waitFor(() -> activity.findViewById(R.id.tvDynMobileNumLable).getVisibility() == View.VISIBLE);
        String code = GatewayStandIn.readSms(MOBILE);
        assertEquals(4, code.length());

        // Picks a 4-digit code sure to differ from the real one: if the SMS code is "1111", "2222"
        // is typed, otherwise "1111".
        type(activity, R.id.passwordButton1, code.equals("1111") ? "2222" : "1111");
        click(activity, R.id.button_login_update);
        waitFor(() -> "动态密码错误".equals(toast()));

        type(activity, R.id.passwordButton1, code);
        click(activity, R.id.button_login_update);
        waitFor(activity::isFinishing);
        assertMemberLoggedIn(activity, UID);
    }

    @Test
    public void nonMemberLoginIsOfferedForTheOtherTypesAndLogsInAsNonMember() throws Exception {
        final CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithNoMember);
        Fragment shown = fragment(activity, "action_login");
        // Compares the exact class, so a member subclass shown here would fail.
        assertEquals(CtripLoginBaseFragment.class, shown.getClass());
        click(activity, R.id.not_member_login);
        waitFor(activity::isFinishing);
        assertEquals(Arrays.asList(CTLogin.CTLoginResult.ECTLoginResultSuccess), results);
        assertEquals(CTLoginConfig.LoginStatusEnum.NonMemberLogin, session().getLoginStatus());
        // Non-member login still stores a user info model, unlike logout.
        assertNotNull(session().getUserInfoModel());
    }

    /**
     * Runs the first two register steps: the mobile number triggers an SMS, and its code is
     * submitted. It returns without waiting because what follows depends on whether the number is
     * already registered.
     */
    private CtripLoginActivity registerUpToTheCode(String mobile) throws Exception {
        final CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        click(activity, R.id.registerButton1);
        waitFor(() -> fragment(activity, "CtripRegistBaseFragment") instanceof CtripRegistBaseFragment);
        type(activity, R.id.regist1_edInfoBar, mobile);
        click(activity, R.id.button1_reg_update);
        waitFor(() -> activity.findViewById(R.id.login2_input_layout).getVisibility() == View.VISIBLE);
        type(activity, R.id.regist2_edInfoBar, GatewayStandIn.readSms(mobile));
        click(activity, R.id.button2_reg_update);
        return activity;
    }

    @Test
    public void registerInThreeStepsLogsTheNewMemberIn() throws Exception {
        // A number with no account leads to the third step, where a password is set.
        final CtripLoginActivity activity = registerUpToTheCode("13900000002");
        waitFor(() -> activity.findViewById(R.id.login3_input_layout).getVisibility() == View.VISIBLE);
        type(activity, R.id.regist3_edInfoBar, "newpass1");
        click(activity, R.id.button3_reg_update);
        waitFor(activity::isFinishing);
        assertEquals("注册成功", toast());
        String uid = (String) session().get("USER_ID");
        // The gateway assigns a new ID starting with M, which must differ from the existing
        // account.
        assertTrue(uid.startsWith("M") && !uid.equals(UID));
        assertMemberLoggedIn(activity, uid);
    }

    @Test
    public void anAlreadyRegisteredNumberLogsInWithTheSmsToken() throws Exception {
        CtripLoginActivity activity = registerUpToTheCode(MOBILE);
        // An already registered number raises the HAS_BEEN_REGISTERD dialog; its left button logs
        // in the existing account with the SMS token.
        clickDialog(activity, CtripRegistBaseFragment.HAS_BEEN_REGISTERD, R.id.lef_btn);
        waitFor(activity::isFinishing);
        assertMemberLoggedIn(activity, UID);
    }

    @Test
    public void resetPasswordInThreeStepsAndCallSupport() throws Exception {
        final CtripLoginActivity activity = openLogin(CTLogin.CTLoginType.ECTLoginWithMember);
        click(activity, R.id.forgetPassWordButton);
        waitFor(() -> fragment(activity, "GetPasswordBackFragment") != null);

        // The help link opens a dialog tagged "content has number"; its left button must start
        // ACTION_DIAL with the service number.
        click(activity, R.id.prompt_dial);
        clickDialog(activity, "content has number", R.id.lef_btn);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.telephone_number), dial.getDataString());

        // The one field takes, in turn, the mobile number, the SMS code and the new password. The
        // change of hint text below marks the password step.
        type(activity, R.id.get_password_edInfoBar, MOBILE);
        click(activity, R.id.button_get_password);
        waitFor(() -> GatewayStandIn.readSms(MOBILE) != null
                && activity.findViewById(R.id.tvMobileNumLable).getVisibility() == View.VISIBLE);
        type(activity, R.id.get_password_edInfoBar, GatewayStandIn.readSms(MOBILE));
        click(activity, R.id.button_get_password);
        waitFor(() -> "6-20位字母、数字和符号".equals(((CtripEditText) activity.findViewById(R.id.get_password_edInfoBar)).getHint().toString()));
        type(activity, R.id.get_password_edInfoBar, "newpass9");
        click(activity, R.id.button_get_password);
        // Success both shows the toast and removes the fragment; the test waits for both before
        // closing the screen itself.
        waitFor(() -> "密码重置成功".equals(toast()) && fragment(activity, "GetPasswordBackFragment") == null);
        // Closed by hand, so the next memberLogin builds a fresh screen from a new CTLogin
        // request.
        activity.finish();

        // Logging in with the new password proves the reset reached the gateway.
        assertMemberLoggedIn(memberLogin(UID, "newpass9"), UID);
    }

    @Test
    public void logoutThroughCTLoginAndThroughTheSessionCacheLeavesTheHeadEmpty() throws Exception {
        memberLogin(UID, PASSWORD);
        // Logout through CTLogin clears status and user info, and the next request head carries no
        // ID or ticket.
        CTLogin.getInstance().doLogoutWithFragment();
        assertEquals(CTLoginConfig.LoginStatusEnum.LogOUT, session().getLoginStatus());
        assertNull(session().getUserInfoModel());
        assertEquals(Arrays.asList("", ""), requestHead());

        // Cleared so the second login's callback is the only one recorded.
        results.clear();
        memberLogin(UID, PASSWORD);
        // Clearing the cache and setting LogOUT directly must empty the request head just as
        // CTLogin's logout does.
        CTLoginSessionCache.getInstance(host).clear();
        CTLoginSessionCache.getInstance(host).setLoginStatus(CTLoginConfig.LoginStatusEnum.LogOUT);
        assertEquals(CTLoginConfig.LoginStatusEnum.LogOUT, session().getLoginStatus());
        assertEquals(Arrays.asList("", ""), requestHead());
    }
}
