package ctrip.android.base.okhttp.internal;

import ctrip.android.base.okhttp.Request;
import ctrip.android.base.okhttp.Response;
import ctrip.android.base.okhttp.internal.http.CacheRequest;
import ctrip.android.base.okhttp.internal.http.CacheStrategy;

import java.io.IOException;

/**
 * Internal access to the cache.
 */
public interface InternalCache {
    /**
     * Looks up the stored response for the request.
     */
    Response get(Request request) throws IOException;
    /**
     * Stores the response's metadata. The body is then written through the returned CacheRequest's
     * sink, and abort() gives up the entry.
     */
    CacheRequest put(Response response) throws IOException;
    /**
     * Remove any cache entries for the supplied {@code request}. This is used
     * to invalidate the cache when an unsafe request is made.
     */
    void remove(Request request) throws IOException;
    /**
     * Handles a conditional request hit by updating the stored cache response
     * with the headers from {@code network}. The cached response body is not
     * updated. If the stored response has changed since {@code cached} was
     * returned, this does nothing.
     */
    void update(Response cached, Response network) throws IOException;
    /** Track an HTTP response being satisfied by {@code cacheStrategy}. */
    void trackResponse(CacheStrategy cacheStrategy);
    /** Track a conditional GET that was satisfied by this cache. */
    void trackConditionalCacheHit();
}
