/*
 * Calls Encrypt_a's methods and checks known base64 and MD5 outputs. It then feeds the output of
 * ctripEncrypt with encType 1 back in with encType 2 and expects the original text.
 */
package ctrip.android.view.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encrypt_a: base64, MD5 and the app's own cipher, encoded and decoded again. */
@RunWith(RobolectricTestRunner.class)
public class H5EncryptPluginTest {

    @Test
    public void encodesHashesAndRoundTripsTheCipher() throws Exception {
        H5BridgeHarness page = new H5BridgeHarness("file:///data/data/ctrip.android.am/app_ctripwebapp/mkt/apps/index.html#home");
        JSONObject base64 = page.call("Encrypt_a", "base64Encode", "{\"callback_tagname\":\"b\",\"toIncodeString\":\"hello\"}");
        assertEquals("b", base64.getString("tagname"));
        // Standard base64 of "hello", padding included.
        assertEquals("aGVsbG8=", base64.getJSONObject("param").getString("encodedString"));
        JSONObject md5 = page.call("Encrypt_a", "md5Hash", "{\"callback_tagname\":\"m\",\"inString\":\"abc\"}");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.getJSONObject("param").getString("outString"));

        // The cipher's output isn't pinned; the test only needs it to be non-empty and reversible,
        // with the space and the non-ASCII text intact.
        String encoded = page.call("Encrypt_a", "ctripEncrypt", "{\"callback_tagname\":\"e\",\"inString\":\"旅行 2026\",\"encType\":1}")
                .getJSONObject("param").getString("outString");
        assertNotEquals("", encoded);
        // The JSON is built with JSONObject so the encoded text is quoted and escaped whatever
        // characters it holds.
        JSONObject decoded = page.call("Encrypt_a", "ctripEncrypt",
                new JSONObject().put("callback_tagname", "d").put("inString", encoded).put("encType", 2).toString());
        assertEquals("d", decoded.getString("tagname"));
        assertEquals("旅行 2026", decoded.getJSONObject("param").getString("outString"));
    }
}
