/*
 * Bridge methods that pass share requests from a web page to CTShare. There are three kinds: a
 * single share of one type, a custom share whose content is chosen per share type from a list, and
 * a system share with an optional local image. Each method parses its arguments, runs CTShare on
 * the UI thread and reports the outcome through a result listener built from the request's
 * callback tag. isInsideFolder limits the local images that the system share will decode to files
 * under the hybrid module folder.
 */
package ctrip.android.view.h5.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.android.view.h5.url.H5URL;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5SharePlugin extends H5Plugin {
	public static final String TAG = "Share_a";

	public H5SharePlugin(H5Fragment h5fragment) {
		super(h5fragment);
	}

	private static boolean isInsideFolder(String path, String folder) {
		int index = folder.indexOf("file://");
		if (index >= 0) {
			folder = folder.substring(index + "file://".length());
		}
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private CTShare.CTShareResultListener getShareResultListener(final String callbackTagName) {
		// Without a tag no listener is made, so the share still runs but nothing is reported back.
		if (StringUtil.emptyOrNull(callbackTagName)) {
			return null;
		}
		return new CTShare.CTShareResultListener() {

			@Override
			public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String errorMessage) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("shareType", type.name());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success the reply carries only the name of the share type; any other result
				// becomes an error reply with the same object.
				if (result == CTShare.CTShareResult.CTShareResultSuccess) {
					callBackToH5(callbackTagName, jsonObj);
				} else {
					if (result == CTShare.CTShareResult.CTShareResultCancel) {
						errorMessage = "(-202)分享被取消";
					} else if (result == CTShare.CTShareResult.CTShareResultFail) {
						errorMessage = "(-201)分享失败";
					}else if (result == CTShare.CTShareResult.CTShareResultParamError) {
						errorMessage = "(-203)分享参数有错误";
					}
					// For a result other than the three listed, the message from CTShare is passed
					// on unchanged.
					callBackToH5(callbackTagName, errorMessage, jsonObj);
				}
			}
		};
	}

	private CTShare.CTShareDataSourceListener getShareDataSourceListener(final JSONArray dataList) {
		if (dataList == null) {
			return null;
		}
		return new CTShare.CTShareDataSourceListener() {

			@Override
			public CTShareModel getShareModel(CTShare.CTShareType eShareType) {
				CTShareModel shareModel = null;
				CTShareModel defaultShareModel = null;
				for (int i = 0; i < dataList.length(); i++) {
					try {
						// An element that is not a JSON object throws here and is skipped.
						JSONObject aObj = dataList.getJSONObject(i);
						String title = aObj.optString("title", "");
						String text = aObj.optString("text", "");
						String linkUrl = aObj.optString("linkUrl", "");
						String imageUrl = aObj.optString("imageUrl", "");
						String shareType = aObj.optString("shareType", "");
						CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);
						CTShareModel tmpShareModel = new CTShareModel(title, text, linkUrl, imageUrl);
						if (eType == eShareType) {
							shareModel = tmpShareModel;
							break;
						} else if ("default".equalsIgnoreCase(shareType)) {
							defaultShareModel = tmpShareModel;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (shareModel == null) {
					shareModel = defaultShareModel;
				}
				return shareModel;
			}
		};
	}

	@JavascriptInterface
	public void callOneShare(String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject object = cmd.getArgumentsDict();
		h5Fragment.isUseH5Back = true;
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String shareType = object.optString("shareType", "");
				String imageUrl = object.optString("imageUrl", "");
				String title = object.optString("title", "");
				String text = object.optString("text", "");
				String linkUrl = object.optString("linkUrl", "");
				String businessCode = object.optString("businessCode", "");
				CTShareModel shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
				CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);
				CTShare share = new CTShare(h5Activity, businessCode);
				share.doOneShare(shareModel, eType, getShareResultListener(cmd.getCallbackTagName()));
			}
		});
	}

	@JavascriptInterface
	public void callCustomShare(String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject object = cmd.getArgumentsDict();
		h5Fragment.isUseH5Back = true;
		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A missing or non-array dataList gives null, and then no data source listener is
				// passed to CTShare.
				JSONArray dataList = object.optJSONArray("dataList");
				String businessCode = object.optString("businessCode", "");
				CTShare share = new CTShare(h5Activity, businessCode);
				share.doCustomShare(getShareDataSourceListener(dataList), getShareResultListener(cmd.getCallbackTagName()));
			}
		});
	}

	@JavascriptInterface
	public void callSystemShare(String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);

		h5Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObject = cmd.getArgumentsDict();
				String picPath = jsonObject.optString("imageRelativePath", "");
				// A path containing "/" is rebased: the part up to and including the first "/" is
				// replaced by the hybrid module folder, so "mod/img/a.png" becomes the folder path
				// plus "img/a.png". A path without "/" is used as given.
				int firstPosition = picPath.indexOf("/");
				String folderPath = null;
				if (firstPosition>=0) {
					folderPath = H5URL.getHybridModleFolderPath();
					picPath= folderPath+picPath.substring(firstPosition+1);
				}
				String shareContent = jsonObject.optString("text", "");
				String title = jsonObject.optString("title", "");
				String linkUrl = jsonObject.optString("linkUrl", "");
				int index = picPath.indexOf("file://");
				if (index >= 0) {
					picPath = picPath.substring(index + "file://".length());
				}
				// No business code is passed for the system share.
				CTShare share = new CTShare(h5Activity, null);
				Bitmap bitmap = null;
				// Only rebased paths are checked against the folder. A path outside it leaves
				// bitmap null and the share goes ahead without an image, just as it does when the
				// file cannot be decoded.
				if (folderPath == null || isInsideFolder(picPath, folderPath)) {
					bitmap = BitmapFactory.decodeFile(picPath);
				}
				CTShareModel shareModel = new CTShareModel(title, shareContent, linkUrl, bitmap);
				share.doCommonShare(shareModel, getShareResultListener(cmd.getCallbackTagName()));
			}
		});
	}
}
