/*
 * Builds a title bar as a RelativeLayout. It holds a centred title TextView, a left button and an
 * optional right button, all made in code from XML attributes or from defaults. The constructor
 * first copies the attributes into fields in initFromAttributes, then setupChildViews turns those
 * fields into child views, so the fields must be filled before any child exists. Each button gets
 * a fixed id and this view as its click listener, and onClick routes by id to an
 * OnTitleClickListener; the left button can also trigger back handling. Public setters later
 * change the title, or restyle, hide or replace the right button through the shared mRightBtnView
 * and mBtnBgDrawable fields.
 */
package ctrip.business.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.login.R;
import ctrip.business.login.view.CtripBaseActivity;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 自定义标题栏，提供一个带背景的TextView和最多两个背景+图标的TextView或者ImageView.
 * 
 */
public class CtripTitleView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Fixed ids let onClick tell the children apart with one switch; replacement right buttons are
	 * given the same id, so these values must stay distinct.
	 */
	private static final int ID_LEFT_BUTTON = 0x1001;
	private static final int ID_TITLE = 0x1002;
	private static final int ID_RIGHT_BUTTON = 0x1003;

	/**
	 * Style resources passed to setTextAppearance: setTitleText switches the title between the
	 * default and SMALL title styles, and a right text button moves from the default to the small
	 * button style when its text does not fit.
	 */
	public static final int TITLE_TEXT_DEFAULT_STYLE = R.style.text_18_ffffff;
	public static final int TITLE_TEXT_DEFAULT_STYLE_SMALL = R.style.text_14_ffffff;
	private static final int BTN_TEXT_DEFAULT_STYLE = R.style.text_14_ffffff;
	private static final int BTN_TEXT_SMALL_STYLE = R.style.text_12_ffffff;
	
	private static final int LEFT_BTN_DEFAULT_BG = R.drawable.btn_title_left_bg_selector;
	private static final int RIGHT_BTN_DEFAULT_BG = R.drawable.btn_title_right_bg_selector;
	
	/**
	 * Sizes in dip, converted to pixels with DeviceUtil.getPixelFromDip where used: 22 is the icon
	 * side, 55 the width of a button slot, and 70 the space kept free on each side of the title.
	 */
	private static final int BTN_ICON_DEFAULT_SIZE = 22;
	
	// 右侧按钮icon默认边距
	private static final int RIGHT_BTN_ICON_DEFAULT_MARGIN = 15;

	// 标题和按钮默认大小
	public static final int BTN_DEFAULT_WIDTH = 55;
	public static final int BTN_DEFAULT_HEIGHT = 55;
	public static final int PADDING_TITLE = 70;

	// 是否显示阴影
	private boolean bShowShadow;
	/**
	 * Keeps its default false when the view is built without attributes, so a title bar created in
	 * code has no left button.
	 */
	private boolean bShowLeftBtn;
	private boolean bShowRightBtnBg;

	// 标题栏内容
	private TextView mTitleTextView;
	private String mTitleText;
	/**
	 * Title style from XML, applied when the view is built; every non-null setTitleText call
	 * replaces it with one of the two default title styles.
	 */
	private int nTextStyleId;

	// 左按钮内容
	private View mLeftBtnView;
	private String mBtnLeftText;
	private int nBtnLeftWidth;
	private int nBtnLeftHeight;
	private Drawable mBtnLeftDrawable;
	private Drawable mBtnLeftBgDrawable;
	
	/**
	 * When true, a left-button click also runs sendKeyBackEvent after the listener; it stays false
	 * without attributes.
	 */
	private boolean bLeftButtonBack;
	
	// 右按钮内容
	private View mRightBtnView;
	private String mBtnRightText;
	private int nBtnRightWidth;
	private int nBtnRightHeight;
	/**
	 * Horizontal padding, in pixels, for a right text button created by setTitleButtonText.
	 */
	private int nBtnTextPadding;
	/**
	 * -1 means no style was given, which lets setTitleButtonText pick the default style and shrink
	 * it itself.
	 */
	private int nBtnTextStyleId;
	private Drawable mBtnRightDrawable;
	/**
	 * Background for the right button, shared by the text, drawable and custom-view setters;
	 * setTitleLeftButtonText also applies it to a left text button.
	 */
	private Drawable mBtnBgDrawable;
	
	/**
	 * Title width in pixels, set once in setupChildViews and used as the limit when setTitleText
	 * measures text.
	 */
	private int nTitleWidth;

	/**
	 * 标题栏上的主要元素被点击事件回调接口
	 * 
	 */
	public interface OnTitleClickListener {
		/**
		 * 左侧按钮被点击
		 * 
		 * @param view
		 */
		void onLogoClick(View view);

		/**
		 * 标题文字被点击
		 * 
		 * @param view
		 */
		void onTitleClick(View view);

		/**
		 * 右侧按钮被点击
		 * 
		 * @param view
		 */
		void onButtonClick(View view);
	}

	/**
	 * No-op implementation, so callers override only the callbacks they need.
	 */
	public static class SimpleTitleClickListener implements OnTitleClickListener {

		public void onLogoClick(View view) {
		}

		public void onTitleClick(View view) {
		}

		public void onButtonClick(View view) {
		}
	}

	private OnTitleClickListener mOnTitleClickListener;

	public CtripTitleView(Context context) {
		this(context, null);
	}

	/**
	 * Attributes must be read before the children are built, because setupChildViews works only
	 * from the fields filled here.
	 */
	public CtripTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 读取配置，初始化参数
		initFromAttributes(context, attrs);

		// 增加子控件
		setupChildViews(context);
	}

	/**
	 * Copies XML attributes into fields, or sets code defaults when attrs is null.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// The TypedArray is recycled once every value is read, so no read may be added after
			// a.recycle().
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripTitleView);

			mTitleText = a.getString(R.styleable.CtripTitleView_login_title_text);
			nTextStyleId = a.getResourceId(R.styleable.CtripTitleView_login_title_text_appearance, TITLE_TEXT_DEFAULT_STYLE);

			// 左按钮属性
			bShowLeftBtn = a.getBoolean(R.styleable.CtripTitleView_login_title_show_left_btn, true);
			if(bShowLeftBtn)
			{
				mBtnLeftText = a.getString(R.styleable.CtripTitleView_login_title_btn_left_text);
				nBtnLeftWidth = a.getDimensionPixelSize(R.styleable.CtripTitleView_login_title_btn_left_width, 0);
				nBtnLeftHeight = a.getDimensionPixelSize(R.styleable.CtripTitleView_login_title_btn_left_height, 0);
				mBtnLeftDrawable = a.getDrawable(R.styleable.CtripTitleView_login_title_btn_left_drawable);
				// A missing left icon falls back to the back-arrow drawable; the left background
				// is always the default selector, since no attribute sets it.
				if(mBtnLeftDrawable == null){
					mBtnLeftDrawable = getResources().getDrawable(R.drawable.btn_back_arrow);
				}
				mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
			}
			
			// 右按钮属性
			
			bShowRightBtnBg = a.getBoolean(R.styleable.CtripTitleView_login_title_show_right_btn_bg, false);
			mBtnRightText = a.getString(R.styleable.CtripTitleView_login_title_btn_text);
			mBtnRightDrawable = a.getDrawable(R.styleable.CtripTitleView_login_title_btn_drawable);

			int nDefaultIconSize = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), BTN_ICON_DEFAULT_SIZE);
			// Both sides default to the 22 dip icon size. With a background frame they size only
			// the icon inside it; without one they size the button itself.
			nBtnRightWidth = a.getDimensionPixelSize(R.styleable.CtripTitleView_login_title_btn_width, nDefaultIconSize);
			nBtnRightHeight = a.getDimensionPixelSize(R.styleable.CtripTitleView_login_title_btn_height, nDefaultIconSize);

			nBtnTextPadding = a.getDimensionPixelSize(R.styleable.CtripTitleView_login_title_btn_text_padding, 0);
			// -1 marks an absent style so later code can test for it.
			nBtnTextStyleId = a.getResourceId(R.styleable.CtripTitleView_login_title_btn_text_appearance, -1);
			mBtnBgDrawable = a.getDrawable(R.styleable.CtripTitleView_login_title_btn_bg);

			// 阴影开关
			bShowShadow = a.getBoolean(R.styleable.CtripTitleView_login_title_bg_show_shadow, true);
			
			bLeftButtonBack = a.getBoolean(R.styleable.CtripTitleView_login_title_leftbutton_back, true);

			a.recycle();

			// Keeps a background set in XML and adds the default title bar image only when there
			// is none.
			if (getBackground() == null) {
				setBackgroundResource(R.drawable.pic_titlebar);
			}
			
		} else {
			// Without attributes only title and right-button defaults are set: both right sizes
			// become WRAP_CONTENT and no right drawable exists, so no right button is built until
			// a setter adds one.
			bShowShadow = false;
			setBackgroundResource(R.drawable.pic_titlebar);

			mTitleText = null;
			nTextStyleId = TITLE_TEXT_DEFAULT_STYLE;

			mBtnLeftText = null;
			mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
			mBtnRightText = null;
			mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
			nBtnRightWidth = LayoutParams.WRAP_CONTENT;
			nBtnRightHeight = LayoutParams.WRAP_CONTENT;
			nBtnTextStyleId = -1;
		}
	}

	/**
	 * Builds the title, then the left button, then the right button, using only the fields filled
	 * by initFromAttributes.
	 */
	private void setupChildViews(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// 设置标题内容
		TextView titleView = new TextView(context);
		titleView.setId(ID_TITLE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setEllipsize(TruncateAt.END);
		titleView.setTextAppearance(context, nTextStyleId);
		titleView.setClickable(false);
		
		// Keeps 70 dip free on each side for the buttons. For example, if 70 dip converts to 210
		// px on a 1080 px wide screen, the title is 1080 - 420 = 660 px wide. It uses the screen
		// width, not this view's width.
		nTitleWidth = dm.widthPixels  - 2 * DeviceUtil.getPixelFromDip(dm, PADDING_TITLE);
		
		LayoutParams lp;
		lp = new LayoutParams(nTitleWidth, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(titleView, lp);
		mTitleTextView = titleView;
		
		// Goes through setTitleText, so a long XML title gets the same shrinking and alignment as
		// titles set later.
		if (!StringUtil.emptyOrNull(mTitleText)) {
			setTitleText(mTitleText);
		}
		
		int nLeftBtnWidth = LayoutParams.WRAP_CONTENT;
		int nLeftBtnHeight = LayoutParams.MATCH_PARENT;
		// 增加左按钮
		if(bShowLeftBtn)
		{
			// Without left text the button is an icon: a 22 dip square view centred in a framed
			// container 55 dip wide and as tall as the bar.
			if (TextUtils.isEmpty(mBtnLeftText)) {
				
				View btnImgView = new View(context);
				if(mBtnLeftDrawable == null){
					mBtnLeftDrawable = getResources().getDrawable(R.drawable.btn_back_arrow);
				}
				btnImgView.setBackgroundDrawable(mBtnLeftDrawable);
				
				int nIconSize = DeviceUtil.getPixelFromDip(dm, BTN_ICON_DEFAULT_SIZE);				
				FrameLayout containerLayout = new FrameLayout(context);
				if(mBtnLeftBgDrawable == null){
					mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
				}
				
				containerLayout.setBackgroundDrawable(mBtnLeftBgDrawable);
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(nIconSize, nIconSize);
				flp.gravity = Gravity.CENTER;
				containerLayout.addView(btnImgView, flp);

				nLeftBtnWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				mLeftBtnView = containerLayout;
			} else {
				
				// With left text the button is a single-line TextView in the right-button text
				// style if one was given, else in the default button style.
				TextView btnLeftView = new TextView(context);
				btnLeftView.setId(ID_LEFT_BUTTON);
				btnLeftView.setGravity(Gravity.CENTER);
				btnLeftView.setSingleLine(true);
				btnLeftView.setEllipsize(TruncateAt.END);
				btnLeftView.setText(mBtnLeftText);

				if (nBtnTextStyleId != -1) {
					btnLeftView.setTextAppearance(context, nBtnTextStyleId);
				} else {
					btnLeftView.setTextAppearance(context, BTN_TEXT_DEFAULT_STYLE);
				}

				// 设置按钮背景
				if (mBtnLeftBgDrawable == null) {
					mBtnLeftBgDrawable = context.getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
				}
				btnLeftView.setBackgroundDrawable(mBtnLeftBgDrawable);
				nLeftBtnWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				mLeftBtnView = btnLeftView;
			}
		}
		else
		{
			mLeftBtnView = null;
		}
		
		// Both left forms share the id, the click handling and the top-left placement.
		if (mLeftBtnView != null) {
			mLeftBtnView.setId(ID_LEFT_BUTTON);
			mLeftBtnView.setClickable(true);
			mLeftBtnView.setOnClickListener(this);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nLeftBtnWidth, nLeftBtnHeight);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			addView(mLeftBtnView, rlp);
		}

		// 增加右按钮
		int nRightMargin = 0;
		// Text wins: a drawable is used only when no right text is set, and with neither set no
		// right button is made here.
		if (TextUtils.isEmpty(mBtnRightText) && mBtnRightDrawable != null) {
			// 设置Drawable按钮

			View btnImgView = new View(context);
			btnImgView.setBackgroundDrawable(mBtnRightDrawable);

			// With a background, the drawable is sized by nBtnRightWidth and nBtnRightHeight
			// inside a 55 dip frame that fills the bar height. Without one, the bare view uses
			// those sizes directly plus a 15 dip right margin.
			if (bShowRightBtnBg) {
				// 显示背景，包裹在FrameLayout中
				int btnHeight = nBtnRightHeight;
				int btnWidth = nBtnRightWidth;

				
				FrameLayout containerLayout = new FrameLayout(context);
				
				if (mBtnBgDrawable == null) {
					mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
				}
				
				containerLayout.setBackgroundDrawable(mBtnBgDrawable);
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(btnWidth, btnHeight);
				flp.gravity = Gravity.CENTER;
				containerLayout.addView(btnImgView, flp);
				
				// Overwritten so the layout params below size the frame rather than the icon.
				nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				nBtnRightHeight = LayoutParams.MATCH_PARENT;

				mRightBtnView = containerLayout;
			} else {
				nRightMargin = DeviceUtil.getPixelFromDip(dm, RIGHT_BTN_ICON_DEFAULT_MARGIN);
				mRightBtnView = btnImgView;
			}
		} else if (!TextUtils.isEmpty(mBtnRightText)) {
			// 设置文字按钮
			setTitleButtonText(mBtnRightText);
		}

		if (mRightBtnView != null) {
			// A button already added by setTitleButtonText has a parent, so this check keeps it
			// from being added twice.
			if (mRightBtnView.getParent() == null) {

				mRightBtnView.setId(ID_RIGHT_BUTTON);
				mRightBtnView.setClickable(true);
				mRightBtnView.setOnClickListener(this);
	
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nBtnRightWidth, nBtnRightHeight);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				rlp.rightMargin = nRightMargin;
				addView(mRightBtnView, rlp);
			}
		}
	}

	/**
	 * Routes clicks by view id. The listener is optional, and back handling on the left button
	 * runs even when there is none.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case ID_LEFT_BUTTON:
			if (mOnTitleClickListener != null) {
				mOnTitleClickListener.onLogoClick(view);
			}
			if(bLeftButtonBack)
				sendKeyBackEvent();
			break;
		case ID_TITLE:
			if (mOnTitleClickListener != null) {
				mOnTitleClickListener.onTitleClick(view);
			}
			break;
		case ID_RIGHT_BUTTON:
			if (mOnTitleClickListener != null) {
				mOnTitleClickListener.onButtonClick(view);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * For the base activity only a down event is sent, straight to its onKeyDown, so back handling
	 * that waits for ACTION_UP does not run; a plain activity gets onBackPressed. Other contexts,
	 * such as a wrapped context, get no back action.
	 */
	private void sendKeyBackEvent()
	{
		Context context = getContext();
		if(context instanceof CtripBaseActivity){
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			((CtripBaseActivity)context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
		}
		else if(context instanceof Activity)
		{
			((Activity)context).onBackPressed();
		}
		
	}

	public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
		this.mOnTitleClickListener = onTitleClickListener;
	}

	/**
	 * An id of 0 becomes null, which setTitleText ignores, so the title stays as it was.
	 */
	public void setTitleText(int textId) {
		if (textId != 0) {
			setTitleText(getResources().getString(textId));

		} else {
			setTitleText(null);
		}
	}

	/**
	 * Null is ignored. The text is measured with the title's current paint against nTitleWidth. If
	 * it reaches that width, the small style is applied and the text is measured again; if it is
	 * still too wide, it is left aligned so its start shows before the end ellipsis, otherwise it
	 * is centred. Text that fits gets the default style and is centred.
	 */
	public void setTitleText(CharSequence text) {
		if (null != text) {
			if(isOverTextView(text.toString(), mTitleTextView, nTitleWidth))
			{
				mTitleTextView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE_SMALL);
				if(isOverTextView(text.toString(), mTitleTextView, nTitleWidth))
				{
					mTitleTextView.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
				}
				else
				{
					mTitleTextView.setGravity(Gravity.CENTER);
				}
			}
			else
			{
				mTitleTextView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE);
				mTitleTextView.setGravity(Gravity.CENTER);
			}
			
			mTitleTextView.setText(text);
		}
	}

	/**
	 * 设置标题支持的最大行数
	 * 
	 * @param iMaxLines
	 */
	public void setTitleTextMultiLine(int iMaxLines) {
		// Values of 0 or less change nothing; 1 restores single-line mode.
		if (iMaxLines > 0 && mTitleTextView != null) {
			if (iMaxLines > 1) {
				mTitleTextView.setSingleLine(false);
				mTitleTextView.setMaxLines(iMaxLines);
			} else {
				mTitleTextView.setSingleLine(true);
			}
			mTitleTextView.setEllipsize(TruncateAt.END);
		}
	}

	/**
	 * An id of 0 passes null, which clears the left text.
	 */
	public void setTitleLeftButtonText(int textId) {
		if (textId != 0) {
			setTitleLeftButtonText(getResources().getString(textId));
		} else {
			setTitleLeftButtonText(null);
		}
	}

	/**
	 * Acts only on a left text button; the icon form is a FrameLayout and is left alone. Empty or
	 * null text removes the click listener and background, so the button stops responding; other
	 * text restores the listener and applies mBtnBgDrawable when it is set.
	 */
	public void setTitleLeftButtonText(CharSequence text) {
		if (mLeftBtnView instanceof TextView) {
			TextView textView = (TextView) mLeftBtnView;
			textView.setText(text);
			if (text == null || 0 == text.length()) {
				textView.setOnClickListener(null);
				textView.setBackgroundDrawable(null);
			} else {
				textView.setOnClickListener(this);
				if (mBtnBgDrawable != null) {
					textView.setBackgroundDrawable(mBtnBgDrawable);
				}
			}
		}
	}

	/**
	 * An id of 0 passes null, which setTitleButtonText ignores, so the text cannot be cleared this
	 * way.
	 */
	public void setTitleButtonText(int textId) {
		if (textId != 0) {
			setTitleButtonText(getResources().getString(textId));
		} else {
			setTitleButtonText(null);
		}
	}

	/**
	 * Null or empty text is ignored.
	 */
	public void setTitleButtonText(CharSequence text) {
		if (text == null || 0 == text.length())
			return;
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// Creates the right text button on first use: 55 dip wide, as tall as the bar, aligned
		// right.
		if (mRightBtnView == null) {
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(nBtnTextPadding, 0, nBtnTextPadding, 0);
			textView.setSingleLine(true);
			textView.setEllipsize(TruncateAt.END);
			textView.setId(ID_RIGHT_BUTTON);
			textView.setTextColor(getResources().getColorStateList(R.color.title_btn_comm_text_selector));
			textView.setClickable(true);
			
			mRightBtnView = textView;

			nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
			nBtnRightHeight = LayoutParams.MATCH_PARENT;
			
			mRightBtnView.setOnClickListener(this);
			
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nBtnRightWidth, nBtnRightHeight);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			addView(mRightBtnView, rlp);
		}
		
		// If the right button is some other view, such as an icon, the text is not applied.
		if (mRightBtnView instanceof TextView) {
			TextView textView = (TextView) mRightBtnView;
			textView.setIncludeFontPadding(false);
			// Without a given style, text that measures at least the button width switches to the
			// small style. For example, text 170 px wide in a 165 px button is shrunk, and equal
			// widths also count. A given style is applied as it is.
			if (nBtnTextStyleId == -1) {	
				textView.setTextAppearance(getContext(), BTN_TEXT_DEFAULT_STYLE);
				if(isOverTextView(text.toString(), textView, nBtnRightWidth))
					textView.setTextAppearance(getContext(), BTN_TEXT_SMALL_STYLE);
			} else {
				textView.setTextAppearance(getContext(), nBtnTextStyleId);
			}
			textView.setText(text);
			textView.setOnClickListener(null);
			textView.setBackgroundDrawable(null);
			textView.setOnClickListener(this);
			// The default background is loaded only once, and only that first time is the button
			// resized to 55 dip by the bar height; later calls keep whatever size it has.
			if (mBtnBgDrawable == null){
				mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
				nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
				nBtnRightHeight = LayoutParams.MATCH_PARENT;
				
				// Every path in this class adds the right button with RelativeLayout params, so
				// this cast holds.
				LayoutParams params =  (LayoutParams) textView.getLayoutParams();
				params.width = nBtnRightWidth;
				params.height = nBtnRightHeight;
				textView.setLayoutParams(params);
			}
			
			textView.setBackgroundDrawable(mBtnBgDrawable);

		}
	}

	/**
	 * An id of 0 passes a null drawable, which clears the icon.
	 */
	public void setTitleButtonDrawable(int drawableId) {
		if (drawableId != 0) {
			setTitleButtonDrawable(getResources().getDrawable(drawableId));
		} else {
			setTitleButtonDrawable((Drawable) null);
		}
	}
	
	/**
	 * Changes only a right text button; any other view is ignored.
	 */
	public void setBtnRightTextColor(){
		if (null != mRightBtnView && mRightBtnView instanceof TextView){
			TextView tv = (TextView)mRightBtnView;
			tv.setTextColor(getResources().getColor(R.color.hotel_btn_comm_text_selector));
		}
	}

	/**
	 * A text button shows the drawable left of its text at its natural size. An ImageView gets it
	 * as its image and receives mBtnBgDrawable only if it has no background yet. The bare view and
	 * the framed icon built in setupChildViews are neither, so they are not changed.
	 */
	private void setTitleButtonDrawable(Drawable drawable) {
		if (mRightBtnView instanceof TextView) {
			TextView textView = (TextView) mRightBtnView;
			textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			if (mBtnBgDrawable != null) {
				textView.setBackgroundDrawable(mBtnBgDrawable);
			}
		} else if (mRightBtnView instanceof ImageView) {
			ImageView imageView = (ImageView) mRightBtnView;
			imageView.setImageDrawable(drawable);
			if (mBtnBgDrawable != null && imageView.getBackground() == null) {
				imageView.setBackgroundDrawable(mBtnBgDrawable);
			}
		}
	}

	public void setTitleButtonBackground(int drawableId) {
		if (drawableId != 0) {
			setTitleButtonBackground(getResources().getDrawable(drawableId));
		} else {
			setTitleButtonDrawable((Drawable) null);
		}
	}

	/**
	 * Works only on a text or image right button. The old drawable's callback is cleared before it
	 * is replaced, so it no longer refers to the view.
	 */
	public void setTitleButtonBackground(Drawable drawable) {
		if (mRightBtnView instanceof TextView || mRightBtnView instanceof ImageView) {
			if (mBtnBgDrawable != null) {
				mBtnBgDrawable.setCallback(null);
				mBtnBgDrawable = null;
			}

			mBtnBgDrawable = drawable;
			mRightBtnView.setBackgroundDrawable(drawable);
			
			if (drawable != null) {
				
				// If the button has been measured, its width is pinned to that size so the new
				// background does not resize it; before the first layout the width is 0 and the
				// params stay as they are.
				int nWidth = mRightBtnView.getMeasuredWidth();
				if(nWidth > 0)
				{
					LayoutParams params =  (LayoutParams) mRightBtnView.getLayoutParams();
					params.width = nWidth;
					mRightBtnView.setLayoutParams(params);
				}	
			}
		}
	}
	
	/**
	 * Requires a right button; with none this throws a NullPointerException.
	 */
	public void setTitleButtonEnable(boolean bEnable){
		mRightBtnView.setEnabled(bEnable);
	}
	
	/**
	 * Does nothing when there is no right button.
	 */
	public void setTitleButtonVisibility(int visibility) {
		if (mRightBtnView != null) {
			mRightBtnView.setVisibility(visibility);
		}
	}
	
	public void setTitleButtonVisible(boolean bVisible) {
		setTitleButtonVisible(bVisible, false);
	}
	
	public void setLeftButtonVisible(int visibility)
	{
		if(mLeftBtnView != null)
		{
			mLeftBtnView.setVisibility(visibility);
		}
	}
	
	/**
	 * Requires a right button. A fade runs only when the state actually changes and bShowAnimaion
	 * is true; hiding uses GONE, so the slot is freed.
	 */
	public void setTitleButtonVisible(boolean bVisible, boolean bShowAnimaion) {

		if (bVisible) {
			if (mRightBtnView.getVisibility() != View.VISIBLE && bShowAnimaion) {
				mRightBtnView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
			}
			mRightBtnView.setVisibility(View.VISIBLE);
		} else {
			if (mRightBtnView.getVisibility() == View.VISIBLE && bShowAnimaion) {
				mRightBtnView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));
			}
			mRightBtnView.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes 0 dip for both sizes.
	 */
	public void setTitleBtnView(View view) {
		setTitleBtnView(view, 0, 0);
	}

	/**
	 * 设置标题栏右侧按钮的自定义View
	 * 
	 * @param view
	 * @param iWidth
	 *            dpi
	 * @param iHeight
	 *            dpi
	 */
	public void setTitleBtnView(View view, float iWidth, float iHeight) {

		// Any current right button is detached and dropped first, so passing a null view just
		// removes it.
		if (mRightBtnView != null) {
			mRightBtnView.setOnClickListener(null);
			removeView(mRightBtnView);
			mRightBtnView = null;
		}

		if (view != null) {

			// Sizes are given in dip and converted here; the view's own layout params are
			// replaced.
			int nWidth = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), iWidth);
			int nHeight = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), iHeight);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nWidth, nHeight);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			addView(view, rlp);

			// The fixed id routes this view's clicks to onButtonClick.
			view.setId(ID_RIGHT_BUTTON);
			view.setOnClickListener(this);
			mRightBtnView = view;
		}

	}
	
	/**
	 * Builds an icon text button only when there is none or the current one is detached. Its width
	 * is nBtnRightWidth, which may be WRAP_CONTENT, the 22 dip default or 55 dip depending on how
	 * the bar was built; resID must name a valid drawable.
	 */
	public void setTitleButtonIfRightBtnNull(int resID){
		if(mRightBtnView == null || mRightBtnView.getParent() == null){
			// 设置Drawable按钮
			mRightBtnView = new TextView(getContext());

			mRightBtnView.setId(ID_RIGHT_BUTTON);
			mRightBtnView.setClickable(true);
			mRightBtnView.setOnClickListener(this);

			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(nBtnRightWidth, LayoutParams.MATCH_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			addView(mRightBtnView, rlp);

			TextView textView = (TextView) mRightBtnView;
			textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resID), null, null, null);
			if (mBtnBgDrawable != null) {
				textView.setBackgroundDrawable(mBtnBgDrawable);
			}
		}
	}
	
	/**
	 * Adds the view centred over the bar without removing the title text; added last, it is drawn
	 * above the title.
	 */
	public void setTitleView(View view){	
		LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(view, lParams);
	}
	
/**
 * Returns true when the text, measured with the view's current paint, is at least the given width
 * in pixels, so an equal width counts as too wide.
 */
private boolean isOverTextView(String blurb, TextView textView, int widths) { // 判断文本是否大于指定长度或大于textView控件的宽		
	
	TextPaint textPaint = textView.getPaint();
	int needWidth = (int) textPaint.measureText(blurb.toString());
	if(needWidth>=widths){
		return true;
	}else{
		return false;
	}
}

}
