/*
 * Helpers for the share pages: a share image folder on external storage, file naming and cleanup,
 * MD5 hex strings, bitmap scaling and PNG encoding, a centred custom toast, Weibo text and image
 * objects, and device, package and network checks. Several methods only forward to foundation
 * utilities. Both the share folder and the cached launcher icon live under the external storage
 * root, and isSdCardExist reports whether that storage is mounted.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

import ctrip.business.share.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 分享用到的工具方法
 */
public class CTUtil {

	/**
	 * 分享图片目录，在存储卡根目录下
	 */
	private static final String SHARE_DIR = "CTShare";

	public static boolean emptyOrNull(String str) {
		return StringUtil.emptyOrNull(str);
	}

	/**
	 * 分享图片目录，以分隔符结尾
	 */
	public static String getShareRootPath(Context context) {
		// Ends with the separator, so callers can append a file name directly, as getLocationIcon
		// does with icon.png.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SHARE_DIR + File.separator;
	}

	public static void mkShareDir(Context context) {
		File dir = new File(getShareRootPath(context));
		// mkdirs also creates any missing parent folders.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 清除目录下旧的分享文件
	 */
	public static void trimShareFile(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read, hence the null
		// check.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only files are deleted; subfolders and their contents stay. In the share folder
				// this also removes icon.png, which getLocationIcon writes again on its next call.
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 目录下新分享图片的完整路径
	 */
	public static String generatorFileName(File dir) {
		// The name is the current time in milliseconds plus .png, so two calls in the same
		// millisecond get the same path.
		return new File(dir, System.currentTimeMillis() + ".png").getAbsolutePath();
	}

	public static String md5(String str) {
		try {
			// The digest is 16 bytes, which becomes 32 hex characters below.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff makes the byte unsigned, so -1 prints as ff rather than ffffffff; %02x
				// pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the result falls back to the decimal hashCode, which
			// is not 32 hex characters. A null str fails on both paths and throws.
			return String.valueOf(str.hashCode());
		}
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		// Filtering smooths the scaling. The aspect ratio is not kept: 200x100 scaled to 50x50 is
		// squashed.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens after compressing; once needRecycle is true, the caller must not draw
		// bmp again.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public static void showToast(Context context, String message) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the toast takes the view as its own.
		View layout = inflater.inflate(R.layout.common_share_sdk_toast, null);
		((TextView) layout.findViewById(R.id.toast_message)).setText(message);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public static TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	public static ImageObject getImageObjWithPath(String imagePath) {
		ImageObject imageObject = new ImageObject();
		// Only records the path; the file is not read here.
		imageObject.imagePath = imagePath;
		return imageObject;
	}

	public static ImageObject getImageObjWithBitmap(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	public static int getSDKVersionInt() {
		return DeviceUtil.getSDKVersionInt();
	}

	public static boolean copyFile(InputStream in, OutputStream out) {
		return FileUtil.copyFile(in, out);
	}

	/**
	 * 应用图标的本地路径，没有分享图片时使用
	 */
	public static String getLocationIcon(Context context) {
		// The icon is written once and reused for as long as the file exists.
		File icon = new File(getShareRootPath(context) + "icon.png");
		if (!icon.exists()) {
			mkShareDir(context);
			// Saving the launcher icon as a PNG gives shares without their own image a local file
			// to use.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			try {
				FileOutputStream out = new FileOutputStream(icon);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return icon.getAbsolutePath();
	}

	public static boolean isSdCardExist() {
		// True only when external storage is mounted read-write; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isPkgInstalled(Context context, String packageName) {
		return DeviceUtil.isAppInstalled(context, packageName);
	}

	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both give false; isConnected also rules
		// out a network that is still connecting.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
