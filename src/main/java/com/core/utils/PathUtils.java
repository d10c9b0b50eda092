/*
 * Works out where downloaded ad images and APKs are stored and builds local file paths for them.
 * The two base directories are static and computed once, on the first get call that finds them
 * empty. They go under the external storage root when it is mounted and both storage permissions
 * are granted, otherwise under the app's internal files directory. A permission granted later does
 * not move them.
 */
package com.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.core.AdConfigConst;

public class PathUtils{

	private static String imagePath;
	private static String apkPath;

	public static PathUtils getInstance() {
		return new PathUtils();
	}

	private PathUtils() {
	}

	public void initPath(Context context) {
		boolean saveCardPerm = checkPermissionAllGranted(context);
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && saveCardPerm) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = context.getFilesDir().getAbsolutePath();
		}
		imagePath = path + "/ad/image/";
		apkPath = path + "/ad/apk/";
	}

	/**
	 * Returns false at the first permission not granted or on any exception, and true only when
	 * both are granted.
	 */
	private boolean checkPermissionAllGranted(Context context) {
		boolean saveCardPerm = false;
		try {
			String[] permissions = {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			for (String mandatoryPermission : permissions) {
				if (AdPermissionUtils.checkSelfPermission(context, mandatoryPermission) != PackageManager.PERMISSION_GRANTED)
					return false;
			}
			saveCardPerm = true;
		} catch (Exception ex) {
			saveCardPerm = false;
		}
		return saveCardPerm;
	}

	public static String getImagePath(Context context) {
		if (TextUtils.isEmpty(imagePath))
			getInstance().initPath(context);
		return imagePath;
	}

	public static String getApkPath(Context context) {
		if (TextUtils.isEmpty(apkPath))
			getInstance().initPath(context);
		return apkPath;
	}

	/**
	 * Takes the last url segment, cuts it at its last dot, and keeps at most its last 40
	 * characters. For example, a url ending in /dir/game.v2.apk yields game.v2 under the apk path
	 * plus APP_DOWNLOAD and fix. A url with no slash is used whole.
	 */
	public static String getLocalAPPPath(Context context, String url, String fix) {
		String localAPPPath = "";
		String path = PathUtils.getApkPath(context) + AdConfigConst.APP_DOWNLOAD + fix + "/";
		FileUtils.directoryExist(path);
		localAPPPath = url;
		String fileName =localAPPPath.substring(localAPPPath.lastIndexOf("/")+1);
		if (fileName.contains(".")){
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}
		if(fileName.length() > 40){
			fileName = fileName.substring(fileName.length() - 40);
		}
		localAPPPath = path + fileName;
		return localAPPPath;
	}
	/**
	 * Names the file by EncrypMD5Utils.calcMD5 of the url with EL_16, so one url always maps to
	 * the same file under the image path plus fix.
	 */
	public static String getLocalImagePath(Context context, String url, String fix) {
		String localImagePath = "";
		String path = PathUtils.getImagePath(context) + fix + "/";
		FileUtils.directoryExist(path);
		localImagePath = path + EncrypMD5Utils.calcMD5(url,EncrypMD5Utils.EncryptLength.EL_16);
		return localImagePath;
	}
}
