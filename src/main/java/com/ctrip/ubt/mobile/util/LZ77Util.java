package com.ctrip.ubt.mobile.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * LZ77 packing of an upload. The result goes straight into the URL query (SendDataState.sendData),
 * so the token stream is written in the URL-safe Base64 alphabet, without padding or line breaks.
 * Tokens: a byte 0..127 is followed by (byte + 1) literal bytes; a byte 128..255 copies
 * (byte - 128 + 3) bytes from a distance back (1..65535) given by the next two bytes, high first.
 */
public class LZ77Util {
    private static final int MIN_MATCH = 3;
    /**
     * 130: the length is stored as length - 3 in the token's low 7 bits, 0..127.
     */
    private static final int MAX_MATCH = 127 + MIN_MATCH;
    private static final int MAX_LITERALS = 128;
    /**
     * The distance has to fit in the token's two bytes.
     */
    private static final int WINDOW = 65535;
    private static final LZ77Util INSTANCE = new LZ77Util();

    private LZ77Util() {
    }

    public static LZ77Util getInstance() {
        return INSTANCE;
    }

    public String compress(byte[] source) {
        // Sized for the all-literal case, which adds one byte per 128. E.g. 1000 bytes reserves
        // 1019.
        ByteArrayOutputStream out = new ByteArrayOutputStream(source.length + source.length / 64 + 4);
        // Last position of each 3-byte prefix; a greedy match is tried against it.
        Map<Integer, Integer> lastAt = new HashMap<Integer, Integer>();
        int literalStart = 0;
        int i = 0;
        while (i < source.length) {
            int matchLength = 0;
            int distance = 0;
            if (i + MIN_MATCH <= source.length) {
                // Records i as the newest place of this prefix; previous, if any, is an earlier
                // place.
                Integer previous = lastAt.put(prefix(source, i), i);
                if (previous != null && i - previous <= WINDOW) {
                    int max = Math.min(MAX_MATCH, source.length - i);
                    // previous < i, so every index stays inside source. Overlapping copies
                    // (distance < length, e.g. a run of one byte with distance 1) are allowed, so
                    // a decoder must copy byte by byte.
                    while (matchLength < max && source[previous + matchLength] == source[i + matchLength]) {
                        matchLength++;
                    }
                    distance = i - previous;
                }
            }
            // Prefix keys are exact, so any candidate in the window already matches 3 bytes; this
            // test fails only when there was no candidate.
            if (matchLength >= MIN_MATCH) {
                writeLiterals(out, source, literalStart, i);
                out.write(0x80 | (matchLength - MIN_MATCH));
                // High byte first, e.g. distance 300 is written as 0x01, 0x2C.
                out.write(distance >> 8);
                out.write(distance & 0xFF);
                // Indexes the places inside the match so later data can refer to them; the last
                // two bytes of the source cannot start a prefix.
                for (int k = i + 1; k < i + matchLength && k + MIN_MATCH <= source.length; k++) {
                    lastAt.put(prefix(source, k), k);
                }
                i += matchLength;
                literalStart = i;
            } else {
                i++;
            }
        }
        // Flushes the literals after the last match; an empty source gives an empty string.
        writeLiterals(out, source, literalStart, source.length);
        return Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static void writeLiterals(ByteArrayOutputStream out, byte[] source, int from, int to) {
        while (from < to) {
            int count = Math.min(MAX_LITERALS, to - from);
            // Writes count - 1, so runs of 1..128 literals fit 0..127 and stay apart from match
            // tokens.
            out.write(count - 1);
            out.write(source, from, count);
            from += count;
        }
    }

    private static int prefix(byte[] source, int i) {
        // Packs three bytes into 24 bits with no collisions, so equal keys mean equal bytes.
        return ((source[i] & 0xFF) << 16) | ((source[i + 1] & 0xFF) << 8) | (source[i + 2] & 0xFF);
    }
}
