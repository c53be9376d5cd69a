package ctrip.android.base.okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.  Use this interface to read data from wherever it's located: from
 * a file, from a socket, or from memory. Sources may be layered to transform supplied data, such
 * as to decompress, decrypt, or remove protocol framing.
 *
 *
 * Sources are not necessarily thread safe. Use external synchronization if sources are shared or accessed from multiple threads.
 */
public interface Source extends Closeable{

    /**
     * Removes up to {@code byteCount} bytes from this and appends them to
     * {@code sink}. Returns the number of bytes read.
     */
    long read(Buffer sink, long byteCount) throws IOException;

    /**
     * Returns the timeout for this source.
     */
    Timeout timeout();

    /**
     * Closes this source and releases the resources held by this source.
     */
    @Override
    void close() throws IOException;
}
