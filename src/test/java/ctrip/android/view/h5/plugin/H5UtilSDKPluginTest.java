/*
 * Exercises the Util_a bridge methods, plus Page_a.setPageName, through H5BridgeHarness pages
 * loaded from a local hybrid module path or an https URL. Calls that answer at once return the
 * answer JSON from call. openUrl without a tag, downloadData and savePhoto by URL return null
 * instead, and their answers are collected with awaitAnswer. Some tests use two harnesses, a lower
 * page and one created above it: backToLast hands a string to the page below, and
 * refreshNativePage reloads the page with a given name. The back-key test shows the native side
 * asking the page through a javascript: URL that calls Util_a.setValue with a Base64 JSON message.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.TextView;

import ctrip.android.am.MainActivity;
import ctrip.android.view.h5.activity.H5Container;
import ctrip.android.view.h5.activity.R;
import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.FileService;
import standin.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
public class H5UtilSDKPluginTest {
    /**
     * Lower page on the mkt module's apps/index.html#home, rebuilt before each test.
     */
    private H5BridgeHarness page;

    @Before
    public void setUp() {
        // The application context must be set before H5URL builds the module path and before the
        // page is made.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        page = new H5BridgeHarness(H5URL.getHybridModuleFolderPath("mkt") + "apps/index.html#home");
    }

    @Test
    public void toastNetworkAndInstalledAppsAnswer() throws Exception {
        // Requests use single quotes, which org.json's lenient parser accepts.
        assertEquals("t1", page.call("Util_a", "showToast", "{'callback_tagname':'t1','toast':'hello'}").getString("tagname"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        JSONObject net = page.call("Util_a", "checkNetworkStatus", "{'callback_tagname':'net'}").getJSONObject("param");
        assertTrue(net.getBoolean("hasNetwork"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        shadowOf(page.activity.getPackageManager()).installPackage(info);
        // Only the package installed on the shadow package manager answers isInstalledApp true; an
        // unknown name answers false.
        assertTrue(page.call("Util_a", "checkAppInstallStatus", "{'callback_tagname':'app','packageName':'com.example.other'}")
                .getJSONObject("param").getBoolean("isInstalledApp"));
        assertFalse(page.call("Util_a", "checkAppInstallStatus", "{'callback_tagname':'app','packageName':'com.example.none'}")
                .getJSONObject("param").getBoolean("isInstalledApp"));
    }

    @Test
    public void answerIsWithheldFromAPageTheAppDoesNotTrust() throws Exception {
        // A page from an unknown host gets no answer, so call returns null. A page on the https
        // host used elsewhere in these tests is answered under its tag.
        H5BridgeHarness other = new H5BridgeHarness("http://pages.invalid/index.html");
        assertNull(other.call("Util_a", "checkNetworkStatus", "{'callback_tagname':'net'}"));
        H5BridgeHarness own = new H5BridgeHarness("https://m.travelco.example/webapp/index.html");
        assertEquals("net", own.call("Util_a", "checkNetworkStatus", "{'callback_tagname':'net'}").getString("tagname"));
    }

    @Test
    public void openUrlOpensEachTargetMode() throws Exception {
        // targetMode 0 with no tag returns null and loads the URL in the current web view.
        assertNull(page.call("Util_a", "openUrl", "{'openUrl':'https://m.travelco.example/a','targetMode':0}"));
        assertEquals("https://m.travelco.example/a", page.webView.getLastLoadedUrl());

        // targetMode 2 starts a new H5Container with the URL and page name. isShowLoadingPage true
        // becomes HIDE_LOADING_PAGE_FOR_ONLINE_URL false; reading that extra with a default of
        // true means a missing extra fails the check.
        assertEquals("o", page.call("Util_a", "openUrl", "{'callback_tagname':'o','openUrl':'https://m.travelco.example/b','targetMode':2,'pageName':'b','isShowLoadingPage':true}").getString("tagname"));
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.travelco.example/b", opened.getStringExtra(H5Container.URL_LOAD));
        assertEquals("b", opened.getStringExtra(H5Container.PAGE_NAME));
        assertFalse(opened.getBooleanExtra(H5Container.HIDE_LOADING_PAGE_FOR_ONLINE_URL, true));

        page.call("Util_a", "openUrl", "{'openUrl':'car/index.html','targetMode':4}");
        assertEquals(H5URL.getHybridModleFolderPath() + "car/index.html",
                shadowOf(page.activity).getNextStartedActivity().getStringExtra(H5Container.URL_LOAD));

        // targetMode 1 starts an intent whose data is the scheme URL, and finishes the current
        // activity.
        page.call("Util_a", "openUrl", "{'openUrl':'ctripmktdiscount://wireless/x','targetMode':1}");
        assertEquals("ctripmktdiscount://wireless/x", shadowOf(page.activity).getNextStartedActivity().getDataString());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void backToHomeOpensTheHomeScreenThroughTheAppsScheme() throws Exception {
        // backToHome starts an intent that the package manager resolves to an activity alias
        // targeting MainActivity, then finishes the page.
        page.call("Util_a", "backToHome", "{}");
        Intent home = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                page.activity.getPackageManager().resolveActivity(home, 0).activityInfo.targetActivity);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void backToLastHandsItsStringToThePageBelow() throws Exception {
        // The lower page finishes loading and is paused and stopped before the page above is
        // created, as happens when one activity covers another.
        page.finishLoading();
        page.controller.pause().stop();
        H5BridgeHarness above = new H5BridgeHarness("https://m.travelco.example/above");
        above.call("Util_a", "backToLast", "{'callbackString':'chosen'}");
        assertTrue(above.activity.isFinishing());

        // Restarting and idling the lower page delivers web_view_did_appear carrying the
        // callbackString that backToLast passed.
        page.controller.restart();
        page.idle();
        JSONObject appeared = page.answer();
        assertEquals("web_view_did_appear", appeared.getString("tagname"));
        assertEquals("chosen", appeared.getJSONObject("param").getString("callbackString"));
    }

    @Test
    public void refreshNativePageReloadsTheNamedPage() throws Exception {
        // Names the lower page orders. refreshNativePage, called from the upper page, reloads only
        // the web view with that name, so the upper one counts no reload.
        page.call("Page_a", "setPageName", "{'pageName':'orders'}");
        H5BridgeHarness above = new H5BridgeHarness("https://m.travelco.example/above");
        assertEquals("r", above.call("Util_a", "refreshNativePage", "{'callback_tagname':'r','pageName':'orders'}").getString("tagname"));
        assertEquals(1, page.webView.getReloadInvocations());
        assertEquals(0, above.webView.getReloadInvocations());
    }

    @Test
    public void clipboardCopiesAndReadsBack() throws Exception {
        page.call("Util_a", "copyToClipboard", "{'callback_tagname':'c','copyString':'HK1234'}");
        // Reads the clipboard through the activity's system service to check copyToClipboard
        // directly.
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HK1234", clipboard.getText().toString());

        JSONObject read = page.call("Util_a", "readCopiedStringFromClipboard", "{'callback_tagname':'p'}");
        assertEquals("HK1234", read.getJSONObject("param").getString("copiedString"));
        // The latest toast uses a custom layout, whose toast_message text is checked.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("已复制", toast.getText().toString());
    }

    @Test
    public void downloadDataSavesTheFileInThePagesSandbox() throws Exception {
        // FileService.put serves the bytes and returns their URL. The download answers later, and
        // the file lands in wb_cache followed by the module name under the hybrid webapp path:
        // here wb_cache/mkt, because pageUrl is in the mkt module.
        FileService.install();
        String url = FileService.put("ticket.pdf", "PDF-BYTES".getBytes("UTF-8"));
        String pageUrl = H5URL.getHybridModleFolderPath() + "mkt/apps/index.html";
        assertNull(page.call("Util_a", "downloadData", "{'callback_tagname':'d','downloadUrl':'" + url + "','pageUrl':'" + pageUrl + "','suffix':'pdf'}"));

        JSONObject saved = page.awaitAnswer().getJSONObject("param");
        File file = new File(saved.getString("savedPath"));
        assertEquals(new File(H5URL.getHybridWebappAbsolutePath(), "wb_cache/mkt").getCanonicalPath(), file.getParentFile().getCanonicalPath());
        assertEquals("PDF-BYTES", FileUtil.readFile(file.getPath()));

        String direct = FileService.put("ticket2.pdf", "PDF-DIRECT".getBytes("UTF-8"));
        // With isIgnoreHttpsCertification, savedPath is matched by file name only, inside the same
        // folder as the first download.
        page.call("Util_a", "downloadData", "{'callback_tagname':'d','downloadUrl':'" + direct + "','pageUrl':'" + pageUrl + "','suffix':'pdf','isIgnoreHttpsCertification':true}");
        String relative = page.awaitAnswer().getJSONObject("param").getString("savedPath");
        assertEquals("PDF-DIRECT", FileUtil.readFile(new File(file.getParentFile(), new File(relative).getName()).getPath()));

        String missing = HttpStandIn.url("/files/gone.pdf");
        // For a URL with nothing served, the answer echoes downloadUrl and carries the
        // download-failed error_code in param.
        page.call("Util_a", "downloadData", "{'callback_tagname':'d','downloadUrl':'" + missing + "','pageUrl':'" + pageUrl + "'}");
        assertEquals(missing, page.awaitAnswer().getJSONObject("param").getString("downloadUrl"));
        assertEquals("下载文件失败", page.answer().getJSONObject("param").getString("error_code"));
    }

    @Test
    public void savePhotoWritesTheImageAndAsksForAMediaScan() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed to PNG and Base64-encoded with NO_WRAP gives a small valid
        // image with no line breaks to break the JSON string.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        JSONObject answer = page.call("Util_a", "savePhoto", "{'callback_tagname':'s','photoBase64String':'" + base64 + "','imageName':'card'}");
        assertEquals("s", answer.getString("tagname"));
        assertFalse(answer.has("error_code"));
        // The saved file is found through the first broadcast, a media-scan request. It lies in
        // FileUtil.FOLDER/shortcut and is named from imageName with a .jpg ending.
        Intent scan = shadowOf(page.activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.isFile());
        assertEquals(new File(FileUtil.FOLDER, "shortcut"), saved.getParentFile());
        assertTrue(saved.getName().startsWith("card") && saved.getName().endsWith(".jpg"));

        FileService.install();
        String photoUrl = FileService.put("card.png", png.toByteArray());
        // With photoUrl the image is fetched first, so call returns null and the answer arrives
        // through awaitAnswer.
        assertNull(page.call("Util_a", "savePhoto", "{'callback_tagname':'s2','photoUrl':'" + photoUrl + "','imageName':'card2'}"));
        JSONObject fetched = page.awaitAnswer();
        assertEquals("s2", fetched.getString("tagname"));
        assertFalse(fetched.has("error_code"));
    }

    @Test
    public void systemShareOpensTheShareSheetAndAnswersItsResult() throws Exception {
        page.call("Util_a", "callSystemShare", "{'callback_tagname':'share','title':'T','text':'text','linkUrl':'https://m.travelco.example/x'}");
        // The cancel button comes from the app module's R, not the imported activity R. Cancelling
        // answers the -202 error string with shareType CTShareTypeCancel.
        ShadowDialog.getLatestDialog().findViewById(ctrip.android.am.R.id.share_sdk_cancel_btn1).performClick();
        JSONObject answer = page.awaitAnswer();
        assertEquals("share", answer.getString("tagname"));
        assertEquals("(-202)分享被取消", answer.getString("error_code"));
        assertEquals("CTShareTypeCancel", answer.getJSONObject("param").getString("shareType"));
    }

    @Test
    public void backKeyAsksThePageThroughTheEvalChannel() throws Exception {
        // Back first asks the page: the native side loads a javascript: URL calling
        // window.Util_a.setValue with a NO_WRAP Base64 JSON message tagged back.
        page.activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        String eval = page.webView.getLastLoadedUrl();
        assertTrue(eval.startsWith("javascript:window.Util_a.setValue("));
        String back = Base64.encodeToString("{\"tagname\":\"back\",\"param\":\"\"}".getBytes(), Base64.NO_WRAP);
        assertTrue(eval.contains(back));

        // Answering setValue with true keeps the activity open through a one-second idle. A second
        // back press, left unanswered, finishes it once a second has passed.
        page.call("Util_a", "setValue", "true");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(page.activity.isFinishing());

        page.activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.activity.isFinishing());
    }
}
