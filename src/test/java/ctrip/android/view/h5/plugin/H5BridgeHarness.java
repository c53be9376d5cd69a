package ctrip.android.view.h5.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.CtripH5Manager;
import ctrip.android.view.h5.activity.H5Container;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.FoundationContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests' page side of the bridge: hosts a page in the container the app opens for it, calls the
 * interfaces H5Fragment.addPlugins registers as the page does, and decodes the answers
 * (__bridge_callback) from the javascript: URL the WebView loads.
 */
public class H5BridgeHarness {
    /**
     * Answers are base64 between single quotes. The base64 alphabet has no quote, so [^']* takes
     * the whole answer.
     */
    private static final Pattern CALLBACK = Pattern.compile("__bridge_callback\\('([^']*)'\\)");

    public final ActivityController<? extends H5Container> controller;
    public final H5Container activity;
    public final H5Fragment fragment;
    public final ShadowWebView webView;

    /** Opens the URL as the app does (CtripH5Manager.goToH5Container) and hosts it. */
    public H5BridgeHarness(String url) {
        this(startedBy(url));
    }

    /** Hosts the container an intent starts (e.g. H5AdvContainer from H5Setting). */
    public H5BridgeHarness(Intent intent) {
        try {
            // The intent's component decides which container is built, so an intent for
            // H5AdvContainer builds that subclass. asSubclass throws for a class that is no
            // H5Container.
            Class<? extends H5Container> type = Class.forName(intent.getComponent().getClassName()).asSubclass(H5Container.class);
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        activity = controller.get();
        // Work posted during setup runs before the fragment and its WebView are read.
        idle();
        fragment = activity.h5Fragment;
        webView = shadowOf(fragment.mWebView);
    }

    private static Intent startedBy(String url) {
        // FoundationContextHolder is given the application before the app's code runs.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
        // A plain activity stands in as the page that starts the container; the started intent is
        // read back from its shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CtripH5Manager.goToH5Container(page, url, null);
        return shadowOf(page).getNextStartedActivity();
    }

    /** The object registered under this interface name (Util_a, NavBar_a, ...). */
    public Object plugin(String name) {
        return webView.getJavascriptInterface(name);
    }

    /** window.name.method(args...) as the page calls it; returns the answer it sent at once, or null. */
    public JSONObject call(String name, String method, String... args) throws Exception {
        Object plugin = plugin(name);
        // The first public method with this name, this many parameters and @JavascriptInterface is
        // taken. Arguments are passed as Strings, so only String parameters fit.
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                // Clearing the last URL means an answer left by an earlier call is not taken as
                // this call's. answer() then returns null when the call sent nothing at once.
                ReflectionHelpers.setField(webView, "lastUrl", null);
                try {
                    m.invoke(plugin, (Object[]) args);
                } catch (InvocationTargetException e) {
                    // The plugin's own exception is rethrown unwrapped. Errors such as
                    // AssertionError are not Exceptions, so they need their own cast.
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw (Exception) e.getCause();
                }
                idle();
                return answer();
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    /** The answer in the URL the WebView loaded last, or null when that is no answer. */
    public JSONObject answer() throws Exception {
        String url = webView.getLastLoadedUrl();
        Matcher m = CALLBACK.matcher(url == null ? "" : url);
        // Both the callback and the javascript: scheme are required, so a page URL that merely
        // holds the text is not taken as an answer.
        if (!m.find() || !url.startsWith("javascript:")) {
            return null;
        }
        return new JSONObject(new String(Base64.decode(m.group(1), Base64.NO_WRAP), "UTF-8"));
    }

    /** Waits (30 s at most) for an answer that comes from another thread, as a download's does. */
    public JSONObject awaitAnswer() throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            JSONObject answer = answer();
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    /** The page finished loading, as the WebView reports it. */
    public void finishLoading() {
        // The WebView client is told the fragment's own load URL finished, as a real WebView would
        // report it.
        webView.getWebViewClient().onPageFinished(fragment.mWebView, fragment.getLoadURL());
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
