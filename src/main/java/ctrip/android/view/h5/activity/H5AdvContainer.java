package ctrip.android.view.h5.activity;

import android.os.Bundle;

/**
 * The container of advertising pages: an H5Container that hosts an {@link H5AdvFragment}.
 */
public class H5AdvContainer extends H5Container {

	@Override
	protected void initFragment(Bundle bundle_) {
		// Assigned to the inherited h5Fragment, then added over android.R.id.content under
		// H5AdvFragment.TAG.
		h5Fragment = new H5AdvFragment(bundle_);
		initFragment(getSupportFragmentManager(), h5Fragment, H5AdvFragment.TAG, android.R.id.content);
	}
}
