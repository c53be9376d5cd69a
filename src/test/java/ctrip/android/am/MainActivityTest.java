/*
 * Robolectric tests that drive the app from its splash screen into the main activity and check the
 * four-button tab host and the separately hosted hybrid update page. The setup runs the splash,
 * takes the intent it starts, and builds the main activity from it, so each test begins where a
 * user would after launch. Each test checks which fragment the tab host reports as current, which
 * web address that fragment's web view last loaded, and which tab buttons are selected.
 */
package ctrip.android.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import ctrip.android.am.fragment.EasyBookingH5Fragment;
import ctrip.android.am.fragment.HomePageH5Fragment;
import ctrip.android.am.fragment.HotSalesH5Fragment;
import ctrip.android.am.fragment.HybridUpdateH5Fragment;
import ctrip.android.am.fragment.MyCtripH5Fragment;
import ctrip.android.am.service.BootService;
import ctrip.android.am.widget.CtripFragmentTabHost;
import ctrip.android.view.h5.activity.H5Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.ClientIdService;
import standin.UbtCollector;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Common prefix of the local web addresses that the tests expect the fragments to load.
     */
    private static final String WEBAPP = "file:///data/data/ctrip.android.am/app_ctripwebapp/";

    /**
     * Kept so a test can recreate the same activity, as in a screen turn.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CtripFragmentTabHost tabHost;

    @Before
    public void setUp() throws Exception {
        UbtCollector.install();
        BootService.GET_CLIENTID_URL = ClientIdService.install();
        // Committed synchronously before the splash is built, so the value is already stored when
        // the splash runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("count", "1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper by three seconds, so splash work posted with a delay up
        // to that long runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Starting the main activity with the splash's own intent keeps whatever extras the splash
        // passed.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        // Runs main-thread tasks still queued after setup, such as posted fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        tabHost = (CtripFragmentTabHost) main.findViewById(R.id.tab_host);
    }

    @Test
    public void mainScreenShowsTheHomeTabAndAddsTheHybridUpdatePage() {
        assertEquals("home", tabHost.getCurrentTab().tag);
        assertTrue(tabHost.getCurrentTab().fragment instanceof HomePageH5Fragment);
        assertEquals(WEBAPP + "mkt/apps/index.html#home?from_native_page=1", shownUrl(tabHost.getCurrentTab().fragment));
        assertSelectedOnly(R.id.home);
        WebSettings settings = ((H5Fragment) tabHost.getCurrentTab().fragment).mWebView.getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());

        Fragment update = main.getSupportFragmentManager().findFragmentByTag("hybridupdate");
        assertTrue(update instanceof HybridUpdateH5Fragment);
        // The update page's view must sit in its own container, not in the tab host.
        assertEquals(R.id.hybridupdate_container, ((View) update.getView().getParent()).getId());
        assertEquals(WEBAPP + "updateservice/index.html#hybridupdate?from_native_page=1", shownUrl(update));
    }

    @Test
    public void eachTabButtonShowsItsTabAndMarksOnlyItself() {
        click(R.id.sales, "sales", HotSalesH5Fragment.class, "https://m.travel-portal.example/webapp/deals/index?from_native_page=1");
        click(R.id.easyBooking, "easybooking", EasyBookingH5Fragment.class, WEBAPP + "mkt/apps/index.html#book?from_native_page=1");
        click(R.id.myctrip, "myctrip", MyCtripH5Fragment.class, WEBAPP + "mkt/apps/index.html#discount/me?from_native_page=1");
        // Held so that, after switching back to home, the test can check this fragment was hidden.
        Fragment myctrip = tabHost.getCurrentTab().fragment;
        click(R.id.home, "home", HomePageH5Fragment.class, WEBAPP + "mkt/apps/index.html#home?from_native_page=1");
        assertTrue(myctrip.isHidden());
    }

    @Test
    public void clickingTheShownTabDoesNothing() {
        // Clearing the mark first means a handled click would set it again; the click is ignored
        // only if the fragment stays the same and the mark stays cleared.
        main.findViewById(R.id.home).setSelected(false);
        Fragment home = tabHost.getCurrentTab().fragment;

        main.findViewById(R.id.home).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(home, tabHost.getCurrentTab().fragment);
        assertFalse(main.findViewById(R.id.home).isSelected());
    }

    @Test
    public void turningTheScreenKeepsOneHybridUpdatePageAndShowsOnlyTheHomeTab() {
        click(R.id.sales, "sales", HotSalesH5Fragment.class, "https://m.travel-portal.example/webapp/deals/index?from_native_page=1");
        // Recreation replaces the activity and its views, so the activity and the tab host must be
        // looked up again.
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        tabHost = (CtripFragmentTabHost) main.findViewById(R.id.tab_host);

        // A restored update page plus a newly added one would give two children here.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.hybridupdate_container)).getChildCount());
        int shown = 0;
        // Counts the tab host's visible children; exactly one may show, even though sales was
        // current before the turn.
        for (int i = 0; i < tabHost.getChildCount(); i++) {
            shown += tabHost.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(tabHost.getCurrentTab().fragment.isVisible());
        assertEquals("home", tabHost.getCurrentTab().tag);
    }

    /**
     * Clicks a button, runs the queued work, then checks the current tab's tag, fragment class,
     * visibility, loaded address and button marks.
     */
    private void click(int buttonId, String tag, Class<?> fragmentClass, String url) {
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CtripFragmentTabHost.TabInfo tab = tabHost.getCurrentTab();
        assertEquals(tag, tab.tag);
        assertTrue(fragmentClass.isInstance(tab.fragment));
        assertTrue(tab.fragment.isVisible());
        assertEquals(url, shownUrl(tab.fragment));
        assertSelectedOnly(buttonId);
    }

    /**
     * Each of the four buttons must be selected exactly when it is the given one.
     */
    private void assertSelectedOnly(int buttonId) {
        for (int id : new int[] {R.id.home, R.id.sales, R.id.easyBooking, R.id.myctrip}) {
            assertEquals(id == buttonId, main.findViewById(id).isSelected());
        }
    }

    /**
     * Reads the address last loaded into the fragment's web view; the cast throws if the fragment
     * is not an H5Fragment.
     */
    private static String shownUrl(Fragment fragment) {
        return shadowOf(((H5Fragment) fragment).mWebView).getLastLoadedUrl();
    }
}
