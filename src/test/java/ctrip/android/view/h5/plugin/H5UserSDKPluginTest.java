/*
 * Runs the User_a login calls end to end: the bridge opens CtripLoginActivity, the test fills in
 * and submits the form, and the page then gets its answer. setUp clears GatewayStandIn's accounts
 * and adds one member. It also points the login's DNS host and DEV host and port at GatewayStandIn
 * on localhost, selects DEV, and points the client-id bind URL at ClientIdService, all before the
 * page is created. Member login, register and non-member login each answer under the callback tag
 * passed in. Once a member is logged in, later memberLogin and initMemberH5Info calls answer at
 * once; logout ends that.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import ctrip.business.login.CTLogin;
import ctrip.business.login.R;
import ctrip.business.login.ScreenUser;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.model.CtripLoginModel;
import ctrip.business.login.view.CtripLoginActivity;
import ctrip.business.login.widget.CtripEditText;
import ctrip.business.login.widget.CtripEditableInfoBar;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ClientIdService;
import standin.GatewayStandIn;

/** User_a: member, register and non-member login through the login screen against the gateway stand-in, the page's user info, logout. */
@RunWith(RobolectricTestRunner.class)
public class H5UserSDKPluginTest {

    /**
     * Rebuilt by setUp before each test, after the login settings are in place.
     */
    private H5BridgeHarness page;

    @Before
    public void setUp() throws Exception {
        GatewayStandIn.clear();
        GatewayStandIn.addAccount("M100000001", "13812345678", "abc123");
        // The DNS host and DEV IP both go to localhost, and the DEV port to the one
        // GatewayStandIn.start() returns, before setEnvironment selects DEV.
        CTLogin.MAIN_SERVER_DNS = "127.0.0.1";
        CTLoginConfig.MAIN_IP_DEV = "127.0.0.1";
        CTLoginConfig.MAIN_PORT_DEV = GatewayStandIn.start();
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.DEV);
        H5UserSDKPlugin.BIND_CLIENTID_UID_URL = ClientIdService.install();
        page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#discount/me");
    }

    @Test
    public void memberLoginAnswersTheUserAndLogoutAnswersUserLogout() throws Exception {
        // Before any login, logout still answers under user_logout, and auto login answers without
        // a param.
        assertEquals("user_logout", page.call("User_a", "userLogout").getString("tagname"));
        assertFalse(page.call("User_a", "memberAutoLogin", "{\"callback_tagname\":\"auto\"}").has("param"));

        // With nobody logged in, memberLogin returns null at once. It opens the login screen and
        // answers only after the form is submitted.
        assertEquals(null, page.call("User_a", "memberLogin", "{\"callback_tagname\":\"login\"}"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        CtripLoginActivity login = Robolectric.buildActivity(CtripLoginActivity.class, opened).setup().get();
        ((CtripEditableInfoBar) login.findViewById(R.id.user_edInfoBar)).setEditorText("M100000001");
        ((CtripEditText) login.findViewById(R.id.passwordButton)).setEditorText("abc123");
        Thread.sleep(510);
        login.findViewById(R.id.button_login_update).performClick();
        JSONObject answer = page.awaitAnswer();
        assertEquals("login", answer.getString("tagname"));
        assertEquals("M100000001", answer.getJSONObject("param").getJSONObject("data").getString("UserName"));
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());

        // With the member logged in, memberLogin answers at once with the same user.
        // initMemberH5Info carries that user plus platform "2".
        JSONObject again = page.call("User_a", "memberLogin", "{\"callback_tagname\":\"login2\"}");
        assertEquals("M100000001", again.getJSONObject("param").getJSONObject("data").getString("UserName"));
        JSONObject info = page.call("User_a", "initMemberH5Info", "{\"callback_tagname\":\"info\"}").getJSONObject("param");
        assertEquals("M100000001", info.getJSONObject("userInfo").getJSONObject("data").getString("UserName"));
        assertEquals("2", info.getString("platform"));

        assertEquals("done", page.call("User_a", "finishedLogin", "{\"callback_tagname\":\"done\"}").getString("tagname"));
        // finishedLogin sends a broadcast with the login action; only the application's last
        // broadcast is checked.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("ctrip.android.view.broadcast.action.login", sent.get(sent.size() - 1).getAction());

        JSONObject logout = page.call("User_a", "userLogout");
        assertTrue(logout.getJSONObject("param").getBoolean("success"));
        assertFalse(page.call("User_a", "memberAutoLogin", "{\"callback_tagname\":\"auto\"}").has("param"));
    }

    @Test
    public void registerAndNonMemberLoginAnswerUnderTheirOwnTags() throws Exception {
        ScreenUser user = new ScreenUser();
        assertNull(page.call("User_a", "memberRegister", "{\"callback_tagname\":\"register\"}"));
        CtripLoginActivity login = Robolectric.buildActivity(CtripLoginActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        ((CtripEditableInfoBar) login.findViewById(R.id.user_edInfoBar)).setEditorText("M100000001");
        ((CtripEditText) login.findViewById(R.id.passwordButton)).setEditorText("abc123");
        // The submit button is clicked through ScreenUser. Register answers under its own tag,
        // then logout clears the member before the non-member steps.
        user.click(login.findViewById(R.id.button_login_update));
        assertEquals("register", page.awaitAnswer().getString("tagname"));
        page.call("User_a", "userLogout");

        // isShowNonMemberLogin true makes memberLogin open the screen with showMemberOrNot set.
        // nonMemberLogin sets it without any flag.
        page.call("User_a", "memberLogin", "{\"callback_tagname\":\"login\",\"isShowNonMemberLogin\":true}");
        assertTrue(offersNonMemberLogin(shadowOf(page.activity).getNextStartedActivity()));

        page.call("User_a", "nonMemberLogin", "{\"callback_tagname\":\"guest\"}");
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertTrue(offersNonMemberLogin(opened));
        CtripLoginActivity guest = Robolectric.buildActivity(CtripLoginActivity.class, opened).setup().get();
        // Pressing the not-member button answers under guest with IsNonUser true in data.
        user.click(guest.findViewById(R.id.not_member_login));
        JSONObject answer = page.awaitAnswer();
        assertEquals("guest", answer.getString("tagname"));
        assertTrue(answer.getJSONObject("param").getJSONObject("data").getBoolean("IsNonUser"));
    }

    /**
     * Reads the serialized LoginModelBuilder extra from the login intent and returns its
     * showMemberOrNot flag.
     */
    private static boolean offersNonMemberLogin(Intent loginScreen) {
        return ((CtripLoginModel.LoginModelBuilder) loginScreen.getSerializableExtra("LoginModelBuilder")).showMemberOrNot;
    }
}
