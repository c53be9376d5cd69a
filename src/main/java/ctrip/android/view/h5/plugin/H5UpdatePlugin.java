/*
 * Exposes two actions the hosted web page can call through the JavaScript bridge. One unpacks a
 * zip into a per-business subfolder of the hybrid module folder. The other copies an APK to
 * external storage and starts the system package installer on the copy. Both run their work on the
 * activity's UI thread, so the bridge call returns before the work starts. Only the unzip action
 * reports back to the page, through callBackToH5 under the tag "unzip_file".
 */
package ctrip.android.view.h5.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.activity.H5Fragment;
import ctrip.android.view.h5.url.H5URL;
import ctrip.business.login.util.LogUtil;
import ctrip.foundation.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class H5UpdatePlugin extends H5Plugin
{

	public static String TAG="Update_a";

	public H5UpdatePlugin(H5Fragment h5Fragment)
	{
		super(h5Fragment);
	}

	@JavascriptInterface
	public void unzipFile(final String zipFilePath, final String buName)
	{  
		writeLog(buName+":"+zipFilePath);
		 
		final JSONObject rootObj = new JSONObject();
		h5Activity.runOnUiThread(new Runnable()
		   {
			@Override
			public void run()
			{
				File zipFile = new File(zipFilePath);
				String hybridFolderPath = H5URL.getHybridModleFolderPath().replace("file://", "");
				File outputDir = new File(hybridFolderPath
						+ buName + "/");
				try
				{
					// The zip is extracted and then deleted only when FileUtil.isInsideFolder
					// accepts outputDir. Otherwise rootObj stays empty and the page receives {}
					// instead of success:true.
					if (FileUtil.isInsideFolder(new File(hybridFolderPath), outputDir))
					{
						FileUtil.unZipFile(zipFile, outputDir);
						zipFile.delete();
					 
						rootObj.put("success", true);
					}
				} catch(JSONException e)
				{
					e.printStackTrace();
				} catch(IOException e)
				{
					e.printStackTrace();
				}
				// Reached on every path, including after a caught exception, so the page always
				// gets a reply; on failure the success key is absent, not false.
				callBackToH5("unzip_file", rootObj);
			}
			});
	}

	@JavascriptInterface
	public void installApp(final String apkFilePath)
	{
		writeLog(apkFilePath);
		h5Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				File srcApkFile = new File(apkFilePath);
				try
				{
					// Only files whose canonical path ends in .apk, compared case-insensitively,
					// go on. An IOException while resolving the path also ends the call without
					// any callback.
					if (!srcApkFile.getCanonicalPath().toLowerCase(Locale.US).endsWith(".apk"))
					{
						return;
					}
				} catch (IOException e)
				{
					return;
				}
				String SDPATH = Environment.getExternalStorageDirectory() + "/CtripDiscount";
				File sdDir = new File(SDPATH);
				if (!sdDir.exists())
				{
					sdDir.mkdir();
				}
				String targetFile = SDPATH + "/" + srcApkFile.getName();
				try
				{

					InputStream in = new FileInputStream(apkFilePath);
					BufferedInputStream bin = new BufferedInputStream(in);
					int len = bin.available();
					byte[] data = new byte[len];
					bin.read(data);
					FileOutputStream fos = new FileOutputStream(targetFile);
					fos.write(data);
					fos.close();
					bin.close();
				}
				 catch (Exception e)
				{
					LogUtil.e("文件拷贝异常：" + e.toString());
				}
				// Reached after the copy attempt whatever its outcome. The installer is pointed at
				// the copy in the external-storage folder, not at apkFilePath.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(targetFile)),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				h5Activity.startActivity(intent);
			}
		});
	}
}
