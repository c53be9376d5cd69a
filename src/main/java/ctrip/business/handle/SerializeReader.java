/*
 * Reads fields one after another from a byte array through a single cursor, currentIndex, which
 * each read advances by the bytes it consumed. Strings are decoded with a charset (GBK unless
 * given) and trimmed, and integers are parsed from such fixed-length text fields. Callers must
 * read fields in their on-wire order; skip and setCurrentIndex move the cursor, and
 * readRemainingByte takes whatever is left.
 */
package ctrip.business.handle;

import ctrip.business.comm.CommLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class SerializeReader {

    private byte[] data = null;
    private int currentIndex = 0;
    private String charsetName = "";

    public SerializeReader(byte[] data) {
        this.data = data;

        charsetName = "GBK";
    }

    public SerializeReader(byte[] data, String charsetName) {
        this.data = data;
        this.charsetName = charsetName;
    }

    public byte readByte() {
        return this.data[this.currentIndex++];
    }

    public String readString(int length) {
        String retStr = "";
        try {
            // A length running past the array end throws here; an unknown charset is only logged,
            // leaving an empty result while the cursor still moves on.
            retStr = new String(this.data, this.currentIndex, length, charsetName);
            CommLogUtil.d("==========[" + retStr + "]");
            // Trimming drops padding, so a field "  42 " comes back as "42".
            retStr = retStr.trim();
        } catch (UnsupportedEncodingException e) {
            CommLogUtil.e("UnsupportedEncodingException", e);
        }

        this.currentIndex += length;

        return retStr;
    }

    public int readInt(int length) {
        int retInt = 0;

        String digits = this.readString(length);
        if (!StringUtil.emptyOrNull(digits)) {
            // Text that is not a number, such as "4a", makes parseInt throw NumberFormatException.
            retInt = Integer.parseInt(digits);
        }

        return retInt;
    }

    public byte[] readByteArr(int size) {
        byte[] retByteArr = new byte[size];
        System.arraycopy(this.data, this.currentIndex, retByteArr, 0, size);

        this.currentIndex += size;

        return retByteArr;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void skip(int size) {
        this.currentIndex += size;
    }

    public byte[] readRemainingByte() {
        int remainSize = this.data.length - this.currentIndex;

        // At or past the end it returns null rather than an empty array, and the cursor is left
        // unchanged.
        if (remainSize <= 0) {
            return null;
        } else {
            return this.readByteArr(remainSize);
        }
    }

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}


}
