/*
 * Builds and shows a dialog anchored to the bottom of the screen. It holds a grid of share
 * channels plus optional More and Cancel buttons. Grid entries are HashMaps holding an icon, a
 * label, a share type and a position. SimpleAdapter shows the icon and label, and the click
 * handler maps the clicked position back to the share type. A channel appears only if the model's
 * channel list contains it and CTShareUtil reports it can be shown. The entry list is a static
 * field, replaced on every showAlert, and click handlers read that field.
 */
package ctrip.business.share;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ctrip.business.share.util.CTShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CTShareView {

	/**
	 * when the share button is selected
	 */
	public interface ShareItemButtonSelectedListener {
		void onItemButtonSelected(CTShare.CTShareType shareType);
	}

	/**
	 * when the more button is clicked
	 */
	public interface ShareMoreButtonClickedListener {
		void onMoreButtonClicked();
	}

	/**
	 * when the cancel button is clicked
	 */
	public interface ShareCancelButtonClickedListener {
		void onCancelButtonClicked();
	}

	/**
	 * Only the first two keys are bound, because the id array at 438 has two entries. "sharetype"
	 * and "position" are extra data used by the click lookup.
	 */
	private static String[] from = {"image", "item", "sharetype", "position"};
	private static int numColumns = 4;
	private static ArrayList<HashMap<String, Object>> listItems;

	/**
	 * listener is called with no null check, so it must not be null. The More and Cancel listeners
	 * may be null.
	 */
	public static void showAlert(final Context context, final CTShareModel model, final ShareItemButtonSelectedListener listener, final ShareMoreButtonClickedListener onMoreButtonClickedListener, final ShareCancelButtonClickedListener cancelButtonListener) {
		final Dialog dlg = new Dialog(context, R.style.ShareSDKCtripDialog_Alert);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alter_dialog_share_sdk_layout, null);
		layout.setMinimumWidth(2000);

		TextView cancel = (TextView) layout.findViewById(R.id.share_sdk_cancel_btn1);

		TextView moreButton = (TextView) layout.findViewById(R.id.share_sdk_more_btn);

		// More is shown only when CTShareTypeOSMore is in the channel list. That type never
		// becomes a grid item, because initAllShareButton has no case for it.
		if(!model.getCustomChannelTypes().contains(CTShare.CTShareType.CTShareTypeOSMore)){
			moreButton.setVisibility(View.GONE);
		}

		// Clicking More does not dismiss the dialog.
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onMoreButtonClickedListener != null) {
					onMoreButtonClickedListener.onMoreButtonClicked();
				}
			}

		});

		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before cancelButtonListener runs.
					if (dlg != null) {
						dlg.dismiss();
						if (cancelButtonListener != null) {
							cancelButtonListener.onCancelButtonClicked();
						}
					}
				}

			});
		}

		final GridView gridView = (GridView) layout.findViewById(R.id.share_sdk_gridView);
		gridView.setNumColumns(numColumns);

		int[] to = {R.id.item_imageView_share_sdk, R.id.item_textView_share_sdk};//gridItem
		listItems = initAllShareButton(context, model);

		SimpleAdapter adapterSimple = new SimpleAdapter(context, listItems, R.layout.alter_share_sdk_item, from, to);
		gridView.setAdapter(adapterSimple);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Searches for the entry whose stored position equals the clicked index. If none
				// matches, the dialog still closes without calling the listener.
				for (HashMap<String, Object> map : listItems) {
					if (map.get("position") != null) {
						int index = Integer.valueOf(String.valueOf(map.get("position"))).intValue();
						if (index == position) {
							CTShare.CTShareType shareType = (CTShare.CTShareType) map.get("sharetype");
							listener.onItemButtonSelected(shareType);
							gridView.requestFocus();
							break;
						}
					}
				}
				dlg.dismiss();
			}
		});

		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Together with the bottom gravity, this places the dialog along the bottom edge.
		lp.x = 0;

		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;

		dlg.onWindowAttributesChanged(lp);

		// Touching outside closes the dialog without calling cancelButtonListener.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);
		dlg.show();
	}

	private static ArrayList<HashMap<String, Object>> initAllShareButton(Context context, CTShareModel model) {
		ArrayList<HashMap<String, Object>> listItems = null;
		if (context != null) {
			Resources res = context.getResources();
			if (res != null) {
				listItems = new ArrayList<HashMap<String, Object>>();

				List<CTShare.CTShareType> types = model.getCustomChannelTypes();
				// Walks the enum values, so the grid follows enum declaration order, not the order
				// of the model's list.
				for (CTShare.CTShareType shareType : CTShare.CTShareType.values()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					if(CTShareUtil.getInstance(context).isShowShareBtWithShareType(shareType) && types.contains(shareType)){
						switch (shareType) {
							case CTShareTypeWeixinFriend:
								map.put("image", R.drawable.ico_share_sdk_wechat);
								map.put("item", res.getString(R.string.share_sdk_wechat));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
								break;
							case CTShareTypeWeixinCircle:
								map.put("image", R.drawable.ico_share_sdk_friends);
								map.put("item", res.getString(R.string.share_sdk_wechat_friend));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
								break;
							case CTShareTypeSinaWeibo:
								map.put("image", R.drawable.ico_share_sdk_sina);
								map.put("item", res.getString(R.string.share_sdk_sina));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
								break;
							case CTShareTypeQQ:
								map.put("image", R.drawable.ico_share_sdk_qq);
								map.put("item", res.getString(R.string.share_sdk_qq));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
								break;
							case CTShareTypeQQZone:
								map.put("image", R.drawable.ico_share_sdk_qzone);
								map.put("item", res.getString(R.string.share_sdk_qzone));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
								break;
							case CTShareTypeSMS:
								map.put("image", R.drawable.ico_share_sdk_message);
								map.put("item", res.getString(R.string.share_sdk_sms));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
								break;
							case CTShareTypeEmail:
								map.put("image", R.drawable.ico_share_sdk_email);
								map.put("item", res.getString(R.string.share_sdk_email));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
								break;
							case CTShareTypeCopy:
								map.put("image", R.drawable.ico_share_sdk_clipboard);
								map.put("item", res.getString(R.string.share_sdk_copy));
								map.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
								break;
							// Any type without a case here, such as CTShareTypeOSMore, is skipped
							// before the add at 529.
							default:
								continue;
						}
						listItems.add(map);
					}
				}

				// Positions are numbered after filtering. For example, if only WeixinFriend and
				// SMS pass, they get 0 and 1, which matches the grid indices that onItemClick
				// receives.
				int position = 0;
				for (HashMap<String, Object> map : listItems) {
					map.put("position", Integer.valueOf(position++));
				}
			}
		}
		return listItems;
	}

}
