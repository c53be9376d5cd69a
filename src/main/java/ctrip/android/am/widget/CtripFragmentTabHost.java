/*
 * Keeps the tabs in addTab order and the one shown. Each switch runs one fragment transaction that
 * hides the shown fragment and then shows the chosen one, or adds it into this view's id, so the
 * view needs an id and setUp must come before the first switch.
 */
package ctrip.android.am.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Holds the fragments of the main screen's tabs in this view, one shown at a time. Tabs are added
 * first, then {@link #setUp} gives the fragment manager; a tab's fragment is made the first time
 * the tab is shown and is hidden, not destroyed, when another tab is shown.
 */
public class CtripFragmentTabHost extends FrameLayout {

    public static class TabInfo {
        public final String tag;
        public Fragment fragment;
        private final Class<? extends Fragment> clss;
        private final Bundle args;

        TabInfo(String tag, Class<? extends Fragment> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Searched in order, so of duplicate tags only the first is ever shown.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Null until the first switch, which is when fragments already held by the manager are
     * recovered.
     */
    private TabInfo currentTab;

    public CtripFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(String tag, Class<? extends Fragment> clss, Bundle args) {
        tabs.add(new TabInfo(tag, clss, args));
    }

    public void setUp(Context context, FragmentManager manager) {
        this.context = context;
        this.fragmentManager = manager;
    }

    public TabInfo getCurrentTab() {
        return currentTab;
    }

    /**
     * An unknown tag changes nothing.
     */
    public void setCurrentTabByTag(String tag) {
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                if (tab != currentTab) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    if (currentTab != null) {
                        transaction.hide(currentTab.fragment);
                    } else {
                        // Fragments the manager already holds under a tab's tag are linked to
                        // their TabInfo and hidden, so the chosen tab's fragment is shown instead
                        // of being added twice.
                        for (TabInfo other : tabs) {
                            if (other.fragment == null) {
                                other.fragment = fragmentManager.findFragmentByTag(other.tag);
                            }
                            if (other != tab && other.fragment != null) {
                                transaction.hide(other.fragment);
                            }
                        }
                    }
                    if (tab.fragment == null) {
                        tab.fragment = Fragment.instantiate(context, tab.clss.getName(), tab.args);
                        // The tag given here is what the recovery pass looks up.
                        transaction.add(getId(), tab.fragment, tab.tag);
                    } else {
                        transaction.show(tab.fragment);
                    }
                    // The commit runs later on the main thread, while currentTab changes at once.
                    transaction.commit();
                    currentTab = tab;
                }
                return;
            }
        }
    }
}
