/*
 * Adds fragments to a container and removes them again, keyed by tag. Each add also pushes a
 * back-stack entry with the same name as the tag, so removeFragment can pop that entry, and the
 * fragment with it, rather than only removing the fragment. Commits allow state loss, so they do
 * not throw after the activity has saved its state.
 */
package ctrip.business.login.view.fragment.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment切换：加入的Fragment以tag进入回退栈，返回键或removeFragment将其移出
 */
public class CtripFragmentExchangeController {

	public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
		if (fragmentManager == null || fragment == null) {
			return;
		}
		fragmentManager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
	}

	public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
		// Without a container id, the fragment goes into the activity's root content view.
		addFragment(fragmentManager, fragment, android.R.id.content, tag);
	}

	public static void initFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
		addFragment(fragmentManager, fragment, containerId, tag);
	}

	public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
		if (fragmentManager == null || fragment == null) {
			return;
		}
		String tag = fragment.getTag();
		// A fragment with no tag, or with no back-stack entry of that name, skips the loop and
		// falls through to a plain remove.
		for (int i = 0; tag != null && i < fragmentManager.getBackStackEntryCount(); i++) {
			if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
				// POP_BACK_STACK_INCLUSIVE pops the named entry and every entry above it, so
				// fragments added after this one are removed too.
				fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				return;
			}
		}
		fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
	}

	public static void removeFragment(FragmentManager fragmentManager, String tag) {
		if (fragmentManager != null) {
			removeFragment(fragmentManager, fragmentManager.findFragmentByTag(tag));
		}
	}
}
