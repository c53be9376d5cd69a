/*
 * Runs the whole app on Robolectric from one JUnit method and prints what a user would see instead
 * of asserting anything. start() first writes the URL, host and port fields of the app's network
 * classes to the values returned by the install() and start() helpers, so later requests go to
 * them. It then drives two SplashActivity launches and one MainActivity. Each screen is printed by
 * walking its view tree, and pageText turns each local page a WebView loaded into plain text.
 */
package ctrip.android.am;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import ctrip.android.am.service.BootService;
import ctrip.android.am.widget.CtripTextView;
import ctrip.android.location.CTLocationManager;
import ctrip.android.view.h5.plugin.H5UserSDKPlugin;
import ctrip.business.login.CTLogin;
import ctrip.business.login.config.CTLoginConfig;
import ctrip.business.login.thirdLogin.QQAuthorizeActivity;
import ctrip.business.login.thirdLogin.WeiBoAuthorizeActivity;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.common.BusinessCommonParameter;
import ctrip.foundation.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import standin.CityService;
import standin.ClientIdService;
import standin.FileService;
import standin.GatewayStandIn;
import standin.HttpStandIn;
import standin.OAuthService;
import standin.UbtCollector;

/**
 * Starts the app on Robolectric as a user does: the stand-ins are started and the app's settings
 * pointed at them, then a first launch and a second one that goes on to the main screen; prints
 * what each screen shows. README's start command runs it; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The file URL of the directory made by context.getDir("ctripwebapp"), since getDir adds the
     * "app_" prefix under the package's data directory; pageText maps URLs under it back to files
     * there.
     */
    private static final String WEBAPP_URL = "file:///data/data/ctrip.android.am/app_ctripwebapp/";

    @Test
    public void start() throws Exception {
        // Every field here is written before the first activity is built, because the splash and
        // its background work read them as they start.
        BootService.GET_CLIENTID_URL = ClientIdService.install();
        // The user binding request goes to the same URL as the client ID request.
        H5UserSDKPlugin.BIND_CLIENTID_UID_URL = BootService.GET_CLIENTID_URL;
        CTLocationManager.CTRIP_CITY_URL = CityService.install();
        OAuthService.install();
        WeiBoAuthorizeActivity.ACCESS_TOKEN_URL = HttpStandIn.url("/oauth2/access_token");
        QQAuthorizeActivity.TOKEN_URL = HttpStandIn.url("/oauth2.0/token");
        FileService.install();
        UbtCollector.install();
        CTLoginConfig.MAIN_IP_DEV = "127.0.0.1";
        // GatewayStandIn.start() returns the port it listens on, which becomes the login gateway's
        // development port on the loopback address.
        CTLoginConfig.MAIN_PORT_DEV = GatewayStandIn.start();
        CTLogin.MAIN_SERVER_DNS = "127.0.0.1";
        WXBaseEntryActivity.USER_INFO_URL = HttpStandIn.url("/sns/userinfo");

        System.out.println("=== First launch");
        // No count is stored yet, so this first launch stays on the welcome page.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // This is called after each setup(), because the splash sets the login environment during
        // its own start and this call must come last to override it.
        useGatewayStandIn();
        waitForStartWork(first.get());
        print(first.get());
        // The first splash goes through the rest of its lifecycle, so the second launch starts
        // after it is destroyed.
        first.pause().stop().destroy();

        System.out.println("=== Second launch");
        // The count is stored by now, so this launch opens MainActivity when its timer runs out.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        useGatewayStandIn();
        print(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getComponent() is read without a check, so this throws if nothing was started within the
        // 3 s.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("--- after 3 s: splash finishing=" + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work that MainActivity posted during setup before its views are printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(main);
    }

    /** The splash screen sets the production gateway, whose addresses are fixed; runs use the stand-in. */
    private static void useGatewayStandIn() {
        CTLogin.getInstance().setEnvironment(CTLogin.Environment.DEV);
    }

    /** Waits (at most 30 s) for the client ID and the web app unpacking of the first launch. */
    private static void waitForStartWork(Context context) throws InterruptedException {
        File webapp = context.getDir("ctripwebapp", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 30000;
        // Keeps waiting while the client ID is still empty or the web app's home page is not yet a
        // file, for up to 30 s. On timeout it goes on and prints whatever it has.
        while ((BusinessCommonParameter.CLIENT_ID.isEmpty() || !new File(webapp, "mkt/apps/index.html").isFile())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs callbacks that the background work posted to the main looper while this thread
        // slept.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("client ID: " + BusinessCommonParameter.CLIENT_ID);
        System.out.println("web app unpacked into " + webapp.getName() + ": " + new File(webapp, "mkt/apps/index.html").isFile());
    }

    private static void print(android.app.Activity activity) {
        System.out.println("--- " + activity.getClass().getSimpleName() + " shows:");
        // Starts from the decor view, so title bars and other window content outside the content
        // view are printed too.
        print(activity, activity.getWindow().getDecorView(), "  ");
    }

    private static void print(Context context, View view, String indent) {
        // isShown() is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // WebView is a ViewGroup, so this check must come before the ViewGroup branch or pages
        // would be walked as plain containers.
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println(indent + "[web page " + url + "] " + pageText(context, url));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String mark = view instanceof CtripTextView && view.isSelected() ? " (selected)" : "";
            System.out.println(indent + "[" + ((TextView) view).getText() + "]" + mark);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(context, group.getChildAt(i), indent);
            }
        }
    }

    /** The text of a local page (an asset or an unpacked web app page), without its tags. */
    private static String pageText(Context context, String url) {
        String html = null;
        try {
            if (url.startsWith("file:///android_asset/")) {
                InputStream in = context.getAssets().open(url.substring("file:///android_asset/".length()));
                html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
            } else if (url.startsWith(WEBAPP_URL)) {
                // Drops any query or fragment, so ".../app_ctripwebapp/mkt/apps/index.html#/home"
                // gives "mkt/apps/index.html".
                String path = url.substring(WEBAPP_URL.length()).split("[#?]")[0];
                html = FileUtil.readFile(new File(context.getDir("ctripwebapp", Context.MODE_PRIVATE), path).getPath());
            }
        } catch (Exception e) {
            return "(" + e + ")";
        }
        // Any URL that is neither an asset nor under WEBAPP_URL leaves html null.
        if (html == null) {
            return "(remote page)";
        }
        // Removes head and script blocks across lines, since (?s) applies to both alternatives.
        // Each remaining tag becomes a space and whitespace is collapsed, so "<p>Hi
        // <b>there</b></p>" gives "Hi there".
        return html.replaceAll("(?s)<head>.*?</head>|<script.*?</script>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }
}
