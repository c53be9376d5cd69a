package ctrip.android.base.okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Receives a stream of bytes. Use this interface to write data wherever it's needed
 * such as to memory, to disk, or to a socket. Sinks may be layered to transform received
 * data, such as to compress, encrypt, throttle, or add protocol framing.
 *
 *
 * Sink instances are not required to be thread safe. Use external synchronization if sinks are
 * shared or accessed from multiple threads.
 *
 * @see Source
 */
public interface Sink extends Closeable {

    /**
     * Removes {@code byteCount} bytes from {@code source} and appends them to this.
     */
    void write(Buffer source, long byteCount) throws IOException;

    /**
     * Pushes all buffered bytes to their final destination.
     */
    void flush() throws IOException;

    /**
     * Returns the timeout for this sink.
     */
    Timeout timeout();

    /**
     * Pushes all buffered bytes to their final destination and releases the resources held by this sink.
     */
    @Override
    void close() throws IOException;
}
