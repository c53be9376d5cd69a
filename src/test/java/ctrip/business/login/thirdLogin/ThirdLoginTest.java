/*
 * Robolectric tests that drive Weibo, QQ and WeChat login from the login screen's buttons to a
 * logged-in member. setUp resets GatewayStandIn and OtherApps, creates one account, and signs a
 * user into each of the three apps. It also points the OAuth URLs at HttpStandIn and the login
 * server at the local gateway port, then logs out. Each test opens CtripLoginActivity through
 * CTLogin with a listener that fills results, clicks a third-party button and follows the screen
 * it starts. With the app installed, the test delivers the app's activity result; without it, the
 * test replays the sign-in page's redirect into the WebViewClient. assertLoggedIn then checks the
 * session, the listener and that both screens close.
 */
package ctrip.business.login.thirdLogin;

import static ctrip.business.login.ScreenUser.toast;
import static ctrip.business.login.ScreenUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import ctrip.business.login.CTLogin;
import ctrip.business.login.R;
import ctrip.business.login.ScreenUser;
import ctrip.business.login.businessmodel.ThirdPary_SourceType;
import ctrip.business.login.cache.CTLoginSessionCache;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.widget.CtripEditableInfoBar;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.FoundationContextHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.GatewayStandIn;
import standin.HttpStandIn;
import standin.OAuthService;
import standin.OtherApps;

