/*
 * Launches SplashActivity under Robolectric and checks what a first and a repeat launch show, when
 * each moves on to MainActivity, and the one-time unpacking of the bundled web app. Each test
 * builds the splash with setup(). Time is then driven by idling the main looper, or by polling
 * real time when the work finishes off the main looper. The launch count is kept as a string under
 * "count" in the default shared preferences, so a test seeds it before building the splash to
 * choose which launch it is.
 */
package ctrip.android.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import ctrip.android.am.service.BootService;
import ctrip.android.view.h5.activity.H5UnZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ClientIdService;
import standin.UbtCollector;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        UbtCollector.install();
        context = RuntimeEnvironment.getApplication();
        // The splash's boot work requests its client ID from BootService.GET_CLIENTID_URL, so this
        // is set to the URL from ClientIdService.install() before any splash is built.
        BootService.GET_CLIENTID_URL = ClientIdService.install();
    }

    @Test
    public void firstLaunchCountsOneAndShowsTheWelcomePageWhoseLinkOpensTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With no stored count the splash writes "1", which makes this the first launch.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(context).getString("count", ""));
        assertEquals("file:///android_asset/startup/index.html", shownUrl(splash));
        // Ten seconds of looper time pass with no activity started and the splash still open, so a
        // first launch waits on the welcome page rather than on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The page has no WebViewClient: the system opens its link as a browsable VIEW intent.
        String page = new Scanner(context.getAssets().open("startup/index.html"), "UTF-8").useDelimiter("\\A").next();
        // The first href in the page is taken as the link the user taps.
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        assertTrue(href.find());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(href.group(1))).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo opens = context.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        // targetActivity is filled only when the match is an activity-alias, so the link resolves
        // through an alias whose target is MainActivity.
        assertEquals(MainActivity.class.getName(), opens.activityInfo.targetActivity);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        // Starting MainActivity with the link intent is what ends the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void repeatLaunchCountsUpAndOpensTheMainScreenAfterThreeSeconds() {
        // Seeding "4" makes this a repeat launch, and the splash stores the count back as a
        // string, so the value checked next is "5".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("count", "4").commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(context).getString("count", ""));
        assertEquals("file:///android_asset/startup/index2.html", shownUrl(splash));
        // Nothing has started at 2900 ms. The next 100 ms brings the total to exactly 3000 ms,
        // when MainActivity is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void webAppIsUnpackedOnceAndAnnounced() throws Exception {
        // The flag is static and a launch sets it, so it is cleared here to make this launch start
        // the unpacking again.
        ReflectionHelpers.setStaticField(SplashActivity.class, "h5AndTrainInitStarted", false);

        Robolectric.buildActivity(SplashActivity.class).setup();

        File webapp = context.getDir("ctripwebapp", Context.MODE_PRIVATE);
        File home = new File(webapp, "mkt/apps/index.html");
        long end = System.currentTimeMillis() + 30000;
        // Unpacking runs off the main looper, so the test sleeps in real time, for at most 30 s,
        // until the success broadcast appears; the asserts below fail if it never does.
        while (!unzipAnnounced() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(unzipAnnounced());
        // This passes as soon as any value in the "h5_hybrid" preferences is Boolean true; the key
        // itself is not checked.
        assertTrue(unzipFlag());
        assertTrue(home.isFile());
        assertTrue(new File(webapp, "updateservice/index.html").isFile());

        // Once per version: a later unpacking finds the flag and leaves the pages as they are.
        home.delete();
        // The second unpacking still reports success, yet the deleted home page stays missing.
        assertTrue(new H5UnZipUtil().unZipAssetToPosition());
        assertFalse(home.exists());
    }

    private static boolean unzipAnnounced() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walks an array copy of the recorded broadcasts and matches on the action alone.
        for (Intent intent : broadcasts.toArray(new Intent[0])) {
            if (H5UnZipUtil.TAG_UNZIP_HYBRID_SUCCESS.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private boolean unzipFlag() {
        for (Object value : context.getSharedPreferences("h5_hybrid", Context.MODE_PRIVATE).getAll().values()) {
            if (Boolean.TRUE.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String shownUrl(SplashActivity splash) {
        // Expects the splash's content view to hold a WebView as its first child; any other layout
        // throws ClassCastException here.
        WebView webView = (WebView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
