package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Weibo app's SDK (the other app can't be had here): receives the answer of a sign-in. */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);

    void onCancel();
}
