/*
 * Drives the Share_a bridge through H5BridgeHarness and checks the JSON each share call sends back
 * to the page. Each step calls a bridge method, then finishes the share in one of two ways: by
 * building the entry activity from the intent the call started, or by clicking in the share
 * dialog. The answer is then read with page.answer(). The steps share one page and run in order.
 * OtherApps and the CTShareUtil instance are reset first, and a package named OtherApps.WECHAT is
 * installed before any share call.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;

import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.R;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.OtherApps;

/** Share_a: one, custom and system share answer the page with the share type or an error code. */
@RunWith(RobolectricTestRunner.class)
public class H5SharePluginTest {

    /**
     * Polls for up to 500 rounds, about five seconds of sleeping, and idles the page each round so
     * queued work can start an activity. Robolectric's getNextStartedActivity consumes the intent,
     * so each started activity is returned once. Throws AssertionError if none appears.
     */
    private static Intent nextStarted(H5BridgeHarness page) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            page.idle();
            Intent intent = shadowOf(page.activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    /**
     * Looks in the latest share dialog's grid for the item whose map holds the given CTShareType
     * under "sharetype", and clicks it. The == comparison works because CTShareType values are
     * enum constants. Clicks nothing when no item matches.
     */
    private static void pick(CTShareType type) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_gridView);
        ListAdapter channels = grid.getAdapter();
        for (int i = 0; i < channels.getCount(); i++) {
            if (((Map<?, ?>) channels.getItem(i)).get("sharetype") == type) {
                grid.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void sharesAnswerWithTheShareTypeOrTheErrorCode() throws Exception {
        OtherApps.reset();
        CTShareUtil.getInstance(null).resetInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = OtherApps.WECHAT;
        shadowOf(page.activity.getPackageManager()).installPackage(wechat);
        // Common fields spliced after each request's own keys, so every share carries the same
        // title, text and link.
        String model = "\"title\":\"t\",\"text\":\"text\",\"linkUrl\":\"http://m.example/p\",\"imageUrl\":\"\"";

        page.call("Share_a", "callOneShare", "{\"callback_tagname\":\"one\",\"shareType\":\"WeixinFriend\"," + model + "}");
        // Building the started entry activity completes the share. The answer carries the callback
        // tag and the share type with a CTShareType prefix.
        Robolectric.buildActivity(WXBaseEntryActivity.class, nextStarted(page)).setup();
        JSONObject shared = page.answer();
        assertEquals("one", shared.getString("tagname"));
        assertEquals("CTShareTypeWeixinFriend", shared.getJSONObject("param").getString("shareType"));

        page.call("Share_a", "callOneShare", "{\"callback_tagname\":\"qzone\",\"shareType\":\"QQZone\"," + model + "}");
        Robolectric.buildActivity(TencentEntryActivity.class, nextStarted(page)).setup();
        // The same flow for QQZone answers an error_code, the -201 string, instead of a share
        // type.
        assertEquals("(-201)分享失败", page.answer().getString("error_code"));

        // The custom share lists two entries. pick chooses the WeixinCircle entry in the dialog it
        // opens, and that share then completes like the single share above.
        page.call("Share_a", "callCustomShare", "{\"callback_tagname\":\"custom\",\"dataList\":[{\"shareType\":\"WeixinCircle\",\"text\":\"circle\"},"
                + "{\"shareType\":\"default\"," + model + "}]}");
        pick(CTShareType.CTShareTypeWeixinCircle);
        Robolectric.buildActivity(WXBaseEntryActivity.class, nextStarted(page)).setup();
        assertEquals("CTShareTypeWeixinCircle", page.answer().getJSONObject("param").getString("shareType"));

        page.call("Share_a", "callSystemShare", "{\"callback_tagname\":\"system\"," + model + "}");
        // Clicking the dialog's cancel button answers under the system tag with the -202 error
        // string.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_cancel_btn1).performClick();
        JSONObject cancelled = page.answer();
        assertEquals("system", cancelled.getString("tagname"));
        assertEquals("(-202)分享被取消", cancelled.getString("error_code"));
    }
}
