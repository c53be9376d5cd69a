/*
 * Exposes JavaScript-callable methods that let a web page reconfigure the native title bar. The
 * refresh method parses a JSON command into NavBarItem lists and then, on the UI thread, resets
 * and redraws the center title, up to two right-hand buttons and the "more" menu list. Taps on
 * those views all go through one shared click listener, which maps the tapped view back to the
 * NavBarItem stored in the matching field. Depending on that item's tag, the listener opens the
 * side bar, places a call, or reports the tag back to the page. The item fields and view
 * references are shared state: refresh clears the item fields before each redraw, and the views
 * are looked up lazily from the fragment's layout on the first refresh.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.view.h5.activity.H5AdapterManager;
import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.android.view.h5.activity.R;
import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 界面操作部分设置，修改导航栏等
 *
 */
public class H5NavBarPlugin extends H5Plugin{
	
	public static String TAG = "NavBar_a";

	public H5NavBarPlugin() { }
	public H5NavBarPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}
	
	public static final int TITLE_TEXT_DEFAULT_STYLE = R.style.text_18_ffffff;
	public static final int TITLE_TEXT_DEFAULT_STYLE_SMALL = R.style.text_14_ffffff;
	/**
	 * Horizontal margin in dip kept on each side of the title; setTitleText subtracts twice its
	 * pixel value from the screen width to get the width the title may use.
	 */
	public static final int PADDING_TITLE = 70;
	
	/**
	 * The view fields stay null until checkNavbarItems runs on the first refresh, which is why
	 * hideView tolerates null.
	 */
	public TextView mRightTxtBtn;
	public ImageView mRightButton1;
	public ImageView mRightButton2;
	public ImageView mCenterImageView;	
	
	private static final String kFavoritedTagName = "favorited";
	private static final String kFavoriteTagName = "favorite";
	private static final String kShareTagName = "share";
	private static final String kMoreTagName = "more";
	private static final String kPhoneTagName = "phone";
	
	protected static final String kMoreMyFavoriteTagName = "more_my_favorite";
	protected static final String kMoreMyOrderTagName = "more_my_order";
	protected static final String kMoreMessageCenterTagName = "more_message_center";
	protected static final String kMorePhoneTagName = "more_phone";
	protected static final String kMoreShareTagName = "more_share";
	
	
	// callback outer button items
	public NavBarItem rightTxtBtnItem = null;
	/**
	 * Each item field holds the item currently shown in the matching view, so clickListener can
	 * map a tap back to its tag; refresh resets all four to null before redrawing.
	 */
	public NavBarItem rightImgBtn1Item = null;
	public NavBarItem rightImgBtn2Item = null;
	public NavBarItem centerBtnItem = null;
	
	// more menu items list
	private ArrayList<NavBarItem> moreItemList;
	
	/**
	 * get sidebar log params
	 * @return {@link Map} logparams
	 */
	private Map<String, Object> getSidebarLogParams() {
		// Returns null, not an empty map, when the loaded page URL yields no sandbox name, so
		// callers must null-check before adding keys, as navigateTo does.
		Map<String, Object> params = new HashMap<String, Object>();
		String pageUrl = h5Fragment.getLoadURL();
		String sandboxName = H5FilePath.getSandboxNameByPageURL(pageUrl);
		if (StringUtil.emptyOrNull(sandboxName)) {
			params = null;
		} else {
			params.put("moduleName", sandboxName);
			params.put("pageInfo", H5FilePath.getRelativeFilePath(pageUrl));
		}
		return params;
	}
	/**
	 * button 点击事件，只用到一个监听函数，所以没有准备太多
	 * @see android.view.View.OnClickListener
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resolves which stored item belongs to the tapped view; the center title text and the
			// center image share centerBtnItem.
			String tagName = null;
			NavBarItem item = null;
			if (v == mRightButton1) {
				if (rightImgBtn1Item != null) {
					tagName = rightImgBtn1Item.tagName;
					item = rightImgBtn1Item;
				}
			} else if (v == mRightButton2) {
				if (rightImgBtn2Item != null) {
					tagName = rightImgBtn2Item.tagName;
					item = rightImgBtn2Item;
				}
			} else if (v == mRightTxtBtn) {
				if (rightTxtBtnItem != null) {
					tagName = rightTxtBtnItem.tagName;
					item = rightTxtBtnItem;
				}
			} else if (v == mCenterImageView || v == h5Fragment.mCenterTitle) {
				if (centerBtnItem != null) {
					tagName = centerBtnItem.tagName;
					item = centerBtnItem;
				}
			}

			// There are three outcomes: the more tag opens the side bar with the list parsed from
			// moreMenus, the call tag dials through the adapter, and every other tag is sent back
			// to the page.
			if (tagName.equalsIgnoreCase(kMoreTagName)) {
				H5AdapterManager.getH5Adapter().logCode("c_sidebar_load", getSidebarLogParams());
				CtripSideBar.loadCtripSideBar(moreItemList, h5Activity, new CtripSideBar.SideItemClickEvent(){

					@Override
					public void navigateTo(String tagName) {
						// Log side bar item tag name
						Map<String, Object> params = getSidebarLogParams();
						if (params != null) {
							params.put("tagName", tagName);
						}
						H5AdapterManager.getH5Adapter().logCode("c_sidebar_item_" + tagName, params);
						// callback to H5 load target webpage
						callBackToH5(tagName, new JSONObject());
					}
				});
			} else if ("call".equalsIgnoreCase(tagName)) {
				String phone = null;
				String businessCode = null;
				String pageId = null;
				if(item != null){
					// For call items, the value field parsed into title carries the phone number.
					phone = item.title;
					businessCode = item.businessCode;
					pageId = item.pageId;
				}
				H5AdapterManager.getH5Adapter().makeCall(h5Activity, phone, businessCode, pageId);
			} else {
				// Other tags are reported with a null payload, unlike side bar items, which send
				// an empty JSON object.
				callBackToH5(tagName, null);
			}
		}

	};
	/**
	 * 隐藏给定的非 null 对象
	 * @param v
	 */
	private void hideView(View v) {
		// INVISIBLE rather than GONE, so hidden buttons keep their space in the layout.
		if(v!=null)
		    v.setVisibility(View.INVISIBLE);
	}
	/**
	 * 判断 文字是否超出
	 * @param text
	 * @param textView
	 * @param len
	 * @return
	 */
	private boolean isOverTextView(String text,TextView textView,int len){
		TextPaint textPaint = textView.getPaint();
		// Measures with the view's current paint, so the result depends on which text appearance
		// was applied last; a width equal to the limit already counts as over.
		int needWidth = (int) textPaint.measureText(text.toString());
		return needWidth >= len;
	}
	/**
	 * 给定文字，设置标题中的文字
	 * @param text
	 */
	private void setTitleText(CharSequence text) {
		if(text!=null){
			DisplayMetrics dm = h5Activity.getResources().getDisplayMetrics();//获取屏幕信息
			// Example: on a 1080-pixel-wide screen where 70 dip maps to 210 pixels, the title gets
			// 1080 - 420 = 660 pixels.
			int nTitleWidth = dm.widthPixels - DeviceUtil.getPixelFromDip(dm, PADDING_TITLE) * 2;
	
			TextView mTitleTextView = h5Fragment.mCenterTitle;
			// Tries the default style first; if the text does not fit, it switches to the small
			// style and measures again, left-aligning only when even the small size overflows so
			// the start of the title stays visible.
			if (isOverTextView(text.toString(), mTitleTextView, nTitleWidth)) {	
				mTitleTextView.setTextAppearance(h5Activity, TITLE_TEXT_DEFAULT_STYLE_SMALL);		
				if(isOverTextView(text.toString(), mTitleTextView, nTitleWidth)){
					mTitleTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}else{
					mTitleTextView.setGravity(Gravity.CENTER);
				}
				
			} else {
				mTitleTextView.setTextAppearance(h5Activity, TITLE_TEXT_DEFAULT_STYLE);		
				mTitleTextView.setGravity(Gravity.CENTER);
			}
			
			mTitleTextView.setText(text);
		}
	}
	/**
	 * 通过字符串获得图片资源 ID
	 * @param imageName
	 * @return
	 */
	public int getResourceIdByName(String imageName) {
		// Returns -1 for an empty name, while getIdentifier returns 0 when no drawable matches, so
		// callers test for a value above zero to cover both cases.
		if (StringUtil.emptyOrNull(imageName)) {
			return -1;
		} else {
			return h5Activity.getResources().getIdentifier(imageName, "drawable", h5Activity.getPackageName());
		}
	}
	/**
	 * get SpannableString
	 * @param src1 src1 内容
	 * @param src2 src2 内容
	 * @param style1 style resource id.
	 * @param style2 style resource id.
	 * @return
	 */
	private SpannableStringBuilder getSpannableString(String src1, String src2, int style1, int style2) {
		// Falls back to an empty builder when no activity is attached.
		if (h5Activity != null) {
			return getSpannableString(h5Activity, src1, src2, style1, style2);
		} else {
			return new SpannableStringBuilder("");
		}
	}
	
	/**
	 * get SpannableString
	 * @param context
	 * @param src1 src1 内容
	 * @param src2 src2 内容
	 * @param style1 style resource id.
	 * @param style2 resource id.
	 */
	private SpannableStringBuilder getSpannableString(Context context, String src1, String src2, int style1, int style2) {
		SpannableStringBuilder spanStr = null;
		// Example: src1 "Hotel\n" (length 6) and src2 "Beijing" give style1 over 0-6 and style2
		// over 6-13; an empty part gets no span because its range would be empty.
		String src = src1 + src2;
		final int length1 = src1.length();
		final int lengthAll = src.length();
		if (context != null) {
			spanStr = new SpannableStringBuilder(src);
			if (length1 != 0){
				spanStr.setSpan(new TextAppearanceSpan(context, style1), 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if(lengthAll != length1){
				spanStr.setSpan(new TextAppearanceSpan(context, style2), length1, lengthAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Null when context is null; the wrapper above only calls this with a non-null activity.
		return spanStr;
	}


	/**
	 * 检查导航栏中的部件是否在页面中存在，如果不存在，则初始化
	 */
	private void checkNavbarItems() { // 此处需要初始化事件，只需要有一次事件即可
		// Each view is looked up only while its field is null, so each listener is attached once;
		// the fragment's view must already exist, since getView() is null before it is created.
		if (mRightButton1 == null) {
			mRightButton1 = (ImageView)h5Fragment.getView().findViewById(R.id.common_titleview_btn_right1);
			// The right image buttons start invisible, while the center image and the text button
			// keep their layout visibility until refresh hides them.
			mRightButton1.setVisibility(View.INVISIBLE);
			mRightButton1.setOnClickListener(clickListener);
		}
		
		if (mRightButton2 == null) {
			mRightButton2 = (ImageView)h5Fragment.getView().findViewById(R.id.common_titleview_btn_right2);
			mRightButton2.setVisibility(View.INVISIBLE);
			mRightButton2.setOnClickListener(clickListener);
		}
		
		if (mCenterImageView == null) {
			mCenterImageView = (ImageView)h5Fragment.getView().findViewById(R.id.common_titleview_imageView);
			mCenterImageView.setOnClickListener(clickListener);
		}
		
		if (mRightTxtBtn == null) {
			mRightTxtBtn = (TextView)h5Fragment.getView().findViewById(R.id.common_right_navbar_textview);
			mRightTxtBtn.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 给定 nav bar item 并及时更新导航栏按钮、图标及状态
	 * @param item
	 * @param imgView
	 */
	private boolean showImageButtonWithItem(NavBarItem item, ImageView imgView) {
		boolean ret = false;
		// Returns whether the view was shown, which lets callers fall back to text; a packaged
		// resource id above zero wins over imagePath.
		if (item == null || imgView == null) {
			return ret;
		}
		if (item.imageResId > 0) { // 存在图片资源
			ret = true;
			imgView.setVisibility(View.VISIBLE);
			// The pressed state is added before the empty default state set because
			// StateListDrawable picks the first matching entry, and an empty set matches every
			// state.
			StateListDrawable bg = new StateListDrawable();
			Drawable normal = null;
			Drawable pressed = null;
			if (item.imageResId >0) {
				normal = h5Activity.getResources().getDrawable(item.imageResId);
			}
			if (item.pressedImageId > 0) {
				pressed = h5Activity.getResources().getDrawable(item.pressedImageId);
			}
			if (pressed != null) {
				bg.addState(new int[] { android.R.attr.state_pressed }, pressed); // State pressed
			}
			if (normal != null) {
				bg.addState(new int[] {}, normal); // State default
			}
			imgView.setImageDrawable(bg);			
		} else { // 存在图片路径
			if (!StringUtil.emptyOrNull(item.imagePath)) {
				ret = true;
				imgView.setVisibility(View.VISIBLE);
				StateListDrawable bg = new StateListDrawable();
				Drawable normal = null;
				Drawable pressed = null;
				if (!StringUtil.emptyOrNull(item.imagePath)) {
					// File images are resolved against the hybrid web app directory;
					// createFromPath gives null for an unreadable file, which leaves that state
					// out of the drawable.
					normal = Drawable.createFromPath(item.imageAbsolutePath(item.imagePath));
				}
				if (!StringUtil.emptyOrNull(item.pressedImagePath)) {
					pressed = Drawable.createFromPath(item.imageAbsolutePath(item.pressedImagePath));
				}
				if (pressed != null) {
					bg.addState(new int[] { android.R.attr.state_pressed }, pressed); // State pressed
				}
				if (normal != null) {
					bg.addState(new int[] {}, normal); // State default
				}
				imgView.setImageDrawable(bg);				
			}
		}
		
		return ret;
	}
	
	/**
	 * 支持按钮图标或文字
	 * @param itemList
	 */
	private void refreshRightNavbarItem(ArrayList<NavBarItem> itemList) {
		// A null or empty list hides all three right views; the item fields were already cleared
		// by refresh.
		if (itemList == null || itemList.size() == 0) {
			hideView(mRightTxtBtn);
			hideView(mRightButton1);
			hideView(mRightButton2);
		} 
		else { 
			int itemLen = itemList.size();
			// A single item goes to the outer button mRightButton2 as an image, or otherwise to
			// the text button if it has a title; with neither, nothing is shown.
			if (itemLen == 1) {
				NavBarItem item = itemList.get(0);
				boolean isShowRightImageBtn = showImageButtonWithItem(item, mRightButton2);
				if (isShowRightImageBtn) { // 存在图片，使用图片
					rightImgBtn2Item = item;
				} else if (!StringUtil.emptyOrNull(item.title)){ // 不存在图标，使用文字
					mRightTxtBtn.setVisibility(View.VISIBLE);
					mRightTxtBtn.setText(item.title);
					rightTxtBtnItem = item;
				}
			} else if (itemLen == 2) {
				NavBarItem firstItem = itemList.get(0);
				NavBarItem secondItem = itemList.get(1);
				boolean isShowFirstRightImageBtn = showImageButtonWithItem(firstItem, mRightButton1);
				if (isShowFirstRightImageBtn) { // 存在图片，使用图片
					rightImgBtn1Item = firstItem;
				}
				boolean isShowSecondRightImageBtn = showImageButtonWithItem(secondItem, mRightButton2);
				if (isShowSecondRightImageBtn) { // 存在图片，使用图片
					rightImgBtn2Item = secondItem;
				}
			}
		}
	}
	
	/**
	 * 中间按钮加载图片与事件
	 * @param item
	 */
	private void refreshCenterButton(NavBarItem item) {
		if (item != null) {
			// The center item supplies both the title text and an optional image; the image gets a
			// click listener only when showImageButtonWithItem made it visible.
			setTitleText(item.title);
			centerBtnItem = item;
			h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
			
			h5Fragment.mCenterTitle.setOnClickListener(clickListener);
			showImageButtonWithItem(item,mCenterImageView);
			if (mCenterImageView.getVisibility() == View.VISIBLE) {
				mCenterImageView.setOnClickListener(clickListener);
			}
		}
	}
	/**
	 * 动态配置导航栏
	 * @param param
	 */
	@JavascriptInterface
	public void refresh(String param) {
		// Returns early while the activity is finishing; the command is parsed on the calling
		// JavaScript thread, and only the view work is posted to the UI thread.
		writeLog(param);
		if (h5Activity.isFinishing())
			return;
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject object = cmd.getArgumentsDict();
		h5Fragment.isUseH5Back = true;
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkNavbarItems(); // 检查控件是否存在，不存在此处会自动创建
				try {
					// Clearing every stored item and hiding every view first means any slot the
					// new command omits ends up hidden and no longer reacts to taps.
					centerBtnItem = null; // 重置 button 数据项
					rightTxtBtnItem = null;
					rightImgBtn1Item = null;
					rightImgBtn2Item = null;
					
					hideView(mRightButton1);
					hideView(mRightButton2);
					hideView(mRightTxtBtn);
					hideView(mCenterImageView);
					mCenterImageView.setOnClickListener(null);
					h5Fragment.mCenterTitle.setOnClickListener(null);
					
					// centerButtons takes priority; the plain center array is read only when
					// centerButtons yields no items.
					JSONArray centerButton = object.optJSONArray("centerButtons");
					ArrayList<NavBarItem> itemList = getNavItemListFromJsonArray(centerButton);
					if (itemList != null && itemList.size() > 0) {
						refreshCenterButton(itemList.get(0));
					} else {
						JSONArray array = object.optJSONArray("center");
						if (array != null) {
							int arrLen = array.length();
							String titleStr = array.optJSONObject(0).optString("value", "");
							// Example: [{value:"A"}] sets title A;
							// [{value:"A"},{tagname:"subtitle",value:"B"}] builds "A\nB" with B in
							// the second style; a second entry with any other tag leaves the title
							// untouched.
							if (arrLen == 1) {
								setTitleText(titleStr);
								h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
							}else if(arrLen > 1){ // 使用subTitle
								JSONObject centerSub = array.optJSONObject(1);
								String subTitleTagName = centerSub.optString("tagname", "");
								if ("subtitle".equalsIgnoreCase(subTitleTagName)) {
									String subTitleText = centerSub.optString("value", "");
									setTitleText(getSpannableString(titleStr+"\n",subTitleText,R.style.text_18_ffffff,R.style.text_15_90c9ff));
									h5Fragment.mCenterTitle.setVisibility(View.VISIBLE);
								}
								
							}
						}
					}
					
					JSONArray array = object.optJSONArray("right");
					itemList = getNavItemListFromJsonArray(array);
					// Right items beyond the first two are dropped, since the right side has only
					// two image slots.
					if (itemList != null && itemList.size() > 2) {
						itemList = new ArrayList<NavBarItem>(itemList.subList(0, 2));
					}
					refreshRightNavbarItem(itemList);
					
					array = object.optJSONArray("moreMenus");
					// Replaced on each refresh; null when moreMenus is absent or empty.
					moreItemList = getNavItemListFromJsonArray(array);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});// runonuithread
		// The callback is sent right after posting, so the page can be answered before the UI
		// update has run.
		callBackToH5(cmd.getCallbackTagName(), null);
	}
	
	/**
	 * 通过 json 设置导航栏选项 item 信息
	 * @param array
	 * @return
	 */
	private ArrayList<NavBarItem> getNavItemListFromJsonArray(JSONArray array) {
		// Returns null, not an empty list, for a missing or empty array; a non-object entry throws
		// and ends the loop, keeping the items parsed so far.
		ArrayList<NavBarItem> itemList = null;
		if (array == null || array.length() == 0) {
			return itemList;
		} else {
			itemList = new ArrayList<NavBarItem>();
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					NavBarItem item = new NavBarItem();
					item.imagePath = obj.optString("imagePath", "");
					item.pressedImagePath = obj.optString("pressedImagePath", "");
					item.tagName = obj.optString("tagname", "");
					item.title = obj.optString("value", "");
					item.pageId = obj.optString("pageId", "");
					item.businessCode = obj.optString("businessCode");
					// Android 资源图标
					String iconName = obj.optString("a_icon", "");
					// The a_icon name is mapped to a drawable id, and one alias is rewritten to
					// its prefixed resource name first.
					if ("icon_arrowx".equalsIgnoreCase(iconName)) {
						iconName = "common_icon_arrowx";
					}
					item.imageResId = getResourceIdByName(iconName);
					// Runs after imageResId is set, so a recognised tag overrides any a_icon
					// choice.
					item.updateImagesByTagName();
					
					itemList.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemList;
	}
	
	/**
	 * 隐藏工具栏，不过在 Android 中，没有工具栏的概念，所以没有任何实现代码
	 * 仅供参考
	 * @param param
	 */
	@JavascriptInterface
	public void setToolBarHidden(String param) {
		writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		cmd.getArgumentsDict().optBoolean("isHidden", true);
		callBackToH5(cmd.getCallbackTagName(), null);
	}

	/**
	 * 是否隐藏导航栏
	 * @param param
	 */
	@JavascriptInterface
	public void setNavBarHidden(String param) {
		writeLog(param);
		H5URLCommand cmd = new H5URLCommand(param);
		// Unlike the toolbar's, this flag hides or shows the title bar.
		final boolean isHidden = cmd.getArgumentsDict().optBoolean("isHidden", true);
		h5Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// GONE removes the title bar from the layout; isHidden defaults to true when the
				// argument is absent.
				h5Fragment.mTitleView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
			}
		});
		callBackToH5(cmd.getCallbackTagName(), null);
	}
	
	/**
	 * NavBar Item Class
	 *
	 */
	public class NavBarItem {
		/**
		 * An image comes either from packaged drawables (imageResId, pressedImageId) or from file
		 * paths under the web app directory; positive ids take precedence when drawing.
		 */
		public String imagePath;
		public String pressedImagePath;
		public int imageResId;
		/**
		 * Set only by updateImagesByTagName for tags that have a pressed icon; otherwise it stays
		 * 0, and no pressed state is added.
		 */
		public int pressedImageId;
		public String tagName;
		public String title;
		public String pageId;
		public String businessCode;

		/**
		 * 根据不同 tag 名称来设置导航栏按钮图标
		 */
		public void updateImagesByTagName() {
			// Recognised tags, compared case-insensitively, replace imageResId with a built-in
			// icon, while unknown tags keep the a_icon result; only the first five tag groups also
			// set a pressed icon.
			String tagName = this.tagName;
			if (StringUtil.emptyOrNull(tagName)) {
				return;
			}
			String tmpImagePath = "";
			String tmpPressedImagePath = "";
			if (tagName.equalsIgnoreCase("call") || tagName.equalsIgnoreCase(kPhoneTagName)) {
				tmpImagePath = "common_icon_phone";
				tmpPressedImagePath = "common_icon_phone_focus";
			} else if (tagName.equalsIgnoreCase("home")) {
				tmpImagePath = "common_icon_home";
				tmpPressedImagePath = "common_icon_home_focus";
			} else if (tagName.equalsIgnoreCase(kFavoritedTagName)) {
				tmpImagePath = "common_icon_hybrid_favorite";
				tmpPressedImagePath = "common_icon_hybrid_favorite_pressed";
			} else if (tagName.equalsIgnoreCase(kFavoriteTagName)) {
				tmpImagePath = "common_icon_hybrid_unfavorite";
				tmpPressedImagePath = "common_icon_hybrid_unfavorite_pressed";
			} else if (tagName.equalsIgnoreCase(kShareTagName)) {
				tmpImagePath = "common_icon_hybrid_share";
				tmpPressedImagePath = "common_icon_hybrid_share_pressed";
			} else if (tagName.equalsIgnoreCase(kMoreMyOrderTagName)) {
				tmpImagePath = "common_ico_sidebar_order";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase(kMoreMessageCenterTagName)) {
				tmpImagePath = "common_ico_sidebar_message";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase("more_home")) {
				tmpImagePath = "common_ico_sidebar_home";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase(kMoreMyFavoriteTagName)) {
				tmpImagePath = "common_ico_sidebar_favourite";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase(kMoreTagName)) {
				tmpImagePath = "common_iconmorenormal";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase("search")) {
				tmpImagePath = "common_iconzoomnormal";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase(kMoreShareTagName)) {
				tmpImagePath = "common_ico_sidebar_share";
				tmpPressedImagePath = "";
			} else if (tagName.equalsIgnoreCase(kMorePhoneTagName)) {
				tmpImagePath = "common_ico_sidebar_contact";
				tmpPressedImagePath = "";
			}
			// Only non-empty names are looked up, so an unrecognised tag keeps its earlier ids.
			if (!StringUtil.emptyOrNull(tmpImagePath)) {
				imageResId = getResourceIdByName(tmpImagePath);
			}
			if (!StringUtil.emptyOrNull(tmpPressedImagePath)) {
				pressedImageId = getResourceIdByName(tmpPressedImagePath);
			}
		}

		/**
		 * 设置导航栏按钮的 绝对路径
		 * @param imagePath
		 * @return
		 */
		public String imageAbsolutePath(String imagePath) {
			// The result is plain concatenation, so it forms a valid path only if the directory
			// ends with a separator or the image path starts with one.
			if (StringUtil.emptyOrNull(imagePath)) {
				return null;
			} else {
				final String dir = H5URL.getHybridWebappAbsolutePath();
				return dir+imagePath;
			}
		}

	}
}
