/*
 * Wraps the given items in an ArrayAdapter and shows it in an AlertDialog, so the dialog's click
 * position indexes straight back into the same list.
 */
package ctrip.android.view.h5.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.view.h5.activity.R;

import java.util.ArrayList;

/**
 * The "more" menu of the nav bar: a list of the page's menu items, each with its icon and title;
 * picking one hands its tag name to the click event.
 */
public class CtripSideBar {

	public interface SideItemClickEvent {
		void navigateTo(String tagName);
	}

	public static void loadCtripSideBar(final ArrayList<H5NavBarPlugin.NavBarItem> items, final FragmentActivity activity,
			final SideItemClickEvent clickEvent) {
		// A null or empty list shows no dialog and never calls clickEvent.
		if (items == null || items.isEmpty()) {
			return;
		}
		ArrayAdapter<H5NavBarPlugin.NavBarItem> adapter = new ArrayAdapter<H5NavBarPlugin.NavBarItem>(activity,
				R.layout.sidebar_list_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the list offers one, otherwise inflates a new row
				// without attaching it to parent.
				View row = convertView != null ? convertView
						: activity.getLayoutInflater().inflate(R.layout.sidebar_list_item, parent, false);
				// Each row needs imageResId and title set on the item; the row's layout must
				// contain both sidebar_item_img and sidebar_item_title.
				H5NavBarPlugin.NavBarItem item = getItem(position);
				((ImageView) row.findViewById(R.id.sidebar_item_img)).setImageResource(item.imageResId);
				((TextView) row.findViewById(R.id.sidebar_item_title)).setText(item.title);
				return row;
			}
		};
		new AlertDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's position, the same index as in items because the
				// adapter wraps that very list.
				clickEvent.navigateTo(items.get(which).tagName);
			}
		}).show();
	}
}
