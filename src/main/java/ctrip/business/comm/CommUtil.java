package ctrip.business.comm;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class CommUtil {

	/** Reads the 8 ASCII digits that give a frame's length. */
	public static int readLength(InputStream in) throws IOException {
		byte[] lengthBytes = readData(in, 8, 8);
		// Spaces are trimmed, so "00000123" gives 123. Any non-digit throws NumberFormatException.
		return Integer.parseInt(new String(lengthBytes, "ASCII").trim());
	}

	/** Reads exactly len bytes, at most bufSize at a time. */
	public static byte[] readData(InputStream in, int len, int bufSize) throws IOException {
		byte[] data = new byte[len];
		int read = 0;
		while (read < len) {
			int count = in.read(data, read, Math.min(bufSize, len - read));
			// A stream that ends early throws instead of returning a short array.
			if (count < 0) {
				throw new EOFException("stream closed after " + read + " of " + len + " bytes");
			}
			read += count;
		}
		return data;
	}
}
