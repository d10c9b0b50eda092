/*
 * Fills placeholder tokens in an ad URL with values read from a BaseRelativeLayout and the ad's
 * protocol data. replaceUrl reads the protocol's description type as an integer and picks one
 * private helper for each source constant. It returns the URL unchanged when an input it needs is
 * missing or when the type matches no case. Each helper checks its own fixed set of tokens in turn
 * and replaces each one with touch coordinates, view size, timestamps or a click id. No state is
 * kept between calls, so the result depends only on the inputs and the current clock.
 */
package com.core.content;

import android.text.TextUtils;

import com.core.AdEnum;
import com.core.AdLog;
import com.core.ui.BaseRelativeLayout;

public class ReplaceUrl {
    /**
     * Tag passed to every AdLog.v call in this class.
     */
    private final static String TAG = "ReplaceUrl";

    /**
     * adContent is dereferenced first and must be non-null. When the protocol, its description
     * type or the layout is missing, the input url is returned, so callers can always use the
     * return value in place of the input.
     */
    public static String replaceUrl(AdContent adContent, BaseRelativeLayout baseRelativeLayout, String url) {

        if (adContent.getAdProtocol() == null || TextUtils.isEmpty(adContent.getAdProtocol().getDescriptionType())) {
            return url;
        }

        if (baseRelativeLayout == null) {
            return url;
        }

        // Stays 0 when the type text holds non-digit characters, or when Integer.valueOf throws
        // because, for example, "99999999999" exceeds int range. The caught exception is printed
        // and the switch still runs on 0.
        int descriptionType = 0;

        try {
            if (TextUtils.isDigitsOnly(adContent.getAdProtocol().getDescriptionType())) {
                descriptionType = Integer.valueOf(adContent.getAdProtocol().getDescriptionType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each case overwrites url with its helper's result, and an unmatched type falls to
        // default, which returns the input as is.
        switch (descriptionType) {
            case AdEnum.AdSource.CHUANGBIAN://创变
                url = chuangbian(baseRelativeLayout, url);
                break;
            case AdEnum.AdSource.YUWANXIONG://娱玩熊
                AdLog.v(TAG, "娱玩熊url开始替换");
                url = yuwanxiong(baseRelativeLayout, url);
                AdLog.v(TAG, "娱玩熊url替换结束");
                break;
            case AdEnum.AdSource.WANGMAI: //旺脉的广告
                url = wangmai(baseRelativeLayout, url);
                break;
            // Reuses the yuwanxiong helper, so this source gets the same double-underscore
            // coordinate and size tokens.
            case AdEnum.AdSource.HUZHONG://互众
                AdLog.v(TAG, "互众url开始替换");
                url = yuwanxiong(baseRelativeLayout, url);
                AdLog.v(TAG, "互众url替换结束");
                break;
            case AdEnum.AdSource.LIZI://粒子
                AdLog.v(TAG, "粒子url开始替换");
                url = lizi(adContent, baseRelativeLayout, url);
                AdLog.v(TAG, "粒子url替换结束");
                break;
            default:
                break;
        }
        return url;
    }


    //娱玩熊
    private static String yuwanxiong(BaseRelativeLayout baseRelativeLayout, String url) {
        AdLog.v(TAG, "url=" + url);

        // Each token is replaced at every occurrence; the contains checks only skip the replace
        // call when a token is absent.
        String cb_down_x = "__AZMX__";
        String cb_down_y = "__AZMY__";
        String cb_up_x = "__AZCX__";
        String cb_up_y = "__AZCY__";
        String ad_width = "__WIDTH__";
        String ad_height = "__HEIGHT__";

        if (url.contains(cb_down_x)) {
            // The (float) cast gives the Float text form, so a whole coordinate 120 becomes
            // "120.0".
            url = url.replace(cb_down_x, String.valueOf((float) baseRelativeLayout.down_x));
        }

        if (url.contains(cb_down_y)) {
            url = url.replace(cb_down_y, String.valueOf((float) baseRelativeLayout.down_y));
        }

        if (url.contains(cb_up_x)) {
            url = url.replace(cb_up_x, String.valueOf((float) baseRelativeLayout.up_x));
        }

        if (url.contains(cb_up_y)) {
            url = url.replace(cb_up_y, String.valueOf((float) baseRelativeLayout.up_y));
        }

        if (url.contains(ad_width)) {
            // Width and height are read at call time and written as plain integers, for example
            // "1080".
            int adWidth = baseRelativeLayout.getWidth();
            url = url.replace(ad_width, String.valueOf(adWidth));
        }

        if (url.contains(ad_height)) {
            int adHeight = baseRelativeLayout.getHeight();
            url = url.replace(ad_height, String.valueOf(adHeight));
        }

        AdLog.v(TAG, "宏替换后的url=" + url);
        return url;
    }

    //创变
    private static String chuangbian(BaseRelativeLayout baseRelativeLayout, String url) {

        AdLog.v(TAG, "创变url=" + url);
        // These tokens are bare words with no delimiters, so they match anywhere in the URL,
        // including inside parameter names. Their values are written without the float cast.
        String cb_down_x = "down_x";
        String cb_down_y = "down_y";
        String cb_up_x = "up_x";
        String cb_up_y = "up_y";

        if (url.contains(cb_down_x)) {
            url = url.replace(cb_down_x, String.valueOf(baseRelativeLayout.down_x));
        }

        if (url.contains(cb_down_y)) {
            url = url.replace(cb_down_y, String.valueOf(baseRelativeLayout.down_y));
        }

        if (url.contains(cb_up_x)) {
            url = url.replace(cb_up_x, String.valueOf(baseRelativeLayout.up_x));
        }

        if (url.contains(cb_up_y)) {
            url = url.replace(cb_up_y, String.valueOf(baseRelativeLayout.up_y));
        }

        AdLog.v(TAG, "创变宏替换后的url=" + url);
        return url;
    }

    //旺脉的宏信息替换
    private static String wangmai(BaseRelativeLayout baseRelativeLayout, String url) {
        AdLog.v(TAG, "旺脉url=" + url);

        // __re_down_x__ does not contain __down_x__, because only one underscore comes before
        // "down", so replacing the plain tokens first leaves the re_ tokens intact for the later
        // steps.
        String down_x = "__down_x__";
        String down_y = "__down_y__";
        String up_x = "__up_x__";
        String up_y = "__up_y__";
        String re_down_x = "__re_down_x__";
        String re_down_y = "__re_down_y__";
        String re_up_x = "__re_up_x__";
        String re_up_y = "__re_up_y__";
        String CLICKID = "__CLICKID__";
        String utc_ts = "__utc_ts__";
        String utc_end_ts = "__utc_end_ts__";

        if (url.contains(down_x)) {
            url = url.replace(down_x, String.valueOf((float) baseRelativeLayout.down_x));
        }

        if (url.contains(down_y)) {
            url = url.replace(down_y, String.valueOf((float) baseRelativeLayout.down_y));
        }

        if (url.contains(up_x)) {
            url = url.replace(up_x, String.valueOf((float) baseRelativeLayout.up_x));
        }

        if (url.contains(up_y)) {
            url = url.replace(up_y, String.valueOf((float) baseRelativeLayout.up_y));
        }

        // The re_ fields are written in their own type's text form, without the float cast used
        // for the plain coordinates.
        if (url.contains(re_down_x)) {
            url = url.replace(re_down_x, String.valueOf(baseRelativeLayout.re_down_x));
        }

        if (url.contains(re_down_y)) {
            url = url.replace(re_down_y, String.valueOf(baseRelativeLayout.re_down_y));
        }

        if (url.contains(re_up_x)) {
            url = url.replace(re_up_x, String.valueOf(baseRelativeLayout.re_up_x));
        }

        if (url.contains(re_up_y)) {
            url = url.replace(re_up_y, String.valueOf(baseRelativeLayout.re_up_y));
        }

        if (url.contains(CLICKID)) {
            // clickid 暂时替换为空
            String clickid = "";
            // For example, "&clickid=__CLICKID__" becomes "&clickid=".
            url = url.replace(CLICKID, clickid);
        }

        if (url.contains(utc_ts)) {
            // Divides milliseconds by 1000 into whole seconds before the int cast, so 1234567 ms
            // becomes "1234"; endTimeStamp below is converted the same way.
            int time = (int) (baseRelativeLayout.startTimeStamp / 1000);
            url = url.replace(utc_ts, String.valueOf(time));
        }

        if (url.contains(utc_end_ts)) {
            int time = (int) (baseRelativeLayout.endTimeStamp / 1000);
            url = url.replace(utc_end_ts, String.valueOf(time));
        }
        AdLog.v(TAG, "旺脉宏替换后的url=" + url);

        return url;
    }

    //粒子
    private static String lizi(AdContent adContent, BaseRelativeLayout baseRelativeLayout, String url) {
        AdLog.v(TAG, "粒子url=" + url);

        // Coordinates for this source are written in the fields' own text form, with no float
        // cast.
        String cb_down_x = "__DOWN_X__";
        String cb_down_y = "__DOWN_Y__";
        String cb_up_x = "__UP_X__";
        String cb_up_y = "__UP_Y__";
        String response_time = "__RESPONSE_TIME__";
        String ready_time = "__READY_TIME__";
        String show_time = "__SHOW_TIME__";
        String click_time = "__CLICK_TIME__";
        String click_id = "__CLICK_ID__";

        if (url.contains(cb_down_x)) {
            url = url.replace(cb_down_x, String.valueOf(baseRelativeLayout.down_x));
        }
        if (url.contains(cb_down_y)) {
            url = url.replace(cb_down_y, String.valueOf(baseRelativeLayout.down_y));
        }
        if (url.contains(cb_up_x)) {
            url = url.replace(cb_up_x, String.valueOf(baseRelativeLayout.up_x));
        }
        if (url.contains(cb_up_y)) {
            url = url.replace(cb_up_y, String.valueOf(baseRelativeLayout.up_y));
        }
        if (url.contains(response_time)) {
            // Each time token calls getCurrTimes separately, so the values in one URL can differ
            // by a few milliseconds.
            url = url.replace(response_time, getCurrTimes());
        }
        if (url.contains(ready_time)) {
            url = url.replace(ready_time, getCurrTimes());
        }
        if (url.contains(show_time)) {
            url = url.replace(show_time, getCurrTimes());
        }
        if (url.contains(click_time)) {
            url = url.replace(click_time, getCurrTimes());
        }
        //获取 clickid
        if (url.contains(click_id)) {
            // The click id comes from the ad protocol, which replaceUrl has already checked is
            // non-null.
            String clickid = adContent.getAdProtocol().getLizi_clickid();
            url = url.replace(click_id, clickid);
        }
        AdLog.v(TAG, "粒子宏替换后的url=" + url);
        return url;

    }

    /**
     * Returns the current epoch milliseconds as decimal text, cut to the first 13 characters if it
     * is longer; shorter strings pass through unchanged.
     */
    private static String getCurrTimes() {
        String startTime = String.valueOf(System.currentTimeMillis());//当前时间戳
        if (startTime.length() > 13) {
            startTime = startTime.substring(0, 13);
        }
        return startTime;
    }

    public static void main(String[] args) {
        // The result is discarded, so running main produces no output.
        getCurrTimes();
    }

}
