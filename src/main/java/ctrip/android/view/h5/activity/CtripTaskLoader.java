package ctrip.android.view.h5.activity;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that does its work in the background through {@link #loadInBackground(int)}, given
 * the loader's id.
 */
public abstract class CtripTaskLoader<T> extends AsyncTaskLoader<T> {

    public CtripTaskLoader(Context context) {
        super(context);
    }

    @Override
    public T loadInBackground() {
        // Passes the id the loader was created with, so one subclass can serve several loaders.
        return loadInBackground(getId());
    }

    public abstract T loadInBackground(int loaderId);
}
