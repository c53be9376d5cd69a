package ctrip.service.util;

import com.squareup.okhttp.Callback;

/**
 * The answer to an asynchronous request of {@link CtripHTTPClient}, called on the client's
 * worker thread.
 */
public interface CtripHTTPCallback extends Callback {
}
