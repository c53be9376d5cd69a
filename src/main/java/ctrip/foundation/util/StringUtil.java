/*
 * String checks and conversions: emptiness and digit tests, lenient number parsing, MD5 hex
 * digests, and URL tests that match the host against CTRIP_HOSTS or the path against document and
 * archive suffixes. Both URL tests parse with android.net.Uri and treat a null or empty URL, or
 * one without a host or path, as no match.
 */
package ctrip.foundation.util;

import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    /** The app's own web hosts, as the code names them; their pages may receive bridge callbacks. */
    public static String[] CTRIP_HOSTS = {"travelco.example", "travel-portal.example", "travel.example", "travelapp.example", "tripservice.example"};

    /**
     * Only the lowercased path is compared, so a query such as ?f=a.pdf does not count.
     */
    private static final String[] FILE_SUFFIXES = {".apk", ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".zip", ".rar", ".7z", ".txt"};

    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /** 1 when the string is all digits, otherwise 0. */
    public static int isNumString(String str) {
        if (emptyOrNull(str)) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return 0;
            }
        }
        return 1;
    }

    public static int toInt(String str) {
        try {
            // Any failure, including null input or a value too large for an int, gives -1, so a
            // parsed "-1" looks the same as an error.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static long toLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 gives two lowercase hex digits per byte, so a digest becomes
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static boolean isCtripURL(String url) {
        String host = emptyOrNull(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String ctripHost : CTRIP_HOSTS) {
            // The leading dot lets subdomains match: "m.travel.example" matches, but
            // "mytravel.example" does not.
            if (host.equals(ctripHost) || host.endsWith("." + ctripHost)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the URL's path names a file to download rather than a page. */
    public static boolean isFileForUrl(String url) {
        String path = emptyOrNull(url) ? null : Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        for (String suffix : FILE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
