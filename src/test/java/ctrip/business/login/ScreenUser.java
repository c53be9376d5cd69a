package ctrip.business.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Drives the login screens as a user does: clicks no faster than their double-click guard lets
 * through, and waits (at most 30 s) for what a screen shows.
 */
public class ScreenUser {
    /**
     * The screens' double-click guard keeps one clock for the whole run, so a click of the test
     * before (of any class) counts; each user starts counting when it is made.
     */
    private long lastClick = System.currentTimeMillis();

    public void click(View view) throws Exception {
        // Sleeps only for what remains of 510 ms since this user's last click. A click that comes
        // later than that does not wait at all.
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
        // Runs what the click posted to the main looper before returning, so callers see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idles on every pass, so results that background threads post to the UI get run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails after 30 s instead of hanging. Because the condition is checked first, one
            // last check always happens at the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The text of the last toast the screens showed. */
    public static String toast() {
        // Null when no toast has been shown yet.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }
}
