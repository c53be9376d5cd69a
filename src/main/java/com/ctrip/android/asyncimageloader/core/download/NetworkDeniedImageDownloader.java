/*
 * Downloader wrapper that refuses network access: a URI whose scheme resolves to HTTP or HTTPS
 * raises IllegalStateException, and every other URI is passed unchanged to the wrapped downloader.
 */
package com.ctrip.android.asyncimageloader.core.download;

import java.io.IOException;
import java.io.InputStream;

public class NetworkDeniedImageDownloader implements ImageDownloader {
    private final ImageDownloader wrappedDownloader;

    public NetworkDeniedImageDownloader(ImageDownloader wrappedDownloader) {
        this.wrappedDownloader = wrappedDownloader;
    }

    @Override
    public InputStream getStream(String uri, Object extra) throws IOException {
        switch (Scheme.ofUri(uri)) {
            case HTTP:
            case HTTPS:
                throw new IllegalStateException();
            default:
                return wrappedDownloader.getStream(uri, extra);
        }
    }

    /**
     * Reports -1 for the content length instead of asking the wrapped downloader.
     */
    @Override
    public int getContentLength() {
        return -1;
    }
}
