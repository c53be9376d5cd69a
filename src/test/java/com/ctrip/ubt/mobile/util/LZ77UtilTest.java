/*
 * Checks LZ77Util.compress on a package of 300 near-identical trace bodies. The packed text must
 * use only URL-safe Base64 characters and be under a quarter of the source size. Base64-decoded
 * and unpacked by UbtCollector, it must give back the exact source bytes.
 */
package com.ctrip.ubt.mobile.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import standin.UbtCollector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LZ77UtilTest {

    /** Repeats become back-references (overlapping ones too), and the text stays URL-safe. */
    @Test
    public void packsRepeatsIntoUrlSafeTextThatUnpacksToTheSource() throws Exception {
        StringBuilder json = new StringBuilder("[[\"m_trace\",\"3\"],[{\"access\":\"WIFI\"},\"9839\"],[");
        for (int i = 0; i < 300; i++) {
            // Each row differs from the one before only in its counter, and the run of "a" gives
            // overlapping back-references.
            json.append("[").append(i).append(",1425276309123,\"page\",\"c_share_init\",\"aaaaaaaaaaaa\"],");
        }
        byte[] source = json.append("[]]]").toString().getBytes("UTF-8");

        String packed = LZ77Util.getInstance().compress(source);

        assertTrue(packed.matches("[A-Za-z0-9_-]+"));
        assertTrue(packed.length() < source.length / 4);
        assertArrayEquals(source, UbtCollector.unpack(Base64.getUrlDecoder().decode(packed)));
    }
}
