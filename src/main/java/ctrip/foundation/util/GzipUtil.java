/*
 * Gzip compression and decompression of whole byte arrays in memory: compress writes a head and a
 * body into one gzip stream, and uncompress returns everything the stream inflates to.
 */
package ctrip.foundation.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /** Gzips head and body as one stream. */
    public static byte[] compress(byte[] head, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(head);
        gzip.write(body);
        // close finishes the deflater and writes the gzip trailer, so the bytes are only complete
        // after it.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] uncompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}
