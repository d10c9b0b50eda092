package com.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.core.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * GDT APP状态
 */
public class GAPPStatus {

    private static final String TAG = "GAPPStatus";

    private static final String PACKAGENAME_KEY = "packageName";
    private static final String VERSION_KEY = "version";
    private static final String APPNAME_KEY = "name";
    private static final String APPID_KEY = "appId";
    private static final String BANNERPOSID_KEY = "bannerPosId";
    private static final String NATIVEPOSID_KEY = "nativePosId";
    private static final String NATIVE_V_POSID_KEY = "nativeVPosId";
    private static final String NATIVE_H_POSID_KEY = "nativeHPosId";
    // 广点通插屏广告id
    private static final String INTERERPOSID_KEY = "intererPosId";
    // 广点通开屏广告id
    private static final String SPLASHPOSID_KEY = "splashPosId";

    private static String _GAPPSTATUSJSON;
    private static String _GAPPSTATUSJSON_LAND;

    private static String txAdId = "";
    private static String txAdId_Land = "";

    /**
     * Preference keys; changing one orphans the value already stored under it.
     */
    private static final String GAPP_JSON_KEY = "GAPP_JSON_KEY";
    private static final String GAPP_JSON_LAND_KEY = "GAPP_JSON_LAND_KEY";

    public static final String APP_NAME = "消灭六边形";
    public static final String TX_DEFAULT_ADID = "YOUR_TX_AD_ID";
    public static final String TX_DEFAULT_ADID_LAND = "";

    public static final String APP_PACKAGENAME = "com.example.six.free";

    public static final String APP_VERSION = "1.9.9";
    public static final String APP_ID = "YOUR_GDT_APP_ID";
    public static final String BANNER_POSID = "YOUR_BANNER_POS_ID";
    private static final String TX_ADID_KEY = "txAdId";
    private static final String TX_ADID_LAND_KEY = "txAdId_land";
    public static final String INTERER_POSID = "YOUR_INTERER_POS_ID";
    public static final String SPLASH_POSID = "YOUR_SPLASH_POS_ID";

    /**
     * Reads memory, then preferences, then TX_DEFAULT_ADID. The default is cached in memory but
     * never written to preferences.
     */
    public static String getTxAdId(Context context) {
        if (TextUtils.isEmpty(txAdId)) {
            txAdId = SharedPreferencesUtil.getStringValue(context, TX_ADID_KEY);
            if(TextUtils.isEmpty(txAdId)){
                txAdId = TX_DEFAULT_ADID;
            }
        }
        return txAdId;
    }

    /**
     * Memory and preferences are written together; storing an empty value makes the next getTxAdId
     * fall back to the default again.
     */
    public static void setTxAdId(Context context,String txadid){
        txAdId = txadid;
        SharedPreferencesUtil.editStringValue(context, TX_ADID_KEY, txAdId);
    }

    /**
     * No fallback here: returns whatever preferences hold, and TX_DEFAULT_ADID_LAND is never
     * consulted.
     */
    public static String getTxAdId_Land(Context context) {
        if (TextUtils.isEmpty(txAdId_Land)) {
            txAdId_Land = SharedPreferencesUtil.getStringValue(context, TX_ADID_LAND_KEY);
        }
        return txAdId_Land;
    }

    public static void setTxAdId_Land(Context context,String txadid){
        txAdId_Land = txadid;
        SharedPreferencesUtil.editStringValue(context, TX_ADID_LAND_KEY, txAdId_Land);
    }

    /**
     * Order: memory, then preferences (default JSON when empty), then written back to both. With a
     * null context the default is returned but not cached, so a later call with a context still
     * reads storage.
     */
    public static String getGAPPSTATUSJSON(Context context) {
        String gAPPSTATUSJSON = "";
        if (!TextUtils.isEmpty(_GAPPSTATUSJSON)) {
            gAPPSTATUSJSON = _GAPPSTATUSJSON;
        } else if (context != null) {
            gAPPSTATUSJSON = getSPStatusJson(context);
            setGAPPSTATUSJSON(context, gAPPSTATUSJSON);
        } else {
            gAPPSTATUSJSON = getDefaultGAPPStatusJson();
        }
        return gAPPSTATUSJSON;

    }

    public static void setGAPPSTATUSJSON(Context context, String status_json) {
        _GAPPSTATUSJSON = status_json;
        SharedPreferencesUtil.editStringValue(context, GAPP_JSON_KEY, status_json);
    }

    /**
     * Returns the empty string if reading preferences throws before the default is built.
     */
    private static String getSPStatusJson(Context context) {
        String json = "";
        try {
            json = SharedPreferencesUtil.getStringValue(context, GAPP_JSON_KEY);
            if (TextUtils.isEmpty(json)) {
                json = getDefaultGAPPStatusJson();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void setGAPPSTATUSJSON_LAND(Context context, String status_json) {
        _GAPPSTATUSJSON_LAND = status_json;
        SharedPreferencesUtil.editStringValue(context, GAPP_JSON_LAND_KEY, status_json);
    }

    /**
     * Only seven keys go in; the three native position keys are not included.
     */
    private static String getDefaultGAPPStatusJson() {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put(PACKAGENAME_KEY, APP_PACKAGENAME);
            jo.put(VERSION_KEY, APP_VERSION);
            jo.put(APPNAME_KEY, APP_NAME);
            jo.put(APPID_KEY, APP_ID);
            jo.put(BANNERPOSID_KEY, BANNER_POSID);
            jo.put(INTERERPOSID_KEY, INTERER_POSID);
            jo.put(SPLASHPOSID_KEY, SPLASH_POSID);
            json = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