/**
 * Third-party login as a user drives it: from the login screen's Weibo, QQ and WeChat buttons through
 * the other app (or its sign-in page) and the gateway stand-in, to the session, the listener and the
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * The one account setUp registers; tests that bind an app's openid to it expect this ID in the
     * session after login.
     */
    private static final String UID = "M100000001";
    /**
     * The account's correct password, typed in the bind test after a wrong one fails.
     */
    private static final String PASSWORD = "abc123";

    /**
     * Plain activity CTLogin is initialised with; CTLogin starts the login screen from it, so
     * openLogin reads this activity's next started intent.
     */
    private FragmentActivity host;
    /**
     * Kept so assertLoggedIn can pause and resume the login screen after the third-party screen
     * has finished.
     */
    private ActivityController<CtripLoginActivity> login;
    /**
     * Each listener callback in order; assertLoggedIn expects exactly one success, and tests that
     * stop before login expect it empty.
     */
    private final List<CTLogin.CTLoginResult> results = new ArrayList<CTLogin.CTLoginResult>();
    /**
     * One per test instance; its click waits out the screens' double-click guard.
     */
    private final ScreenUser user = new ScreenUser();

    @Before
    public void setUp() throws Exception {
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // the device grants the manifest's normal permissions at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // GatewayStandIn is reached through static calls, so accounts and bindings are cleared and
        // re-added per test to keep earlier tests from leaking in.
        GatewayStandIn.clear();
        GatewayStandIn.addAccount(UID, "13812345678", PASSWORD);
        // Each app is reset and signed in again with a fixed openid: wb1001, qq1001 and wx1001 are
        // the values the tests bind with GatewayStandIn.bind.
        OtherApps.reset();
        OtherApps.signIn(OtherApps.WEIBO, "wb1001", "微博小明");
        OtherApps.signIn(OtherApps.QQ, "qq1001", "QQ小明");
        OtherApps.signIn(OtherApps.WECHAT, "wx1001", "微信小明");
        OAuthService.install();
        // These static URL fields are set before any screen is built, so token and user-info calls
        // go to HttpStandIn.
        WeiBoAuthorizeActivity.ACCESS_TOKEN_URL = HttpStandIn.url("/oauth2/access_token");
        QQAuthorizeActivity.TOKEN_URL = HttpStandIn.url("/oauth2.0/token");
        WXBaseEntryActivity.USER_INFO_URL = HttpStandIn.url("/sns/userinfo");
        // Loopback host and the port GatewayStandIn.start returns are set before DEV is chosen.
        CTLogin.MAIN_SERVER_DNS = "127.0.0.1";
        CTLoginConfig.MAIN_IP_DEV = "127.0.0.1";
        CTLoginConfig.MAIN_PORT_DEV = GatewayStandIn.start();
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.DEV);
        // Logging out after init means each test starts from no session, whatever the previous
        // test left.
        host = Robolectric.setupActivity(FragmentActivity.class);
        CTLogin.getInstance().init(host, "");
        CTLogin.getInstance().doLogoutWithFragment();
    }

    /**
     * Registering a bare PackageInfo under the package name is what makes a test take the in-app
     * path; tests that skip it get the web sign-in screen.
     */
    private static void install(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Member login is requested on the host; the anonymous listener is the only place results
     * grows.
     */
    private CtripLoginActivity openLogin() {
        CTLogin.getInstance().doLoginWithLoginType(CTLogin.CTLoginType.ECTLoginWithMember, new CTLogin.CTLoginResultListener() {
            @Override
            public void onLoginResultBlock(CTLogin.CTLoginResult result, String userInfo, String cookie) {
                results.add(result);
            }
        });
        // Builds the screen CTLogin started from host and runs it through setup; the controller
        // goes into the login field for assertLoggedIn.
        login = Robolectric.buildActivity(CtripLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        return login.get();
    }

    /** Clicks a third-party button of the login screen and opens the screen it starts. */
    private <T extends Activity> T loginWith(int button, Class<T> screen) throws Exception {
        CtripLoginActivity login = openLogin();
        // Clicking through user keeps clicks apart by more than the screens' guard.
        user.click(login.findViewById(button));
        Intent started = shadowOf(login).getNextStartedActivity();
        // Checking the class name first makes a wrong route fail here instead of building the
        // wrong activity.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The other app answers the request the activity started for a result, and the device hands it back. */
    private static void otherAppAnswers(Activity activity) {
        // The entry screen asked the other app for a result; OtherApps.answer builds the result
        // code and data from that request intent, and receiveResult hands them to the entry's
        // onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        OtherApps.Answer answer = OtherApps.answer(request.intent);
        shadowOf(activity).receiveResult(request.intent, answer.resultCode, answer.data);
    }

    /** The sign-in page the WebView was sent to, shown by the app's server stand-in: the redirect it answers. */
    private static void signInPageRedirects(Activity activity, String page) throws Exception {
        // The WebView never loads anything, so the page is fetched directly: the query string from
        // the first '?' of the last loaded URL is appended to the HttpStandIn page. For example,
        // ".../authorize?client_id=1&redirect_uri=r" becomes HttpStandIn.url(page) +
        // "?client_id=1&redirect_uri=r". A loaded URL without '?' gives indexOf -1, and substring
        // throws.
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpStandIn.url(page) + loaded.substring(loaded.indexOf('?'))).openConnection();
        // Redirects are not followed, so the 302's Location header can be read and given to the
        // WebViewClient as the WebView would.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
    }

    private static CTLoginSessionCache session() {
        return CTLoginSessionCache.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Finishing may come after background network calls, so this waits up to 30 s. It then checks
     * one success, member status, the user ID and a non-empty authentication.
     */
    private void assertLoggedIn(Activity screen, String uid) throws Exception {
        waitFor(screen::isFinishing);
        assertEquals(Arrays.asList(CTLogin.CTLoginResult.ECTLoginResultSuccess), results);
        assertEquals(CTLoginConfig.LoginStatusEnum.MemberLogin, session().getLoginStatus());
        assertEquals(uid, session().get("USER_ID"));
        assertFalse(session().getUserInfoModel().authentication.isEmpty());
        // back on the login screen, it closes too
        login.pause().resume();
        assertTrue(login.get().isFinishing());
    }

    /** The screen the finishing activity started, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Same check-then-build as loginWith's tail, but starting from any activity's recorded
        // start.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void weiboWithTheAppLogsInTheBoundAccount() throws Exception {
        install(OtherApps.WEIBO);
        // Binding before the click lets the gateway map the Weibo openid straight to UID.
        GatewayStandIn.bind("sina", "wb1001", UID);
        WeiBoEntryActivity entry = loginWith(R.id.weiboLoginButton, WeiBoEntryActivity.class);
        otherAppAnswers(entry);
        assertLoggedIn(entry, UID);
    }

    @Test
    public void weiboWithoutTheAppTradesTheCodeAndOffersBindingWhenNotBound() throws Exception {
        // Without the Weibo app installed, the button opens the authorize (web) screen.
        WeiBoAuthorizeActivity authorize = loginWith(R.id.weiboLoginButton, WeiBoAuthorizeActivity.class);
        signInPageRedirects(authorize, "/oauth2/authorize");
        // The code-for-token trade runs off the main thread, so the test waits until the authorize
        // screen starts its next activity.
        waitFor(() -> shadowOf(authorize).peekNextStartedActivity() != null);
        ToThirdAccountBindActivity bind = next(authorize, ToThirdAccountBindActivity.class);
        assertEquals("您好，微博用户", ((TextView) bind.findViewById(R.id.nickNameTitle)).getText().toString());
        // wb1001 has no binding, so the bind offer opens, and the token kept in ThirdLoginUtil
        // must belong to the signed-in Weibo user.
        assertEquals("wb1001", OtherApps.openIdOfToken(OtherApps.WEIBO, ThirdLoginUtil.accessToken));
        // No listener call yet, because nothing has logged in.
        assertTrue(results.isEmpty());
    }

    @Test
    public void qqWithTheAppLogsInTheBoundAccount() throws Exception {
        install(OtherApps.QQ);
        GatewayStandIn.bind("qq", "qq1001", UID);
        QQSSOEntryActivity entry = loginWith(R.id.qqLoginButton, QQSSOEntryActivity.class);
        otherAppAnswers(entry);
        assertLoggedIn(entry, UID);
    }

    @Test
    public void qqWithoutTheAppTradesTheCodeAndLogsInTheBoundAccount() throws Exception {
        // QQ is bound but not installed, so the web path alone ends in a login.
        GatewayStandIn.bind("qq", "qq1001", UID);
        QQAuthorizeActivity authorize = loginWith(R.id.qqLoginButton, QQAuthorizeActivity.class);
        signInPageRedirects(authorize, "/oauth2.0/authorize");
        assertLoggedIn(authorize, UID);
    }

    @Test
    public void weChatAnswersToTheEntryActivityWhichOpensTheBindScreenWhereEnterLogsIn() throws Exception {
        install(OtherApps.WECHAT);
        GatewayStandIn.bind("WeChat", "wx1001", UID);
        CtripLoginActivity login = openLogin();
        // WeChat is started with a plain activity start from the login screen, and next reads it
        // from there.
        user.click(login.findViewById(R.id.weixinLoginButton));
        WXBaseEntryActivity entry = next(login, WXBaseEntryActivity.class);
        // The entry finishes during setup and hands on to ToAccountBindActivity.
        assertTrue(entry.isFinishing());
        ToAccountBindActivity bind = next(entry, ToAccountBindActivity.class);
        TextView title = (TextView) bind.findViewById(R.id.nickNameTitle);
        // The nickname title fills in asynchronously, so the test waits for the WeChat user's name
        // before pressing enter.
        waitFor(() -> "您好，微信小明".equals(title.getText().toString()));
        user.click(bind.findViewById(R.id.enter_ctrip_button));
        assertLoggedIn(bind, UID);
    }

    @Test
    public void enterRegistersTheThirdPartyUserAndLogsIn() throws Exception {
        // Opening the login screen registers the listener and fills login, which assertLoggedIn
        // pauses and resumes later.
        openLogin();
        // Sets the static type and token an authorization would have left, so the bind screen can
        // be built directly.
        ThirdLoginUtil.trdType = ThirdPary_SourceType.qq;
        ThirdLoginUtil.accessToken = OtherApps.issueToken(OtherApps.QQ);
        ToThirdAccountBindActivity bind = Robolectric.buildActivity(ToThirdAccountBindActivity.class,
                new Intent(host, ToThirdAccountBindActivity.class)).setup().get();
        user.click(bind.findViewById(R.id.enter_ctrip_button));
        waitFor(bind::isFinishing);
        // The registration happens in the background, so the binding is read only after the screen
        // finishes; it must name a new account, not UID.
        String uid = GatewayStandIn.boundAccount("qq", "qq1001");
        assertFalse(UID.equals(uid));
        assertLoggedIn(bind, uid);
    }

    @Test
    public void bindingAnExistingAccountLogsItInAndAWrongPasswordShowsTheGatewayMessage() throws Exception {
        openLogin();
        ThirdLoginUtil.trdType = ThirdPary_SourceType.sina;
        ThirdLoginUtil.accessToken = OtherApps.issueToken(OtherApps.WEIBO);
        ToThirdAccountBindActivity offer = Robolectric.buildActivity(ToThirdAccountBindActivity.class,
                new Intent(host, ToThirdAccountBindActivity.class)).setup().get();
        user.click(offer.findViewById(R.id.to_account_bind_button));
        AccountBindActivity bind = next(offer, AccountBindActivity.class);
        ((CtripEditableInfoBar) bind.findViewById(R.id.account_edInfoBar)).setEditorText(UID);
        ((CtripEditableInfoBar) bind.findViewById(R.id.password_edInfoBar)).setEditorText("wrong1");
        user.click(bind.findViewById(R.id.account_bind_button));
        // A wrong password surfaces the gateway's message as a toast; the screen stays open and no
        // binding is stored.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertFalse(bind.isFinishing());
        assertEquals(null, GatewayStandIn.boundAccount("sina", "wb1001"));

        ((CtripEditableInfoBar) bind.findViewById(R.id.password_edInfoBar)).setEditorText(PASSWORD);
        // The same screen retried with the right password logs UID in and stores the sina binding
        // for wb1001.
        user.click(bind.findViewById(R.id.account_bind_button));
        assertLoggedIn(bind, UID);
        assertEquals(UID, GatewayStandIn.boundAccount("sina", "wb1001"));
    }
}
