package com.core.http.response;

import android.app.Activity;
import android.text.TextUtils;

import com.core.AdEnum;
import com.core.AdLog;
import com.core.ErrorMsg;
import com.core.SDKClass;
import com.core.content.AdContent;
import com.core.http.HttpEnum;
import com.core.http.paras.RequestAdParas;
import com.core.http.request.HttpRequest;
import com.core.http.request.HttpRequestServer;
import com.core.http.response.comm.HttpResponseJson;
import com.core.model.AdProtocol;
import com.core.model.GAPPStatus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataLoadResponse extends HttpResponseJson {
	private static final String TAG = "DataLoadResponse";
	protected List<AdContent> adContentList;
	private Activity activity;
	public  String adType;
	private AdDataLoad.AdDataLoadInterface adDataLoadInterface;
	private int successCount = 0;
	private HttpRequestServer httpRequestServer;
	private String relativeUrl;
	private RequestAdParas requestAdParas;
	
	public DataLoadResponse(List<AdContent> adContentList,
			Activity activity, String adType,
			AdDataLoad.AdDataLoadInterface adDataLoadInterface,
			HttpRequestServer httpRequestServer, String relativeUrl,
			RequestAdParas requestAdParas) {
		this.adContentList = adContentList;
		this.activity = activity;
		this.adType = adType;
		this.adDataLoadInterface = adDataLoadInterface;
		this.httpRequestServer = httpRequestServer;
		this.relativeUrl = relativeUrl;
		this.requestAdParas = requestAdParas;
	}
	
	private JSONArray getResultArray() {
		JSONArray resultArray = null;
		
		int status = ErrorMsg.GetADError.getCode();
		try {
			// Data 解码
			// 解析获取Data数组
			if (responseJsonObject != null && responseJsonObject.has("result")) {
				String resultStr = responseJsonObject.get("result").toString();
				AdLog.v(TAG, "adType=" + adType + ";解码前 resultStr=" + resultStr);
				resultStr = decode(resultStr);
				AdLog.v(TAG, "adType=" + adType + ";解码后 resultStr=" + resultStr);
				JSONObject dataObject = new JSONObject(resultStr);
				
				if(dataObject.has("status")){
					String statusStr = dataObject.get("status").toString();
					if(!TextUtils.isEmpty(statusStr) && TextUtils.isDigitsOnly(statusStr)){
						status = Integer.valueOf(statusStr);
					}
					
				}
				
				if(status == HttpEnum.HttpStatus.OK.getValue()){
					
					if (dataObject.has("result")) {
						resultArray = dataObject.getJSONArray("result");
					}else{
						status = ErrorMsg.GetADError.getCode();
					}
				}
				
				
					
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = ErrorMsg.GetADError.getCode();
		}
		responseStatus = status;

		return resultArray;
	}

	
	@Override
	public void successResponseFunc(String response) {
		
			try {
				if(isRequestSuccess()){
					JSONArray resultArray = getResultArray();
					if (resultArray != null ) {
						int adResultArrayLength = resultArray.length();
						
						// 广告解析错误数量
						int adErrorCount = 0;
						for(int it = 0; it < adResultArrayLength;it++){
							//解析广告数据
							JSONObject jObject = (JSONObject) resultArray.get(it);
							
							JsonToAdProtocol jsonToAdProtocol = new JsonToAdProtocol(activity,jObject);
							AdProtocol adProtocol = jsonToAdProtocol.convert();
							
							if(adProtocol == null){
								adErrorCount++;
								if(adErrorCount >= adResultArrayLength){
									adDataLoadFail(ErrorMsg.GetADError.getCode(), ErrorMsg.GetADError.getMessage(), null);
								}
								continue;
							}
							String adId = adProtocol.getAdvertisingId();
							if(!TextUtils.isEmpty(adId) && TextUtils.isDigitsOnly(adId)){
								int lastId = Integer.valueOf(adId);
								AdDataLoad.setLastAdId(activity,adType, lastId);
							}
							
							AdContent adContent = new AdContent(activity,adProtocol,adType);
							
							synchronized (adContentList) {
								adContentList.add(adContent);
							}
							// 1：优量汇（广点通）
							if(!TextUtils.isEmpty(adProtocol.getDescriptionType()) && adProtocol.getDescriptionType().equals(String.valueOf(AdEnum.AdSource.GDT))){
								gdtAd(adProtocol,adContent);
							} else if(!TextUtils.isEmpty(adProtocol.getDescriptionType()) && adProtocol.getDescriptionType().equals(String.valueOf(AdEnum.AdSource.TT))){
								// 9：TT 广告
								ttAd(adProtocol,adContent,adProtocol.getDescriptionType());
							} else {
								// 下载图片
								String adImageURL = adContent.getImageUrl();
								String localImagePath = adContent.getLocalImagePath();
								String targetURL = adContent.getAdProtocol().getTargetURL();
								String deeplink = adContent.getAdProtocol().getDeeplink();
								
								if (!TextUtils.isEmpty(adImageURL) && (!TextUtils.isEmpty(targetURL) || !TextUtils.isEmpty(deeplink))) {
									AdDataLoad.initializeRequestTimes(adType);
									downloadImage(adContent, adImageURL, localImagePath, adResultArrayLength);
								} else {
									
									adErrorCount++;
									if(adErrorCount >= adResultArrayLength){
										secondRequest();
										return;
									}
									
								}
							}
						}
					
					}
				}
				
				adLoadOtherStatus();
		} catch (JSONException e) {
			e.printStackTrace();
			
			AdLog.e(TAG,  e);
			
			//返回数据错误直接报失败
			adDataLoadFail(ErrorMsg.GetADError.getCode(), ErrorMsg.GetADError.getMessage(), null);
		}
	}
	
	
	private void downloadImage(AdContent adContent,String adImageURL,String localImagePath,int adResultArrayLength){
		if(adType.equals(AdEnum.AdType.NATIVE_AD)){
			downloadImageNativeAd(adContent,adResultArrayLength);
		}else{
			// 下载图片
			downloadImageOtherAd(adContent, adImageURL, localImagePath,adResultArrayLength);
		}
	}

	private void downloadImageOtherAd(final AdContent adContent,final String adImageURL,final String localImagePath,final int adResultArrayLength){
		// 本地图片是否存在
		if (!adContent.localImageIsExist()) {
			
			final HttpRequest httpRequest = new HttpRequest(activity);
			
			httpRequest.getDownloadImage(adImageURL, ImageDownLoad.getInstance(activity, localImagePath, new ImageDownLoad.ImageDownLoadListener() {
				
				@Override
				public void onSuccess() {
					// 广告加载成功方法
					adLoadSuccess(adContent, adResultArrayLength);
				}
				
				@Override
				public void onFail(Throwable error) {
					
					AdLog.e(TAG,  error);
					//下载图片失败后尝试重新下载，最大3次,最多3次后返回失败
					if(getCount() < 3){
						httpRequest.getDownloadImage(adImageURL, ImageDownLoad.getInstance(activity, localImagePath, this));
						count();
						
					}else{
						adDataLoadFail(ErrorMsg.GetADError.getCode(), ErrorMsg.GetADError.getMessage(), null);
					}
				}
			}));

		} else {
			// 广告加载成功方法
			adLoadSuccess(adContent, adResultArrayLength);
		}
	}
	
	private void downloadImageNativeAd(final AdContent adContent,final int adResultArrayLength){
		if(adContent == null || adContent.getAdProtocol() == null){
			return ;
		}
		adContent.setImageHasDownLoadCount(0);
		
		final List<String> imageList = adContent.getAdProtocol().getImages();
		
		for(int it = 0; it < imageList.size(); it++){
			
			final String imageUrl = imageList.get(it);
			final String localImagePath = adContent.getLocalImagePath(imageUrl);
			// 本地图片是否存在
			if (!adContent.localImageIsExist(localImagePath)) {
				
				final HttpRequest httpRequest = new HttpRequest(activity);
				
				httpRequest.getDownloadImage(imageUrl, ImageDownLoad.getInstance(activity, localImagePath, new ImageDownLoad.ImageDownLoadListener() {
					
					@Override
					public void onSuccess() {
						
						int adCount = adContent.getImageHasDownLoadCount() + 1;
						adContent.setImageHasDownLoadCount(adCount);
						if(imageList.size() <= adContent.getImageHasDownLoadCount()){
						
							// 广告加载成功方法
							adLoadSuccess(adContent, adResultArrayLength);
						}
					}
					
					@Override
					public void onFail(Throwable error) {
						
						AdLog.e(TAG,  error);
						//下载图片失败后尝试重新下载，最大3次,最多3次后返回失败
						if(getCount() < 3){
							httpRequest.getDownloadImage(imageUrl, ImageDownLoad.getInstance(activity, localImagePath, this));
							count();
							
						}else{
							adContent.setImageDownLoadFailCount(adContent.getImageDownLoadFailCount() + 1);
							if(adContent.getImageDownLoadFailCount() >= imageList.size()){
								adDataLoadFail(ErrorMsg.GetADError.getCode(), ErrorMsg.GetADError.getMessage(), null);
							}
						}
					}
				}));

			} else {
				
				int adCount = adContent.getImageHasDownLoadCount() + 1;
				adContent.setImageHasDownLoadCount(adCount);
				if(imageList.size() <= adContent.getImageHasDownLoadCount()){
					// 广告加载成功方法
					adLoadSuccess(adContent, adResultArrayLength);
				}
				
			}
			
		}
		
		
	}
	
	
	
	/**
	 * 广点通
	 * @param adProtocol
	 * @param adContent
	 */
	private void gdtAd(AdProtocol adProtocol,AdContent adContent){
		if(SDKClass.hasGDT){
			loadOtherAd(adContent,0,"");
		}else{
			secondRequest();
		}		
	}
	/**
	 * 交由外部加载 TT 广告（来源 9）
	 * @param adProtocol
	 * @param adContent
	 * @param adSource
	 */
	private void ttAd(AdProtocol adProtocol,AdContent adContent,String adSource){
		adDataLoadInterface.onAdDataLoadOtherAD(AdEnum.AdSource.TT, adContentList, adContent);
	}
	
	
	
	
	private void secondRequest(){
		
		AdDataLoad.addRequestTimes(adType);
		if(!AdDataLoad.isOverRequestTimes(adType)){
			requestAdParas.setAdvertisingId(String.valueOf(AdDataLoad.getLastAdId(activity, adType)));
			httpRequestServer.requestAd(relativeUrl, requestAdParas, this);
		}else{
			int noADStatus = ErrorMsg.NO_AD.getCode();
			String noADMessage = ErrorMsg.NO_AD.getMessage();
			adDataLoadFail(noADStatus, noADMessage, null);
			AdDataLoad.initializeRequestTimes(adType);
		}
	}
	
	/**
	 * 检查当前返回的广告状态的返回
	 */
	private void adLoadOtherStatus(){
		if(!isRequestSuccess()){
			String message = ErrorMsg.GetADError.getMessage();
			int status = responseStatus;
			if(responseStatus == ErrorMsg.NO_AD.getCode()){	
				message = ErrorMsg.NO_AD.getMessage();
				AdDataLoad.initializeRequestTimes(adType);
				loadOtherAd(null,responseStatus,message);
			}else{
				if (responseStatus == ErrorMsg.APP_INVALID.getCode()) {
					message = ErrorMsg.APP_INVALID.getMessage();
				} else if (responseStatus == ErrorMsg.POS_INVALIDAD.getCode()) {
					message = ErrorMsg.POS_INVALIDAD.getMessage();
				} else if (responseStatus == ErrorMsg.SIGN_INVALID.getCode()) {
					message = ErrorMsg.SIGN_INVALID.getMessage();
				}else if (responseStatus == ErrorMsg.AD_PROVINCE_CLOSE.getCode()) {
					message = ErrorMsg.AD_PROVINCE_CLOSE.getMessage();
				}
				
				adDataLoadFail(status, message, null);
			}
		}
	}

	@Override
	public void onErrorResponse(int status, String responseString,
			Throwable error) {
		AdLog.e(TAG,  error);
		// 请求广告失败
		if (adDataLoadInterface != null) {
			loadOtherAd(null,ErrorMsg.GetADError.getCode(),ErrorMsg.GetADError.getMessage());
		}
	}
	
	/**
	 * 广告加载失败
	 * @param status
	 * @param responseString
	 * @param error
	 */
	private void adDataLoadFail(int status,String responseString, Throwable error){
		if (adDataLoadInterface != null) {
			// 请求广告失败
			adDataLoadInterface.onAdDataLoadFail(status, responseString, null);
		}
	}
	
	/**
	 * 加载第三方SDK广告
	 * @param adContent
	 * @param errorCode
	 * @param errorMessage
	 */
	private void loadOtherAd(AdContent adContent,int errorCode,String errorMessage){
		//有广点通并且广点通没配置才加载广点通
		if (adDataLoadInterface != null) {
			if(SDKClass.hasGDT){
				
				if(!GAPPStatus.getGAPPSTATUSJSON(activity).contains(GAPPStatus.APP_ID)){
						adDataLoadInterface.onAdDataLoadOtherAD(AdEnum.AdSource.GDT, adContentList, adContent);
				}else{
					adDataLoadFail(ErrorMsg.GDT_AD_CONFIG_ERROR.getCode(), ErrorMsg.GDT_AD_CONFIG_ERROR.getMessage(), null);
				}
				
			}else{
				adDataLoadFail(errorCode, errorMessage, null);
			}
		}
	}
	
	/**
	 * 广告加载成功方法
	 * @param adContent
	 * @param adResultArrayLength
	 */
	private void adLoadSuccess(AdContent adContent,int adResultArrayLength){
		synchronized (adContentList) {
			adContent.setAllowShow(true);
		}
		adDataLoadInterface.onAdDataLoadOtherAD(AdEnum.AdSource.SSP, adContentList, adContent);
		
		// 返回一个广告加载完成
		if(successCount == 0){
			if (adDataLoadInterface != null) {
				adDataLoadInterface.onAdDataLoadSuccess(adContentList, adContent, adResultArrayLength);
				successCount++;
			}
		}
	}
}
