package ctrip.android.base.okhttp.internal.http;

import ctrip.android.base.okio.Sink;

import java.io.IOException;

/** Prepares the HTTP response body to be written to a cache. */
public interface CacheRequest {
    /**
     * Returns a sink where the response body should be written.
     */
    Sink body() throws IOException;
    /**
     * Aborts the attempt to cache the response.
     */
    void abort();
}
