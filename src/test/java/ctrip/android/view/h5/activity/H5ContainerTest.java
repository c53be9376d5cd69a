/*
 * Tests the H5 page containers, their fragment's title bar and toolbar, and the H5Setting debug
 * screen. Pages are opened through H5BridgeHarness, either at a URL or from a started intent. It
 * exposes the activity, the fragment and the shadowed WebView. Intents a screen starts are taken
 * from the shadow of the activity that launched them. Several statics are changed by these tests,
 * and tearDown puts each back so the next test starts from the defaults.
 */
package ctrip.android.view.h5.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.view.h5.plugin.H5BridgeHarness;
import ctrip.android.view.h5.url.H5URL;
import ctrip.common.BusinessCommonParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class H5ContainerTest {

    @After
    public void tearDown() {
        // Removes the adapter installed by the debug console test.
        ReflectionHelpers.setStaticField(H5AdapterManager.class, "mH5Adapter", null);
        H5URL.kIs_Debug_Local = false;
        // Clears the history of addresses opened from H5Setting.
        H5Setting.nativeToH5 = new String[0];
        BusinessCommonParameter.CLIENT_ID = "";
    }

    @Test
    public void containerHostsAnOpenedPageWithTitleBarToolbarAndBackButton() throws Exception {
        // A client ID in the common parameters is sent as the mClientID header of the page
        // request.
        BusinessCommonParameter.CLIENT_ID = "12001234567890123456";
        H5BridgeHarness list = new H5BridgeHarness("https://m.travelco.example/list");
        // With targetMode 2, openUrl starts a new container activity, and its intent builds the
        // detail page.
        list.call("Util_a", "openUrl", "{'openUrl':'https://m.travelco.example/detail','targetMode':2,'title':'详情'}");
        H5BridgeHarness detail = new H5BridgeHarness(shadowOf(list.activity).getNextStartedActivity());

        // "from_native_page=1" is appended, joined with "?" because the address had no query yet.
        assertEquals("https://m.travelco.example/detail?from_native_page=1", detail.webView.getLastLoadedUrl());
        assertEquals("12001234567890123456", detail.webView.getLastAdditionalHttpHeaders().get("mClientID"));
        assertEquals("详情", detail.fragment.mCenterTitle.getText().toString());
        assertEquals(View.VISIBLE, detail.fragment.mTitleView.getVisibility());
        // The title bar and bottom toolbar are both shown for this page.
        assertEquals(View.VISIBLE, detail.fragment.bottomBinner.getVisibility());

        detail.fragment.reFresh.performClick();
        // reFresh reloads the page once.
        assertEquals(1, detail.webView.getReloadInvocations());
        detail.webView.setCanGoBack(true);
        detail.fragment.goPre.performClick();
        detail.fragment.mLeftBtn.performClick();
        // While the WebView can go back, goPre and mLeftBtn each call goBack, giving two
        // invocations, and the activity stays open.
        assertEquals(2, detail.webView.getGoBackInvocations());
        assertFalse(detail.activity.isFinishing());
        detail.webView.setCanGoBack(false);
        detail.fragment.mLeftBtn.performClick();
        // With no history left, the left button finishes the activity.
        assertTrue(detail.activity.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsOnePageInEachContainer() {
        // A raw Class array is used because generic arrays cannot be created; both containers get
        // the same check.
        for (Class<? extends H5Container> container : new Class[] {H5Container.class, H5AdvContainer.class}) {
            Intent intent = new Intent().putExtra(H5Container.URL_LOAD, "https://m.travelco.example/detail");
            // recreate() destroys and rebuilds the activity the way a configuration change does.
            H5Container turned = Robolectric.buildActivity(container, intent).setup().recreate().get();
            ViewGroup content = (ViewGroup) turned.findViewById(android.R.id.content);
            // The content view has exactly one child, the recreated fragment's view, with no copy
            // left from before.
            assertEquals(1, content.getChildCount());
            assertSame(turned.h5Fragment.getView(), content.getChildAt(0));
        }
    }

    @Test
    public void settingOpensFromTheDebugConsoleAndItsButtonsDoWhatTheySay() throws Exception {
        // With isTest() true, mSetBtn opens H5Setting.
        ReflectionHelpers.setStaticField(H5AdapterManager.class, "mH5Adapter", new DefaultH5AdapterImpl() {
            @Override
            public boolean isTest() {
                return true;
            }
        });
        H5BridgeHarness page = new H5BridgeHarness("https://m.travelco.example/list");
        page.fragment.mSetBtn.performClick();
        Intent opened = shadowOf(page.activity).getNextStartedActivity();
        H5Setting setting = Robolectric.buildActivity(H5Setting.class, opened).setup().get();

        Button env = (Button) setting.findViewById(R.id.env_btn);
        // The environment button starts at FAT and cycles FAT, LPT, UAT, then FAT again, its text
        // naming the current and next environment.
        assertEquals("当前FAT，点击切换LPT", env.getText().toString());
        env.performClick();
        assertEquals("当前LPT，点击切换UAT", env.getText().toString());
        env.performClick();
        assertEquals("当前UAT，点击切换FAT", env.getText().toString());

        setting.findViewById(R.id.test_h5).performClick();
        assertEquals("http://qunit-test.example/qunit/m.html?disable_webview_cache_key=1",
                shadowOf(setting).getNextStartedActivity().getStringExtra(H5Container.URL_LOAD));

        String demo = "http://m.travelco.example/webapp/demo?title=Demo";
        ((EditText) setting.findViewById(R.id.h5_path)).setText(demo);
        // An http address typed into h5_path opens in H5AdvContainer.
        setting.findViewById(R.id.load_h5).performClick();
        Intent adv = shadowOf(setting).getNextStartedActivity();
        assertEquals(H5AdvContainer.class.getName(), adv.getComponent().getClassName());
        setting.findViewById(R.id.test_native_to_h5).performClick();
        ListView history = (ListView) setting.findViewById(R.id.list_h5_native);
        // The address just loaded is the first history entry.
        assertEquals(demo, history.getAdapter().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(history).performItemClick(0);
        // Clicking a history entry reopens its address.
        assertEquals(demo, shadowOf(setting).getNextStartedActivity().getStringExtra(H5Container.URL_LOAD));

        H5BridgeHarness advPage = new H5BridgeHarness(adv);
        assertTrue(advPage.fragment instanceof H5AdvFragment);
        // The address already has a query, so the marker is joined with "&".
        assertEquals(demo + "&from_native_page=1", advPage.webView.getLastLoadedUrl());
        // The title bar shows the value of the title query parameter.
        assertEquals("Demo", advPage.fragment.mCenterTitle.getText().toString());
        assertEquals(View.VISIBLE, advPage.fragment.bottomBinner.getVisibility());
    }

    @Test
    public void settingOpensLocalPagesFromTheirZipAndSwitchesToLocalDebugging() throws Exception {
        // Local pages and their zips live under external storage.
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        zip(new File(sdcard, "webapp.zip"), "webapp/mkt/index.html");
        H5Setting setting = Robolectric.buildActivity(H5Setting.class).setup().get();

        // Each local page comes from its own zip, unpacked when it is first opened.
        for (String name : new String[] {"demo", "other"}) {
            zip(new File(sdcard, name + ".zip"), name + "/index.html");
            ((EditText) setting.findViewById(R.id.h5_path)).setText("/" + name + "/index.html");
            setting.findViewById(R.id.load_h5).performClick();
            Intent opened = null;
            // Unpacking finishes off the main looper. Each round idles the looper, checks for a
            // started activity and sleeps 10 ms, for up to 30 s.
            for (long end = System.currentTimeMillis() + 30000; opened == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(setting).getNextStartedActivity();
            }
            // The opened URL is a file URL into the unpacked "webapp" folder.
            assertEquals("file://" + sdcard + "/webapp/" + name + "/index.html", opened.getStringExtra(H5Container.URL_LOAD));
            assertTrue(new File(sdcard, "webapp/" + name + "/index.html").isFile());
        }

        // open_local turns local debugging on, unpacks webapp.zip into the same folder and deletes
        // the zip.
        setting.findViewById(R.id.open_local).performClick();
        assertTrue(H5URL.kIs_Debug_Local);
        assertTrue(new File(sdcard, "webapp/mkt/index.html").isFile());
        assertFalse(new File(sdcard, "webapp.zip").exists());
    }

    private static void zip(File zip, String entry) throws Exception {
        // Creates the zip's parent folders so the stream can be opened.
        zip.getParentFile().mkdirs();
        // Writes one entry holding "<html></html>"; close() finishes both the entry and the
        // archive.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(entry));
        out.write("<html></html>".getBytes("UTF-8"));
        out.close();
    }
}
