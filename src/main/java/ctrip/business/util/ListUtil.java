/*
 * Concatenates and slices byte arrays, always copying into new arrays.
 */
package ctrip.business.util;

public class ListUtil {

    public static byte[] combineByteArr(byte[] first, byte[] second) {
        // Neither input may be null; the result is first's bytes followed by second's.
        byte[] ret = new byte[first.length + second.length];
        System.arraycopy(first, 0, ret, 0, first.length);
        System.arraycopy(second, 0, ret, first.length, second.length);
        return ret;
    }

    /** The bytes from start up to end (exclusive). */
    public static byte[] subByteArr(byte[] source, int start, int end) {
        // Start 2 and end 5 copy indices 2 to 4, which is 3 bytes; an end below start throws
        // NegativeArraySizeException.
        byte[] ret = new byte[end - start];
        System.arraycopy(source, start, ret, 0, ret.length);
        return ret;
    }

    public static byte[] subByteArr(byte[] source, int start) {
        return subByteArr(source, start, source.length);
    }
}
