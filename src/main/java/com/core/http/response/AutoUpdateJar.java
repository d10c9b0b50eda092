package com.core.http.response;

import android.content.Context;

import com.core.AdConfigConst;
import com.core.AdLog;
import com.core.http.response.comm.BinaryHttpResponseCallBack;
import com.core.utils.DateUtil;
import com.core.utils.SharedPreferencesUtil;
import com.zenlara.sdk.adInterface.InitSDKListener;

public class AutoUpdateJar implements BinaryHttpResponseCallBack {
	private static final String TAG = "AutoUpdateJar";
	private InitSDKListener initSDKListener;
	private Context context;
	private String packageName;
	
	private static final String JAR_LASTUPDATE_DATE_KEY = "JAR_LASTUPDATE_DATE_KEY";
	
	public static AutoUpdateJar getInstance(Context context,InitSDKListener initSDKListener,String packageName){
		return new AutoUpdateJar(context,initSDKListener,packageName);
	}
	private AutoUpdateJar(Context context,InitSDKListener initSDKListener,String packageName) {
		this.context = context;
		this.initSDKListener = initSDKListener;
		this.packageName = packageName;
	}
	
	public static void updateJarLastDate(Context context){
        String dateStr = DateUtil.timestampToDateNoTime();
		SharedPreferencesUtil.editStringValue(context, JAR_LASTUPDATE_DATE_KEY, dateStr);
	}
	
	public static boolean isTodayUpdateJar(Context context){
        String dateStr = DateUtil.timestampToDateNoTime();
		String lastUpdateStr = SharedPreferencesUtil.getStringValue(context, JAR_LASTUPDATE_DATE_KEY);
		return lastUpdateStr.equals(dateStr);
	}
	
	@Override
	public void onErrorResponse(int status, String responseString,
			Throwable error) {
		if(initSDKListener != null){
			initSDKListener.jarUpdateFail(responseString, error);
		}
	}
	
	@Override
	public void onResponse(byte[] bytes) {
		updateJarLastDate(context);
		if(initSDKListener != null){
			try {
				initSDKListener.jarUpdateSuccess(bytes);
				//更新jar包名
				SharedPreferencesUtil.editStringValue(context, AdConfigConst.SP_PACKAGENAME_KEY, packageName);
			} catch (Exception e) {
				AdLog.e(TAG,  e);
			}
		}
	}

}
