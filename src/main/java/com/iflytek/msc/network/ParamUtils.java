/*
 * Helpers for a comma-separated parameter string whose entries start with a key: getParamValue
 * returns the remainder of the first entry beginning with the key, and getIntParam and
 * getBooleanParam convert that text, falling back to a default. sanitizeValue makes a value safe
 * to embed in such a string, and writeMemoryFile copies a MemoryFile to disk in 1024-byte chunks.
 */
package com.iflytek.msc.network;

import android.os.MemoryFile;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ParamUtils {
    public static int getIntParam(String params, String key, int defaultValue) {
        int value = defaultValue;

        String temp = getParamValue(params, key);
        // A parse failure is swallowed and the default returned; since the key must include its
        // separator, "rate=16000" with key "rate=" gives 16000, but key "rate" leaves "=16000",
        // which fails and yields the default.
        try {
            if (!TextUtils.isEmpty(temp))
                value = Integer.parseInt(temp);
        } catch (Exception e) {
        }
        return value;
    }

    public static String sanitizeValue(String value) {
        String result = "";
        if (!TextUtils.isEmpty(value)) {
            // Commas and newlines become '|' so the value cannot split into extra entries, and
            // anything past 63 characters is cut; empty or null input gives "".
            result = value.replaceAll("[,\n]", "|");

            if (result.length() > 63)
                result = result.substring(0, 63);
        }
        return result;
    }

    public static String getParamValue(String params, String key) {
        String fieldValue = null;
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(key)) {
            return fieldValue;
        }
        if (params.contains(key)) {
            String[] mapArray = params.split(",");
            for (int i = 0; i < mapArray.length; i++) {
                // Entries are neither trimmed nor split on '=', so key "vad" also matches an
                // earlier "vad_eos=5" entry and returns "_eos=5", and " rate=1" with a leading
                // space never matches "rate=".
                if (mapArray[i].startsWith(key)) {
                    fieldValue = mapArray[i].substring(key.length());
                    break;
                }
            }
        }
        return fieldValue;
    }

    public static boolean writeMemoryFile(MemoryFile memoryFile, long fileSize, String fileLoc) {
        boolean result = false;
        if (memoryFile == null || TextUtils.isEmpty(fileLoc)) {
            return result;
        }

        File outputFile;
        byte[] buffer = null;
        FileOutputStream fileOutput = null;
        try {
            long offset = 0;
            outputFile = new File(fileLoc);
            // An existing file is deleted and parent directories created; a path with no parent
            // makes getParentFile return null, and the resulting exception returns false.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            File parentDir = outputFile.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            fileOutput = new FileOutputStream(fileLoc);
            buffer = new byte[1024];
            long remain = fileSize;
            int byteCount;
            // A fileSize of 0 skips the loop and leaves an empty file with a true result.
            while (offset < fileSize) {
                // Each chunk is the smaller of the remainder and 1024, so 2500 bytes copy as 1024,
                // 1024 and 452; offset is cast to int, so sizes past the int range wrap.
                byteCount = (int) (remain > buffer.length ? buffer.length : remain);
                memoryFile.readBytes(buffer, (int) offset, 0, byteCount);
                fileOutput.write(buffer, 0, byteCount);

                offset += byteCount;
                remain = remain - byteCount;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure; a close error is ignored and does not change the
            // result.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static boolean getBooleanParam(String params, String key, boolean defaultValue) {
        String fieldValue = getParamValue(params, key);

        if (!TextUtils.isEmpty(fieldValue)) {
            // Only the exact texts "true", "1", "false" and "0" are recognised; "TRUE" or "yes"
            // falls through to the default.
            if (fieldValue.equals("true") || fieldValue.equals("1"))
                return true;
            if (fieldValue.equals("false") || fieldValue.equals("0"))
                return false;
        }

        return defaultValue;
    }

}
