/*
 * Checks Pay_a. checkPayAppInstallStatus reports weixinPay false until a package of that name is
 * installed in the package manager shadow, and callPay loads the pay page into the page's own
 * WebView.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay_a: the pay page loads in the same view; the pay app counts as installed when the device has it. */
@RunWith(RobolectricTestRunner.class)
public class H5PayPluginTest {

    @Test
    public void payLoadsThePayPageAndChecksThePayApp() throws Exception {
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        String check = "{\"callback_tagname\":\"pay_app\"}";
        assertFalse(page.call("Pay_a", "checkPayAppInstallStatus", check).getJSONObject("param").getBoolean("weixinPay"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the package into the shadow is enough for the next check to report true.
        shadowOf(page.activity.getPackageManager()).installPackage(wechat);
        assertTrue(page.call("Pay_a", "checkPayAppInstallStatus", check).getJSONObject("param").getBoolean("weixinPay"));

        // The param string is appended to the pay page address after '#'.
        page.call("Pay_a", "callPay", "{\"param\":\"order=42\"}");
        assertEquals("https://pay.example/webapp/payment2/index.html#order=42", page.webView.getLastLoadedUrl());
    }
}
