package com.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.core.content.AdContent;
import com.core.http.request.HttpRequestServer;
import com.core.http.response.InitSDKResponse;
import com.core.model.GAPPStatus;
import com.core.model.TTAPPStatus;
import com.core.utils.AppUtils;
import com.zenlara.sdk.adInterface.DownLoadImagesCallBack;
import com.zenlara.sdk.adInterface.InitSDKListener;
import com.zenlara.sdk.adInterface.SDKInterface;

import java.util.List;

/**
 * The context, SDK flags and screen state are static, so every instance shares them, and the last
 * call to set them wins.
 */
public class SDKClass implements SDKInterface {

    private static final String TAG = "SDKClass";
    public static Context context;

    public static boolean hasGDT = false;
    public static boolean hasTT = false;//是否集成头条sdk
    public static String SCRREN_ACTION = "";//屏幕状态 ACTION_SCREEN_OFF，ACTION_SCREEN_ON，ACTION_USER_PRESENT

    @Override
    public void initSDKSetting(Context mContext, boolean isHasGDT) {
        context = mContext;
        hasGDT = isHasGDT;
    }

    @Override
    public void initSDK(Context mContext, String appId, boolean isHasGDT,InitSDKListener initSdkListener) {
        context = mContext;
        hasGDT = isHasGDT;
        // Clearing the screen state makes isScreenOn() report true until a new action arrives.
        SCRREN_ACTION = "";
        HttpRequestServer requestServer = new HttpRequestServer(mContext);
        String pkg = AppUtils.getPackageInfo(mContext).packageName;
        String appList = AppUtils.getAllInstalledApp(mContext);

        // Only exceptions thrown by adInit are routed to initFail. Failures while reading the
        // package name or the app list propagate to the caller.
        try {
            requestServer.adInit("YOUR_SDK_KEY", appId, pkg, appList, new InitSDKResponse(mContext, initSdkListener));
        } catch (Exception e) {
            if (initSdkListener != null) {
                initSdkListener.initFail(e.getMessage(), e);
            }
        }
    }

    @Override
    public void appSetUp(String packageName) {
        AdContent.appSetup(packageName);
    }

    @Override
    public void changeScreenStatus(String screenAction) {
        // A null screenAction throws here. Any action other than these three is ignored and leaves
        // the stored state unchanged.
        if (screenAction.equals(Intent.ACTION_SCREEN_ON)
                || screenAction.equals(Intent.ACTION_SCREEN_OFF)
                || screenAction.equals(Intent.ACTION_USER_PRESENT)) {

            SCRREN_ACTION = screenAction;
            AdLog.v(TAG, "screenAction=" + screenAction);
        }
    }

    @Override
    public String gAppStatusJson(Context context) {
        return GAPPStatus.getGAPPSTATUSJSON(context);
    }

    /**
     * Uses the static context from the last init call.
     */
    public String gAppStatusJson() {
        return GAPPStatus.getGAPPSTATUSJSON(context);
    }

    @Override
    public String getTTAPPStatusJson(Context context) {
        return TTAPPStatus.getTTAppStatus(context);
    }

    @Override
    public void downloadImages(Context context, List<String> imageUrls, String adType, DownLoadImagesCallBack downLoadImagesCallBack) {
        SDKDownLoadImages imagesDownLoad = new SDKDownLoadImages(context, imageUrls, adType, downLoadImagesCallBack);
        imagesDownLoad.download();
    }

    @Override
    public void setTTSDK(Context context, boolean hasTouTiaoSDK) {
        hasTT = hasTouTiaoSDK;
    }

    /**
     * Only ACTION_SCREEN_OFF counts as off. An empty state, ACTION_SCREEN_ON and
     * ACTION_USER_PRESENT all count as on.
     */
    public static boolean isScreenOn(){
        boolean isOn = true;
        if (!TextUtils.isEmpty(SCRREN_ACTION) && SCRREN_ACTION.equals(Intent.ACTION_SCREEN_OFF)){
            isOn = false;
        }
        return isOn;
    }


}
