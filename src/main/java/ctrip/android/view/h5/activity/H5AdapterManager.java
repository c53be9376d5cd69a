/*
 * Lazily creates one shared H5Adapter by loading MainH5AdapterImpl reflectively, falling back to
 * DefaultH5AdapterImpl on any failure; either result is cached, so later calls reuse it without
 * retrying.
 */
package ctrip.android.view.h5.activity;

public class H5AdapterManager {
    private static H5Adapter mH5Adapter;

    public static H5Adapter getH5Adapter() {
        if (null != mH5Adapter) {
            return mH5Adapter;
        }

        try {
            Class<? extends H5Adapter> clazz = (Class<? extends H5Adapter>) Class
                    .forName("ctrip.android.view.h5.adapter.MainH5AdapterImpl");
            mH5Adapter = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            mH5Adapter = new DefaultH5AdapterImpl();
        }

        return mH5Adapter;
    }
}
