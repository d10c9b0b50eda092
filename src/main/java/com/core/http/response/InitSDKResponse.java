package com.core.http.response;

import android.content.Context;
import android.text.TextUtils;

import com.core.AdConfigConst;
import com.core.AdLog;
import com.core.SDKClass;
import com.core.http.request.HttpRequestServer;
import com.core.http.response.comm.HttpResponseJson;
import com.core.model.GAPPStatus;
import com.core.utils.SharedPreferencesUtil;
import com.zenlara.n.a.ReflectClass;
import com.zenlara.sdk.adInterface.InitSDKListener;

import org.json.JSONObject;

/**
 * JSON类型响应消息解析类，继承于HttpResponseJson
 * @see com.core.http.response.comm.HttpResponseJson
 */
public class InitSDKResponse extends HttpResponseJson {
    private static final String TAG=InitSDKResponse.class.getSimpleName();
    private static final String DOWNLOAD_URL_KEY="sdkDownLoadUrl";
    private Context context;
    private InitSDKListener initSDKListener;
    private static final String TX_AD_ID_KEY_LAND = "txSocialAdvertisingIdLandscape";
    public static final String TX_AD_ID_KEY = "txSocialAdvertisingId";
    private static final String TX_AD_DESC_KEY_LAND = "txSocialAdvertisingDescLandscape";
    public static final String TX_AD_DESC_KEY = "txSocialAdvertisingDesc";
    private static final String BASE_PACKAGENAME="basePackageName";
    public InitSDKResponse(Context context, InitSDKListener initSDKListener){
        this.context=context;
        this.initSDKListener=initSDKListener;
    }
    public String getResultInnerString(String key){
        String result="";
        try {
            if(responseJsonObject!=null &&responseJsonObject.has(RESULT_KEY)){
                String resultStr = this.getResultString();
                JSONObject resultJsonObject = new JSONObject(resultStr);
                if(resultJsonObject!=null&&resultJsonObject.has(key)&&!resultJsonObject.isNull(key)){
                    if(resultJsonObject.get(key)!=null){
                        result=resultJsonObject.get(key).toString();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }
    @Override
    public void successResponseFunc(String response) {
        try {
            if(isRequestSuccess()){
                String downLoadUrl=getResultInnerString(DOWNLOAD_URL_KEY);
                String basePackageName=getResultInnerString(BASE_PACKAGENAME);

                if(!TextUtils.isEmpty(downLoadUrl)){
                    AdLog.v(TAG,"downLoadUrl = "+downLoadUrl+";basePackageName = "+basePackageName);
                    HttpRequestServer httpRequestDownload=new HttpRequestServer(context);
                    httpRequestDownload.downloadJar(downLoadUrl, AutoUpdateJar.getInstance(context,initSDKListener,basePackageName));
                }else{
                    String className= ReflectClass.getClassName();
                    String spPackageName=SharedPreferencesUtil.getStringValue(context,AdConfigConst.SP_PACKAGENAME_KEY);
                    if(TextUtils.isEmpty(spPackageName)) {//首次下载时的package包名保存
                        AdLog.v(TAG,"ReflectClass className = "+className);
                        SharedPreferencesUtil.editStringValue(context,AdConfigConst.SP_PACKAGENAME_KEY,className);
                    }
                }
                if(SDKClass.hasGDT){
                    String txAdDesc=getResultInnerString(TX_AD_DESC_KEY);
                    //存储TX广告描述
                    if(!TextUtils.isEmpty(txAdDesc)){
                        AdLog.v(TAG,"txAdDesc = "+txAdDesc);
                        GAPPStatus.setGAPPSTATUSJSON(context,txAdDesc);
                    }
                    String txAdId=getResultInnerString(TX_AD_ID_KEY);
                    //存储TX广告id
                    if(!TextUtils.isEmpty(txAdId)){
                        AdLog.v(TAG,"txAdId = "+txAdId);
                        GAPPStatus.setTxAdId(context,txAdId);
                    }
                }
                if(initSDKListener!=null){
                    initSDKListener.initSuccess();//已经初始化成功
                }
                AutoUpdateJar.updateJarLastDate(context);//更新最新更新时间
            }else if(initSDKListener!=null){
                initSDKListener.initFail(response,null);//服务器返回失败状态
            }
        }catch (Exception e){
            e.printStackTrace();
            AdLog.e(TAG, e);
            if(initSDKListener!=null){
                initSDKListener.initFail(e.getMessage(),e);//初始化失败
            }
        }
    }

    @Override
    public void onErrorResponse(int status, String response, Throwable e) {
        if(initSDKListener!=null){
            initSDKListener.initFail(response,e);//初始化失败
        }
    }
}
