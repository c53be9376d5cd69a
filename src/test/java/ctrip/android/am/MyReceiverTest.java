/*
 * Robolectric test of a cold start from a notification. A broadcast to MyReceiver must post
 * notification 0 with the launcher icon, and its content intent must open MainActivity. That
 * activity must start on the home tab and unpack the local web home page. BootService is pointed
 * at a client-ID service that the test installs, so the start's client-ID request has a server to
 * reach.
 */
package ctrip.android.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ctrip.android.am.service.BootService;
import ctrip.android.am.widget.CtripFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.ClientIdService;

/**
 * Naming an extra instrumented package (one that holds no class) gives this class a sandbox of its
 * own: the app's classes load afresh, as in the process that the notification starts cold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.android.am.test.sandbox")
public class MyReceiverTest {

    @Test
    public void broadcastPostsTheNotificationThatOpensTheMainScreen() throws Exception {
        BootService.GET_CLIENTID_URL = ClientIdService.install();
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(app, MyReceiver.class));
        // Broadcasts are delivered through the main looper, and idling it runs the receiver before
        // the notification is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals(R.drawable.ic_launcher, notification.icon);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // setup drives the activity through create, start and resume with the intent that the
        // notification saved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals("home", ((CtripFragmentTabHost) main.findViewById(R.id.tab_host)).getCurrentTab().tag);
        File home = new File(app.getDir("ctripwebapp", Context.MODE_PRIVATE), "mkt/apps/index.html");
        // The home page is unpacked under app_ctripwebapp in the background, so the test polls
        // every 20 ms for up to 30 s before asserting.
        for (long end = System.currentTimeMillis() + 30000; !home.isFile() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(home.isFile());
    }
}
