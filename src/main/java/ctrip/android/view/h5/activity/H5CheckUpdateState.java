/*
 * Callback with one no-argument method for a successful update check.
 */
package ctrip.android.view.h5.activity;

public interface H5CheckUpdateState {
    public void checkUpdateAfterSuccess();
}
