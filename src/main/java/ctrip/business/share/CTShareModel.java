/*
 * Holds the content to share (title, message, webpage URL, and either a bitmap or an image URL)
 * and the list of channels to offer. formatWithShareType adapts that content to one channel: it
 * first appends the webpage URL to the message for text-style channels. It then, for picture
 * channels, turns the image into a local PNG file path, either by writing the bitmap or by
 * downloading the image URL into a cache file. Every outcome is reported asynchronously as a
 * Message whose arg1 is a status code, posted to the Handler given to setHandler. setHandler must
 * therefore be called before any formatting.
 */
package ctrip.business.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ctrip.android.asyncimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;

import ctrip.business.share.util.CTUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CTShareModel {


	private String mTitle;
	private String mMessage;
	private String mWebpageUrl;
	private String mImageUrl;

	private Bitmap mBitMap;

	/**
	 * Defaults to true and is only read back through isShowResultToast.
	 */
	private boolean mShowResultToast = true;

	/**
	 * Receives the status messages from sendShareMessage, which calls obtainMessage on it without
	 * a null check.
	 */
	private Handler mHandler;
	/**
	 * Channels offered by CTShareView; both constructors start it from initDefaultChannelTypes.
	 */
	private List<CTShare.CTShareType> mCustomChannelTypes;

	public CTShareModel(String title, String message, String webpageUrl, Bitmap bitMap) {
		this.mTitle = title;
		this.mMessage = message;
		this.mWebpageUrl = webpageUrl;
		this.mBitMap = bitMap;
		this.mCustomChannelTypes  = initDefaultChannelTypes();
	}

	public CTShareModel(String title, String message, String webpageUrl, String imageUrl) {
		this.mTitle = title;
		this.mMessage = message;
		this.mWebpageUrl = webpageUrl;
		this.mImageUrl = imageUrl;
		this.mCustomChannelTypes  = initDefaultChannelTypes();
	}

	@Override
	public String toString() {
		return "CTShareModel " +
				"title:" + mTitle +
				" message:" + mMessage +
				" webpageUrl:" + mWebpageUrl +
				" imageUrl:" + mImageUrl +
				" bitmap:" + mBitMap;
	}

	//custom channel types

	public static List<CTShare.CTShareType> initDefaultChannelTypes() {
		// A new list is built on each call. CTShareView only tests membership with contains, so
		// the order of these adds does not set the grid order.
		List<CTShare.CTShareType> types = new ArrayList<CTShare.CTShareType>();
		types.add(CTShare.CTShareType.CTShareTypeWeixinFriend);
		types.add(CTShare.CTShareType.CTShareTypeWeixinCircle);
		types.add(CTShare.CTShareType.CTShareTypeSinaWeibo);
		types.add(CTShare.CTShareType.CTShareTypeQQ);
		types.add(CTShare.CTShareType.CTShareTypeQQZone);
		types.add(CTShare.CTShareType.CTShareTypeSMS);
		types.add(CTShare.CTShareType.CTShareTypeEmail);
		types.add(CTShare.CTShareType.CTShareTypeCopy);
		types.add(CTShare.CTShareType.CTShareTypeOSMore);
		return types;
	}

	/**
	 * 当 CTShareListener 内的 shareResponse 方法被调用后是否弹出系统提示框
	 * 默认显示
	 */
	public void setShowResultToast(boolean showResultToast){
		this.mShowResultToast = showResultToast;
	}
	public boolean isShowResultToast(){
		return this.mShowResultToast;
	}


	/**
	 * The caller's own list is edited in place to drop Cancel and None, then kept by reference. If
	 * nothing remains, for example [Cancel], the previous channel list stays in use.
	 */
	public void setCustomChannelType(List<CTShare.CTShareType> channelTypes){
		channelTypes.remove(CTShare.CTShareType.CTShareTypeCancel);
		channelTypes.remove(CTShare.CTShareType.CTShareTypeNone);
		if(channelTypes.size() > 0){
			mCustomChannelTypes = channelTypes;
		}
	}

	public List<CTShare.CTShareType> getCustomChannelTypes(){
		return mCustomChannelTypes;
	}



	/**
	 * Runs in two passes, message text then image. The message is changed in place, so calling
	 * this twice for SMS appends the URL twice. With message "A" and URL "B" the result is "AB",
	 * with no separator added.
	 */
	public void formatWithShareType(Context context, CTShare.CTShareType shareType) {

		//format message content
		switch (shareType) {
			case CTShareTypeSinaWeibo://短信、email、sina
				if(!CTUtil.emptyOrNull(mWebpageUrl)){
					this.mMessage = this.mMessage + this.mWebpageUrl;
				}
				break;
			case CTShareTypeCopy:
			case CTShareTypeOSMore:
				if(!CTUtil.emptyOrNull(mWebpageUrl)){
					this.mMessage = this.mMessage + this.mWebpageUrl;
				}
				break;
			case CTShareTypeEmail:
				if(!CTUtil.emptyOrNull(mWebpageUrl)){
					this.mMessage = this.mMessage + this.mWebpageUrl;
				}
				break;
			case CTShareTypeSMS:
				if(!CTUtil.emptyOrNull(mWebpageUrl)){
					this.mMessage = this.mMessage + this.mWebpageUrl;
				}
				break;
			case CTShareTypeQQ:
				break;
			case CTShareTypeQQZone:
				break;
			case CTShareTypeWeixinFriend:
				break;
			case CTShareTypeWeixinCircle:
				break;
			default:
				break;
		}

		//format image
		switch (shareType) {
			case CTShareTypeSinaWeibo:
				this.formatLocalUrlWithImageUrl(context, shareType);
				break;
			case CTShareTypeWeixinCircle:
				this.formatLocalUrlWithImageUrl(context, shareType);
				break;
			case CTShareTypeWeixinFriend:
				this.formatLocalUrlWithImageUrl(context, shareType);
				break;
			case CTShareTypeQQ:
				this.formatLocalUrlWithImageUrl(context, shareType);
				break;
			case CTShareTypeQQZone:
				this.formatLocalUrlWithImageUrl(context, shareType);
				break;
			default:
				sendShareMessage(kLocalUrlReady);
				break;
		}
	}


	/**
	 * Model Get Method
     */
	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getWebpageUrl() {
		return mWebpageUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public Bitmap getBitMap(){
		return mBitMap;
	}



	/**
	 * Model set Method
     */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.mWebpageUrl = webpageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public void setBitMap(Bitmap bitMap) {
		this.mBitMap = bitMap;
	}

	/**
	 * 得到本地图片地址的逻辑方法
     */
	public void formatLocalUrlWithImageUrl(final Context context, CTShare.CTShareType shareType) {

		String savePath = CTUtil.getShareRootPath(null);
		if(mBitMap != null){
			// For both WeChat types no file is written and mImageUrl is left unchanged; the bitmap
			// stays available through getBitMap.
			if(shareType == CTShare.CTShareType.CTShareTypeWeixinFriend || shareType == CTShare.CTShareType.CTShareTypeWeixinCircle){
				sendShareMessage(kLocalUrlReady);
			} else {
				// The share directory is trimmed and given a new file name, the bitmap is written
				// there as a PNG, and mImageUrl is pointed at that file.
				File sharePath = new File(savePath);
				CTUtil.trimShareFile(sharePath);
				String localUrl = CTUtil.generatorFileName(sharePath);
				saveMyBitmap(localUrl, mBitMap);
				File f = new File(savePath);
				if (f.exists()){
					setImageUrl(localUrl);
				}
				sendShareMessage(kLocalUrlReady);
			}
		} else if(!CTUtil.emptyOrNull(this.mImageUrl)){

			// The cache file name is the MD5 of the remote URL plus ".png". The same URL therefore
			// maps to the same file, and a repeat share takes the branch at 288 without
			// downloading.
			String imageMD5Url = CTUtil.md5(this.mImageUrl);
			final String localUrl = savePath+imageMD5Url+".png";

			File f = new File(localUrl);
			if (!f.exists()) {
				//异步加载
				final ProgressDialog dialog = new ProgressDialog(context, R.style.CtripProgressDialog);

				// The ImageLoader singleton is re-initialised with a default configuration built
				// from context before each download.
				ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
				ImageLoader.getInstance().init(builder.build());
				ImageLoader.getInstance().loadImage(this.mImageUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						dialog.setMessage("加载中...");
						dialog.show();
					}

					@Override
					public void onLoadingProgress(int progress) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// On failure the image URL is cleared so the share can go on without a
						// picture, and the distinct failure status is sent.
						setImageUrl(null);
						sendShareMessage(kLocalUrlFailureWithImageUrlError);
						dialog.dismiss();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// mImageUrl switches to the cache file only if the file exists after
						// saving. The status here is kReturnImageLocalUrl, not kLocalUrlReady.
						saveMyBitmap(localUrl, loadedImage);

						File f = new File(localUrl);
						if (f.exists()){
							setImageUrl(localUrl);
						}
						sendShareMessage(kReturnImageLocalUrl);
						dialog.dismiss();
					}

					@Override
					public void onLoadingCancelled(String imageUrl, View view) {

						dialog.dismiss();
					}
				});

			}else{
				setImageUrl(localUrl);
				sendShareMessage(kLocalUrlReady);
			}
		} else {
			// With neither a bitmap nor an image URL there is nothing to prepare.
			sendShareMessage(kLocalUrlReady);
		}
	}

	/**
	 * 二进制文件写到磁盘
     */
	private void saveMyBitmap(String path, Bitmap mBitmap){

		// A createNewFile failure is only logged. If the stream cannot be opened the method
		// returns without writing. For PNG the quality argument 100 is ignored, because the format
		// is lossless.
		File f = new File(path);
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setHandler(Handler handler){
		this.mHandler = handler;
	}


	/**
	 * Status codes carried in Message.arg1; the Handler's owner tells the outcomes apart by these
	 * values.
	 */
	private static final int kLocalUrlReady = 3;
	private static final int kLocalUrlFailureWithImageUrlError = 2;
	private static final int kReturnImageLocalUrl = 1;

	private void sendShareMessage(int status){
		// The message is bound to mHandler, so results raised from image-loader callbacks are
		// delivered on that handler's thread.
		Message message = mHandler.obtainMessage();
		message.arg1 = status;
		message.sendToTarget();
	}

}
