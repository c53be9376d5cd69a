/*
 * Downloader wrapper that always fetches the stream from the wrapped downloader first. For HTTP
 * and HTTPS URIs only, it then wraps that stream in a FlushedInputStream; streams for other
 * schemes are returned as they are.
 */
package com.ctrip.android.asyncimageloader.core.download;

import com.ctrip.android.asyncimageloader.core.assist.FlushedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class SlowNetworkImageDownloader implements ImageDownloader {

    private final ImageDownloader wrappedDownloader;

    public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
        this.wrappedDownloader = wrappedDownloader;
    }

    @Override
    public InputStream getStream(String uri, Object extra) throws IOException {
        InputStream imageStream = wrappedDownloader.getStream(uri, extra);
        switch (Scheme.ofUri(uri)) {
            case HTTP:
            case HTTPS:
                return new FlushedInputStream(imageStream);
            default:
                return imageStream;
        }
    }

    /**
     * The content length is reported as -1 whatever the wrapped downloader would say.
     */
    @Override
    public int getContentLength() {
        return -1;
    }
}
