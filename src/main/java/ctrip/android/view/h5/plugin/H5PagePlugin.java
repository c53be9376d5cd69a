/*
 * Bridge methods that a web page calls to manage its H5 pages. Each method parses its JSON
 * argument with H5URLCommand on the calling bridge thread, then does its work on the activity's UI
 * thread and answers through the inherited callBackToH5 using the request's callback tag.
 * backToPage works on the page stack held by CtripH5Manager and closes every page opened after a
 * named one. The loading-page and drag-animation methods only acknowledge the request.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.CtripH5Manager;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class H5PagePlugin extends H5Plugin {

	public static final String TAG = "Page_a";

	public H5PagePlugin(H5Fragment mFragment) {
		super(mFragment);
	}

	@JavascriptInterface
	public void setPageName(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		final String pageName = cmd.getArgumentsDict().optString("pageName", "");
		// Only the parsed name is carried to the UI thread, because bridge calls arrive on a
		// background thread and the fragment is updated there.
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				h5Fragment.setPageName(pageName);
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void backToPage(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		final String pageName = cmd.getArgumentsDict().optString("pageName", "");
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Stays -1 unless a page name matches, and that value picks the error reply below.
				int findPageIndex = -1;
				ArrayList<CtripH5Manager.H5PageObject> pageList = CtripH5Manager.getH5PageList();
				int i = 0;
				// Finds the first, lowest-index page whose name equals pageName ignoring case; for
				// example, the list [A, B, C, D] with pageName "b" gives index 1.
				for (i = 0; i < pageList.size(); i++) {
					CtripH5Manager.H5PageObject pageObj = pageList.get(i);
					// Unnamed pages are skipped, so an empty pageName never matches and gets the
					// -201 error reply.
					if (StringUtil.emptyOrNull(pageObj.pageName))
						continue;
					if (pageObj.pageName.equalsIgnoreCase(pageName)) {
						findPageIndex = i;
						break;
					}
				}
				// The target page itself stays open. The loop walks down from the top so that
				// removing entry i never shifts an entry still to be visited: with index 1 in [A,
				// B, C, D] it finishes D, then C, and leaves [A, B].
				if (findPageIndex >= 0) {
					// close every page stacked above the target page
					for (i = pageList.size() - 1; i > findPageIndex; i--) {
						CtripH5Manager.H5PageObject pageObj = pageList.get(i);

						pageObj.h5Container.getActivity().finish();
						// Zero animation resources suppress the closing transition of each
						// finished activity.
						pageObj.h5Container.getActivity().overridePendingTransition(0, 0);
						// Keeps the shared list in step with the pages just finished.
						pageList.remove(i);
					}
					
				}
				if (findPageIndex == -1) {
					callBackToH5(cmd.getCallbackTagName(), "(-201)指定的PageName未找到", null);
				} else {
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void showLoadingPage(String param) {
		// No loading view is shown; the request is only acknowledged on the UI thread.
		final H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void hideLoadingPage(String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void enableDragAnimation(String param) {
		final H5URLCommand cmd = new H5URLCommand(param);

		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	@JavascriptInterface
	public void reloadCurrentPage(String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The reload is started before the acknowledgement is sent.
				h5Fragment.mWebView.reload();
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});

	}
}
