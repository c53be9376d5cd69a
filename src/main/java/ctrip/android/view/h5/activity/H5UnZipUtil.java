/*
 * Extracts the web-app package bundled in the APK assets into a private app directory, and records
 * in shared preferences that this was done for the current adapter version. unZipAssetToPosition
 * is the entry point. If the preference flag is set and the work directory holds files, it
 * succeeds without copying anything. Otherwise copyAndExtract7z copies the asset into a download
 * directory, extracts it into the work directory and deletes the temporary copy. Each successful
 * run ends with a TAG_UNZIP_HYBRID_SUCCESS broadcast, and instance flags track whether a run has
 * started and whether it succeeded.
 */
package ctrip.android.view.h5.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.hu.andun7z.AndUn7z;

import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class H5UnZipUtil {

	private final int kMaxWebappPackageCount = 10;

	private boolean isAppPackageUnzipSuccess = false;

	private boolean isInUnzipAppPackage = false;


	public static final String TAG_UNZIP_HYBRID_SUCCESS = "TAG_UNZIP_HYBRID_SUCCESS";

	private final static String H5_HYBRID = "h5_hybrid";

	public final static String	webappWorkDirName		= "ctripwebapp";
	/**
	 * The adapter version is part of the directory name, so each version stages its temporary copy
	 * in its own download directory.
	 */
	private static final String	webAppDownloadDirName	= "wbDownload_" + H5AdapterManager.getH5Adapter().getVersion();
	/**
	 * The preference key also carries the version, so after a version change the new key reads as
	 * false and extraction runs again.
	 */
	private static final String H5_HYBRID_KEY_ISCOPY 	= "h5_hybrid_key_iscopy_" + H5AdapterManager.getH5Adapter().getVersion();



	/**
	 * Counts the work directory as usable only when it has at least one entry; a null listing (an
	 * I/O error) counts as unusable.
	 */
	private boolean isWebappWorkDirLegal(){

		File workDir  = FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE); //包安装目录；
		File[]	files	= workDir.listFiles();
		if(files != null && files.length>0){
			return true;
		}

		return false;
	}


	/**
	 * Returns null when the asset can't be opened, and copyAndExtract7z treats that null as
	 * failure.
	 */
	InputStream getInputStreamFromAsset(String fileName){
		InputStream inputStream = null ;

		try {
			AssetManager assetManager =  FoundationContextHolder.context.getAssets() ;
			inputStream = assetManager.open( fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inputStream;
	}
	



	public boolean unZipAssetToPosition(){
		// Returns false at once if this instance has already entered an unzip run.
		if(isInUnzipAppPackage){
			return false;
		}

		isInUnzipAppPackage = true;
		isAppPackageUnzipSuccess = false;

		boolean  isCopyAlready = FoundationContextHolder.context.getSharedPreferences(H5_HYBRID, Context.MODE_PRIVATE).getBoolean(H5_HYBRID_KEY_ISCOPY, false);
		File workDir  = FoundationContextHolder.context.getDir(webAppDownloadDirName, Context.MODE_PRIVATE);

		// The flag alone isn't enough: the files may have been removed since, so the directory
		// must also be non-empty to skip extraction.
		if(isCopyAlready && isWebappWorkDirLegal()){
			isAppPackageUnzipSuccess  = true;
		}

		else{
			try {
				// extract the asset package into the webapp work directory
				File destDir = FoundationContextHolder.context.getDir(webappWorkDirName, Context.MODE_PRIVATE);
				if(!destDir.exists()){
					destDir.mkdirs();
				}

				boolean isCopy = copyAndExtract7z(workDir, destDir);
				if(isCopy) {//copy 至指定安装目录
						// The flag is written with a synchronous commit only after the copy
						// succeeded, so a failed copy is retried on the next call.
						FoundationContextHolder.context.getSharedPreferences(H5_HYBRID, Context.MODE_PRIVATE).edit().putBoolean(H5_HYBRID_KEY_ISCOPY, true).commit();
						isAppPackageUnzipSuccess=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		

		// Cached and fresh successes both send the broadcast, so listeners always hear about a
		// usable package.
		if(isAppPackageUnzipSuccess){
			Intent intentUnzip=new Intent(TAG_UNZIP_HYBRID_SUCCESS);
			FoundationContextHolder.context.getApplicationContext().sendBroadcast(intentUnzip);

		}
		
		return isAppPackageUnzipSuccess;
	}

	/**
	 * Copies "webapp.7z" from the assets into workDir, then extracts it into destDir. The return
	 * value reflects only the copy step; extraction runs only after a successful copy.
	 */
	private boolean copyAndExtract7z(File workDir, File destDir) throws Exception {
		boolean state = false;
		String tmpWebappName = "webapp.7z";
		
		InputStream inputStream = getInputStreamFromAsset(tmpWebappName);
		if(inputStream == null) {
			return state;
		}
		File targetFile = new File(workDir.getAbsolutePath() + File.separator + tmpWebappName);
		// A leftover copy from an earlier run is deleted before the new copy is written.
		if(targetFile.exists()){
			targetFile.delete();
		}
		state = ctrip.foundation.util.FileUtil.copyFile(inputStream, new FileOutputStream(targetFile));
		if(state) {
			
			AndUn7z.extract7z(targetFile.getAbsolutePath(),destDir.getAbsolutePath());
			targetFile.delete();
		}
		return state;
	}
	
}
