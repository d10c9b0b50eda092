package com.core.http.response;

import android.app.Activity;
import android.content.Context;

import com.core.content.AdContent;
import com.core.http.paras.RequestAdParas;
import com.core.http.request.HttpRequestServer;
import com.core.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告请求、下载图片
 */
public class AdDataLoad{
	private static final String TAG = "AdDataLoad";
	private Activity activity;
	private int successCount = 0;
	protected List<AdContent> adContentList;
	public String adType;//广告类型
	private AdDataLoadInterface adDataLoadInterface;
	private static Map<String, Integer> requestTimesMap = new HashMap<String, Integer>();
	private static final int REQUEST_TIMES = 2;
	private static final String LAST_ID_KEY = "lastAdId";
	
	
	public static void addRequestTimes(String adType){
		int times = 0;
		if(requestTimesMap.containsKey(adType)){
			times = requestTimesMap.get(adType);
		}
		times++;
		requestTimesMap.put(adType, times);
	}
	
	public static boolean isOverRequestTimes(String adType){
		int times = 0;
		if(requestTimesMap.containsKey(adType)){
			times = requestTimesMap.get(adType);
		}
		
		return times >= REQUEST_TIMES;
	}
	
	public static void initializeRequestTimes(String adType){
		int times = 0;
		requestTimesMap.put(adType, times);
	}
	
	public static void setLastAdId(Context context,String adType,int adId){
		SharedPreferencesUtil.editIntValue(context, LAST_ID_KEY + adType, adId);
	}
	
	public static int getLastAdId(Context context,String adType){
		int adId = SharedPreferencesUtil.getIntValue(context, LAST_ID_KEY + adType);
		return adId;
	}
	
	private AdDataLoad(Activity activity,List<AdContent> adContentList, String adType,AdDataLoadInterface adDataLoadInterface) {
		this.activity = activity;
		this.adContentList = adContentList;
		this.adType = adType;
		this.adDataLoadInterface = adDataLoadInterface;
	}
	public static AdDataLoad getInstance(Activity activity,List<AdContent> adContentList, String adType,AdDataLoadInterface adDataLoadInterface){
		return new AdDataLoad(activity,adContentList, adType,adDataLoadInterface);
	}
	//request ad per adtype
	public void load(RequestAdParas requestAdParas){
		String relativeUrl = "t1nuQ4roBM";
		HttpRequestServer httpRequest = new HttpRequestServer(activity);
		httpRequest.requestAd(relativeUrl, 
				requestAdParas, 
				new DataLoadResponse(adContentList,activity,adType,adDataLoadInterface,httpRequest,relativeUrl,requestAdParas));
	}
	
	
	public static interface AdDataLoadInterface{
		public void onAdDataLoadSuccess(List<AdContent> adContentList,AdContent adContent,int adContentCount);
		public void onAdDataLoadFail(int status,String responseString,Throwable error);
		public void onAdDataLoadOtherAD(int adSource,List<AdContent> adContentList,AdContent adContent);
	}
	

	
}
