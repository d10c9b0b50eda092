package com.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.core.utils.SharedPreferencesUtil;

/**
 * TT APP状态
 */
public class TTAPPStatus {

    private static final String TAG = "TTAPPStatus";

    /**
     * Preference keys; renaming one loses the value stored under it.
     */
    public static final String TT_APPSTATUS_JSON_KEY = "TT_APPSTATUS_JSON_KEY";
    public static final String TT_APPNAME_KEY = "TT_APPNAME_KEY";
    public static final String TT_APPID_KEY = "TT_APPID_KEY";
    public static final String TT_NATIVE_POSID_KEY = "TT_NATIVE_POSID_KEY";
    public static final String TT_BANNER_POSID_KEY = "TT_BANNER_POSID_KEY";
    public static final String TT_INTERER_POSID_KEY = "TT_INTERER_POSID_KEY";
    public static final String TT_SPLASH_POSID_KEY = "TT_SPLASH_POSID_KEY";
    public static final String TT_ADID_KEY = "TT_ADID_KEY";
    public static final String TT_SOCIALADVERTISING_ID = "ttSocialAdvertisingId";
    public static final String TT_SOCIALADVERTISING_DESC = "ttSocialAdvertisingDesc";

    private static String _TT_APPSTATUS;
    private static String _TT_ADID;

    /**
     * Memory first, then preferences. Only a non-empty stored value is cached and there is no
     * default, so callers must handle an empty result.
     */
    public static String getTTAppStatus(Context context) {
        String ttAppStatus = _TT_APPSTATUS;// 内存里数据
        if (TextUtils.isEmpty(ttAppStatus)) {
            ttAppStatus = SharedPreferencesUtil.getStringValue(context, TT_APPSTATUS_JSON_KEY);// 取SharedPreferences
            if (!TextUtils.isEmpty(ttAppStatus)) {
                _TT_APPSTATUS = ttAppStatus;// 同步到内存
            }
        }
        return ttAppStatus;
    }

    public static void setTTAPPStatus(Context context, String status_json) {
        _TT_APPSTATUS = status_json;
        SharedPreferencesUtil.editStringValue(context, TT_APPSTATUS_JSON_KEY, status_json);

    }

    public static void setTTAdId(Context context, String adId) {
        _TT_ADID = adId;
        SharedPreferencesUtil.editStringValue(context, TT_ADID_KEY, adId);
    }

    /**
     * An empty result is not kept, so preferences are read again on every call until a value
     * exists.
     */
    public static String getTTAdId(Context context) {
        if (TextUtils.isEmpty(_TT_ADID)) {
            _TT_ADID = SharedPreferencesUtil.getStringValue(context, TT_ADID_KEY);
        }
        return _TT_ADID;
    }

}
