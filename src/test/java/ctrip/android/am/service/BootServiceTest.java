/*
 * Checks how SplashActivity obtains the client ID. It is read from clientid.txt in the files
 * directory when present; otherwise it is requested from BootService.GET_CLIENTID_URL and written
 * to that file. Either way it is published to BusinessCommonParameter and H5Constants. Each test
 * sets the URL before building the splash. The request tests poll in real time, since the request
 * finishes off the main looper.
 */
package ctrip.android.am.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import ctrip.android.am.SplashActivity;
import ctrip.android.view.h5.plugin.H5Constants;
import ctrip.common.BusinessCommonParameter;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import standin.ClientIdService;
import standin.HttpStandIn;
import standin.UbtCollector;

@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {
    private File idFile;

    @Before
    public void setUp() throws Exception {
        UbtCollector.install();
        // The ID fields are static, so each is emptied to keep one test's ID from satisfying the
        // next.
        BootService.clientID = "";
        BusinessCommonParameter.CLIENT_ID = "";
        H5Constants.CLIENT_ID = "";
        Context context = RuntimeEnvironment.getApplication();
        idFile = new File(context.getFilesDir(), "clientid.txt");
    }

    @Test
    public void storedIdIsPublishedWithoutAsking() throws Exception {
        // The leading space and trailing newline show that the published ID is the trimmed 20
        // characters.
        FileUtil.writeToFile(" 12345678901234567890\n", idFile.getPath(), false);
        // The request goes to a path this test registers nothing for, so a correct ID here can
        // only come from the file.
        BootService.GET_CLIENTID_URL = HttpStandIn.url("/nothing-here");

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals("12345678901234567890", BusinessCommonParameter.CLIENT_ID);
        assertEquals("12345678901234567890", H5Constants.CLIENT_ID);
    }

    @Test
    public void missingIdIsFetchedPublishedAndWritten() throws Exception {
        BootService.GET_CLIENTID_URL = ClientIdService.install();

        Robolectric.buildActivity(SplashActivity.class).setup();

        // waitFor returns once the file has content or after 30 s, and the asserts below fail on
        // timeout.
        waitFor(idFile);
        String id = FileUtil.readFile(idFile.getPath());
        assertEquals(20, id.length());
        assertEquals(id, BusinessCommonParameter.CLIENT_ID);
        assertEquals(id, H5Constants.CLIENT_ID);
    }

    @Test
    public void failedFetchLeavesTheIdEmpty() throws Exception {
        HttpStandIn.handle("/clientid-down", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Closing the exchange without sending any response makes the request fail.
                exchange.close();
            }
        });
        BootService.GET_CLIENTID_URL = HttpStandIn.url("/clientid-down");
        // Earlier log entries are cleared so that only this launch's error can end the wait.
        ShadowLog.clear();

        Robolectric.buildActivity(SplashActivity.class).setup();

        long end = System.currentTimeMillis() + 30000;
        while (!loggedError() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(loggedError());
        assertEquals("", BusinessCommonParameter.CLIENT_ID);
        // A failed request creates no clientid.txt.
        assertFalse(idFile.exists());
    }

    private static boolean loggedError() {
        // Only ERROR entries under the "am" tag count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("am")) {
            if (item.type == Log.ERROR) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(File file) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (StringUtil.emptyOrNull(FileUtil.readFile(file.getPath())) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
