package com.core.http.response;

import android.content.Context;
import android.text.TextUtils;

import com.core.AdEnum;
import com.core.AdLog;
import com.core.model.AdProtocol;
import com.core.model.AdTrack;
import com.core.model.GAPPStatus;
import com.core.model.TTAPPStatus;
import com.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商业化广告解析实体类
 */
public class JsonToAdProtocol {
    /** 标志 */
    private static final String TAG = JsonToAdProtocol.class.getSimpleName();
    private Context context;

    private JSONObject jsonObject;

    public JsonToAdProtocol(Context context, JSONObject jsonObject) {
        this.context = context;
        this.jsonObject = jsonObject;
    }

    /**
     * <p>解析json格式的广告返回的数据</p>
     * @return 广告模型
     * @throws JSONException 异常
     */
    public AdProtocol convert() throws JSONException {
        AdProtocol adProtocol = new AdProtocol();
        String advertisingId = parseStrJson("advertisingId");
        int advertisementType = parseIntJson("advertisementType");
        int adSlotTypeId = parseIntJson("adSlotTypeId");
        String advertiserId = parseStrJson("advertiserId");
        String H5URL = parseStrJson("h5Url");
        List<String> images = parseListStrJson(jsonObject,"images");
        String targetURL = parseStrJson("targetUrl");
        String title = parseStrJson("title");
        String description = parseStrJson("description");
        int adClosingTime = parseIntJson("adClosingTime");
        int adDisplayTime = parseIntJson("adDisplayTime");
        String appPackage = parseStrJson("appPackage");
        String deeplink = parseStrJson("deeplink");
        String appSize = parseStrJson("appSize");
        AdTrack track = parseAdTrackJson("track");

        if (!TextUtils.isEmpty(description)){
            String descriptionType = parseDescriptionTypeJson("description");
            adProtocol.setDescriptionType(descriptionType);
            if(!TextUtils.isEmpty(descriptionType) && descriptionType.equals(String.valueOf(AdEnum.AdSource.LIZI))){
                String particleMovementPType = parseParticleMovementPType("description");
                adProtocol.setParticleMovementPType(particleMovementPType);
            }
        }
        adProtocol.setAdvertisingId(advertisingId);
        adProtocol.setAdvertisementType(advertisementType);
        adProtocol.setAdSlotTypeId(adSlotTypeId);
        adProtocol.setAdvertiserId(advertiserId);
        adProtocol.setH5URL(H5URL);
        adProtocol.setImages(images);
        adProtocol.setTargetURL(targetURL);
        adProtocol.setTitle(title);
        adProtocol.setDescription(description);
        adProtocol.setAdClosingTime(adClosingTime);
        adProtocol.setAdDisplayTime(adDisplayTime);
        adProtocol.setAppPackage(appPackage);
        adProtocol.setDeeplink(deeplink);
        adProtocol.setAppSize(appSize);
        adProtocol.setTrack(track);
        return adProtocol;
    }

    // 解析str json数据，没有则额为空
    private String parseStrJson(String key) {
        String rtnStr = "";
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                Object object = jsonObject.get(key);
                if (object != null) {
                    rtnStr = object.toString();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    // 解析int json 数据，没有则为0
    private int parseIntJson(String key) {
        int rtnVal = 0;
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                Object object = jsonObject.get(key);
                if (object != null) {
                    if (object instanceof Integer) {
                        rtnVal = Integer.valueOf(object.toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtnVal;
    }

    // 解析List<str> json 数据
    private List<String> parseListStrJson(JSONObject jsonObject, String key) throws JSONException {
        List<String> stringList = new ArrayList<>();
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object != null) {
                    stringList.add(object.toString());
                }
            }
        }
        return stringList;
    }

    // 解析Track返回json数据
    private AdTrack parseAdTrackJson(String key) {
        AdTrack adTrack = new AdTrack();
        try {
            if (jsonObject.has(key) && !jsonObject.isNull(key)) {
                JSONObject object = jsonObject.getJSONObject(key);
                if (object != null) {
                    List<String> imp = parseListStrJson(object, "imp");
                    List<String> click = parseListStrJson(object, "click");
                    List<String> download = parseListStrJson(object, "download");
                    List<String> action = parseListStrJson(object, "action");
                    adTrack.setImp(imp);
                    adTrack.setAction(action);
                    adTrack.setClick(click);
                    adTrack.setDownload(download);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adTrack;
    }


    private String parseParticleMovementPType(String key){
        String particleMovementPType ="";
        try {
            if(jsonObject.has(key)){
                String description = jsonObject.get(key).toString();
                if(!jsonObject.isNull(key)&& JsonUtil.isJsonObject(description)){
                    JSONObject appStatusJsonObject = new JSONObject(description);
                    if(appStatusJsonObject.has("ParticleMovementPType")){
                        particleMovementPType = appStatusJsonObject.get("ParticleMovementPType").toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return particleMovementPType;
    }

    //解析description
    private String parseDescriptionTypeJson(String key) {
        String descriptionType ="";

        try {
            if(jsonObject.has(key)){
                String description = jsonObject.get(key).toString();
                if(!jsonObject.isNull(key)&& JsonUtil.isJsonObject(description)){
                    JSONObject appStatusJsonObject = new JSONObject(description);
                    if(appStatusJsonObject.has("descriptionType")){
                        descriptionType = appStatusJsonObject.get("descriptionType").toString();
                    }
                    //存储TX广告描述
                    if(appStatusJsonObject.has(InitSDKResponse.TX_AD_DESC_KEY)&&!appStatusJsonObject.isNull(InitSDKResponse.TX_AD_DESC_KEY)){
                        String txAdDesc = appStatusJsonObject.get(InitSDKResponse.TX_AD_DESC_KEY).toString();
                        if(!TextUtils.isEmpty(txAdDesc)) {
                            GAPPStatus.setGAPPSTATUSJSON(context,txAdDesc);
                        }
                    }
                    //存储TX广告id
                    if(appStatusJsonObject.has(InitSDKResponse.TX_AD_ID_KEY)&&!appStatusJsonObject.isNull(InitSDKResponse.TX_AD_ID_KEY)){
                        String txAdId = appStatusJsonObject.get(InitSDKResponse.TX_AD_ID_KEY).toString();
                        GAPPStatus.setTxAdId(context,txAdId);
                    }
                    //存储TT广告描述
                    if(appStatusJsonObject.has(TTAPPStatus.TT_SOCIALADVERTISING_DESC)&&!appStatusJsonObject.isNull(TTAPPStatus.TT_SOCIALADVERTISING_DESC)){
                        String ttAdDesc = appStatusJsonObject.get(TTAPPStatus.TT_SOCIALADVERTISING_DESC).toString();
                        if(!TextUtils.isEmpty(ttAdDesc)){
                            AdLog.v(TAG,"ttAdDesc = "+ttAdDesc);
                            TTAPPStatus.setTTAPPStatus(context,ttAdDesc);
                        }
                    }
                    //存储TT广告id
                    if(appStatusJsonObject.has(TTAPPStatus.TT_SOCIALADVERTISING_ID)&&!appStatusJsonObject.isNull(TTAPPStatus.TT_SOCIALADVERTISING_ID)){
                        String ttAdId= appStatusJsonObject.get(TTAPPStatus.TT_SOCIALADVERTISING_ID).toString();
                        AdLog.v(TAG,"ttAdId = "+ttAdId);
                        TTAPPStatus.setTTAdId(context,ttAdId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return descriptionType;
    }
}
