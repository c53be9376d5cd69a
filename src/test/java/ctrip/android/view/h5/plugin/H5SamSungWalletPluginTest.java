/*
 * Tests SamSungWallet_a. Show and download start the wallet's activities, check sends a broadcast,
 * and each request carries the ticket id and a result action. The helper replies by broadcasting
 * that action with a result code, which answers the page.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SamSungWallet_a: the ticket requests go to the wallet app, and its result broadcasts answer the page. */
@RunWith(RobolectricTestRunner.class)
public class H5SamSungWalletPluginTest {

    /**
     * Plays the wallet's part: checks the ticket id the plugin put in the request, broadcasts a
     * result on the request's RESULT_ACTION, idles so the receiver runs, and returns the page's
     * answer.
     */
    private static JSONObject walletAnswers(H5BridgeHarness page, Intent request, String resultCode) throws Exception {
        assertEquals("T-1", request.getStringExtra("TICKET_ID"));
        Intent result = new Intent(request.getStringExtra("RESULT_ACTION")).putExtra("RESULT_CODE", resultCode);
        RuntimeEnvironment.getApplication().sendBroadcast(result);
        page.idle();
        return page.answer();
    }

    @Test
    public void ticketRequestsReachTheWalletAndItsResultsAnswer() throws Exception {
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        // Closes each request's JSON after its callback_tagname.
        String ticket = "\"ticketID\":\"T-1\"}";

        page.call("SamSungWallet_a", "showTicketInSamSungWallet", "{\"callback_tagname\":\"show\"," + ticket);
        Intent show = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity", show.getComponent().getClassName());
        // With result code 100 the show answer carries no errorInfo.
        JSONObject shown = walletAnswers(page, show, "100");
        assertEquals("show", shown.getString("tagname"));
        assertFalse(shown.getJSONObject("param").has("errorInfo"));

        page.call("SamSungWallet_a", "downloadTicketInSamSungWallet", "{\"callback_tagname\":\"download\"," + ticket);
        Intent download = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity", download.getComponent().getClassName());
        // Code 300 gives a failed download with the fixed error text.
        JSONObject failed = walletAnswers(page, download, "300").getJSONObject("param");
        assertFalse(failed.getBoolean("isDownloadSuccess"));
        assertEquals("网络链接中断，下载票券失败", failed.getString("errorInfo"));

        // Check starts no activity; its request is the newest broadcast the application sent.
        page.call("SamSungWallet_a", "checkTicketInSamSungWallet", "{\"callback_tagname\":\"check\"," + ticket);
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent check = sent.get(sent.size() - 1);
        assertEquals("com.sec.android.wallet.action.CHECK_TICKET", check.getAction());
        // Replying 100 to the check reports the ticket as present in the wallet.
        JSONObject checked = walletAnswers(page, check, "100");
        assertEquals("check", checked.getString("tagname"));
        assertTrue(checked.getJSONObject("param").getBoolean("isInSamSungWallet"));
    }
}
