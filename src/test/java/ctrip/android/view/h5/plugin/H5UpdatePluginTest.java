/*
 * Checks two Update_a calls. unzipFile extracts a zip into a named folder under the hybrid webapp
 * path, and installApp hands an APK to the system installer. A second unzip, given a folder name
 * of "../../evil", must be refused: its answer has no success key, and nothing appears two levels
 * above the hybrid path. The APK step checks that the file is copied to external storage and that
 * an ACTION_VIEW intent with the package-archive MIME type points at that copy.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Update_a: a downloaded package is unzipped into the hybrid folder; an APK goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class H5UpdatePluginTest {

    /**
     * Writes a zip holding one index.html entry into the app cache dir and returns its absolute
     * path. close() finishes the archive, so the file is complete before any unzip reads it.
     */
    private static String zip(String name) throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html>hotel</html>".getBytes("UTF-8"));
        out.close();
        return zip.getAbsolutePath();
    }

    @Test
    public void unzipsPackagesInsideTheHybridFolderAndInstallsApps() throws Exception {
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/updateservice/index.html#hybridupdate");
        String zip = zip("hotel.zip");
        JSONObject unzipped = page.call("Update_a", "unzipFile", zip, "hotel");
        assertEquals("unzip_file", unzipped.getString("tagname"));
        assertTrue(unzipped.getJSONObject("param").getBoolean("success"));
        assertEquals("<html>hotel</html>", FileUtil.readFile(H5URL.getHybridWebappAbsolutePath() + "hotel/index.html"));
        // A successful unzipFile deletes the source zip.
        assertFalse(new File(zip).exists());

        JSONObject refused = page.call("Update_a", "unzipFile", zip("evil.zip"), "../../evil");
        assertFalse(refused.getJSONObject("param").has("success"));
        assertFalse(new File(H5URL.getHybridWebappAbsolutePath(), "../../evil").exists());

        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        FileUtil.string2File("apk bytes", apk.getAbsolutePath());
        page.call("Update_a", "installApp", apk.getAbsolutePath());
        Intent installer = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File copy = new File(Environment.getExternalStorageDirectory(), "CtripDiscount/app.apk");
        // The installer is pointed at the copy on external storage, not at the cache file, and the
        // copy's bytes match the original.
        assertEquals(copy.getAbsolutePath(), installer.getData().getPath());
        assertEquals("apk bytes", FileUtil.readFile(copy.getAbsolutePath()));
    }
}
