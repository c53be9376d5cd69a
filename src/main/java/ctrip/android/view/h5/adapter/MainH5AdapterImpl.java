package ctrip.android.view.h5.adapter;

import ctrip.android.view.h5.activity.CtripH5Manager;
import ctrip.android.view.h5.activity.DefaultH5AdapterImpl;
import ctrip.android.view.h5.activity.H5Fragment;

/**
 * The app's adapter, which H5AdapterManager loads: it keeps the stack of open pages in CtripH5Manager,
 * where Page_a.backToPage looks for them; the other hooks are those of the default adapter.
 */
public class MainH5AdapterImpl extends DefaultH5AdapterImpl {

    @Override
    public void pushH5PageToList(String pageName, H5Fragment container) {
        CtripH5Manager.pushH5PageToList(pageName, container);
    }

    @Override
    public void popH5PageFromList(H5Fragment container) {
        CtripH5Manager.popH5PageFromList(container);
    }
}
