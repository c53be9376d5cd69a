/*
 * Exercises File_a with a pageUrl that places the page either under the hybrid module folder or on
 * a remote host, and checks both the answers and the files under wb_cache on disk. One test walks
 * a file through write, append, read, size, exist, makeDir and delete. The other sends paths that
 * climb out with ../ and expects no param, empty text or a failed result, with nothing written
 * outside the sandbox.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.FileUtil;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** File_a: a page's files stay in its own sandbox under the webapp folder. */
@RunWith(RobolectricTestRunner.class)
public class H5FilePluginTest {

    /**
     * Every call is tagged with the method's name so the echoed tag can be checked here. The
     * result is the param object, or null when the answer has none.
     */
    private static JSONObject param(H5BridgeHarness page, String method, String args) throws Exception {
        JSONObject answer = page.call("File_a", method, "{\"callback_tagname\":\"" + method + "\"," + args + "}");
        assertEquals(method, answer.getString("tagname"));
        return answer.optJSONObject("param");
    }

    @Test
    public void sandboxFilesAreWrittenReadSizedAndDeleted() throws Exception {
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        String pageUrl = "\"pageUrl\":\"" + H5URL.getHybridModleFolderPath() + "mkt/apps/index.html\"";
        String file = pageUrl + ",\"fileName\":\"notes.txt\"";
        // The on-disk folder a page under mkt is expected to write into, used to check the results
        // directly rather than through the plugin.
        File sandbox = new File(H5URL.getHybridWebappAbsolutePath(), "wb_cache/mkt");

        assertEquals("mkt", param(page, "getCurrentSandboxName", pageUrl).getString("sandboxName"));
        assertTrue(param(page, "writeTextToFile", file + ",\"text\":\"hello\"").getBoolean("isSuccess"));
        // isAppend adds to the file: "hello" plus " world" is 11 ASCII characters, so the size
        // checked below is 11 bytes.
        assertTrue(param(page, "writeTextToFile", file + ",\"text\":\" world\",\"isAppend\":true").getBoolean("isSuccess"));
        assertEquals("hello world", param(page, "readTextFromFile", file).getString("text"));
        assertEquals(11, param(page, "getFileSize", file).getLong("fileSize"));
        assertTrue(param(page, "checkFileExist", file).getBoolean("isExist"));
        assertTrue(param(page, "makeDir", pageUrl + ",\"dirName\":\"sub\"").getBoolean("isSuccess"));
        assertTrue(new File(sandbox, "sub").isDirectory());
        assertTrue(param(page, "deleteFile", file).getBoolean("isSuccess"));
        assertFalse(param(page, "checkFileExist", file).getBoolean("isExist"));
        assertFalse(new File(sandbox, "notes.txt").exists());
    }

    @Test
    public void pathsOutsideTheSandboxAreRefused() throws Exception {
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        String pageUrl = "\"pageUrl\":\"http://m.travelco.example/webapp/x\"";
        File outside = new File(H5URL.getHybridWebappAbsolutePath(), "mkt/apps/index.html");

        // A name that climbs two levels must be refused with no param at all, and the page file it
        // aims at must not appear.
        assertEquals(null, param(page, "writeTextToFile", pageUrl + ",\"fileName\":\"../../mkt/apps/index.html\",\"text\":\"x\""));
        assertFalse(outside.exists());
        // A real file is planted where the escaping path points, so the empty text shows the read
        // was refused rather than that the file was missing.
        FileUtil.string2File("secret", H5URL.getHybridWebappAbsolutePath() + "wb_cache/mkt/a.txt");
        assertEquals("", param(page, "readTextFromFile", pageUrl + ",\"relativeFilePath\":\"m.travelco.example/../mkt/a.txt\"").getString("text"));
        assertFalse(param(page, "makeDir", pageUrl + ",\"dirName\":\"../../evil\"").getBoolean("isSuccess"));
        assertFalse(new File(H5URL.getHybridWebappAbsolutePath(), "evil").exists());
    }
}
