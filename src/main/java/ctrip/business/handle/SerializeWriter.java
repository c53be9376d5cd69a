package ctrip.business.handle;

import ctrip.business.handle.utils.SerializerUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Writes what SerializeReader reads: fixed-width text fields in the writer's charset.
 */
public class SerializeWriter {

    private byte[] data;
    private int currentIndex = 0;
    private String charsetName = "";

    public SerializeWriter(int initialCapacity, String charsetName) {
        // Capacity has a floor of 16 bytes.
        this.data = new byte[Math.max(initialCapacity, 16)];
        this.charsetName = charsetName;
    }

    private void ensureCapacity(int size) {
        if (currentIndex + size > data.length) {
            // Grows to double or to the exact need, whichever is larger, so one copy always fits a
            // large write.
            data = Arrays.copyOf(data, Math.max(data.length * 2, currentIndex + size));
        }
    }

    /** Writes exactly length bytes: the encoded value, cut or padded with spaces (the reader trims). */
    public void writeString(String value, int length) throws UnsupportedEncodingException {
        byte[] valueBytes = SerializerUtils.getByteArrByStr(value, charsetName);
        ensureCapacity(length);
        // Longer values are cut at length bytes, which can split a multibyte character.
        int count = Math.min(valueBytes.length, length);
        System.arraycopy(valueBytes, 0, data, currentIndex, count);
        Arrays.fill(data, currentIndex + count, currentIndex + length, (byte) ' ');
        currentIndex += length;
    }

    /** Writes the decimal text of value in length characters, zero-padded on the left ("-001" for -1). */
    public void writeInt(int value, int length) throws UnsupportedEncodingException {
        // For example, 42 with length 5 gives "00042".
        String text = String.format(Locale.US, "%0" + length + "d", value);
        // A value that is too wide, such as 123456 for length 4, throws instead of being cut.
        if (text.length() > length) {
            throw new SerializeException("value " + value + " does not fit in " + length + " characters");
        }
        writeString(text, length);
    }

    public void write(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, data, currentIndex, bytes.length);
        currentIndex += bytes.length;
    }

    /** Leaves size zero bytes. */
    public void skip(int size) {
        ensureCapacity(size);
        // The skipped bytes stay zero, since allocation and copyOf both zero-fill.
        currentIndex += size;
    }

    public byte[] toByteArr() {
        // A copy trimmed to the bytes written.
        return Arrays.copyOf(data, currentIndex);
    }

    public String getCharsetName() {
        return charsetName;
    }
}
