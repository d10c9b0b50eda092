package com.core;

/**
 * Shared compile-time constants. Primitive and String constants are inlined into the classes that
 * use them, so changing one needs those classes rebuilt.
 */
public class AdConfigConst {

    /**
     * 是否启用加密
     */
    public static final boolean IS_ENCRYP_HTTPPARAMS = true;
    /**
     * 服务器接口地址
     */
    public static final String WEB_URL = "https://api.adserver.example/api/";


    /**
     * Versions are kept as strings rather than numbers.
     */
    public static final String API_VERSION = "1";
    public static final String SDK_VERSION = "29";

    /**
     * 是否打印日志
     */
    public static final boolean IS_PRINT_LOG = false;
    /**
     * sp文件里面保存的包名的key
     */
    public static final String SP_PACKAGENAME_KEY = "core_packagename";
    /**
     * banner默认刷新间隔
     */
    public static final int BANNERAD_DEFAULT_REFRESH = 29;
    /**
     * 默认的展示时长
     */
    public static final int AD_DEFAUTL_SHOW_TIMES = 5;
    /**
     * 默认可点关闭的时长
     */
    public static final int AD_DEFAUTL_CLOSE_TIMES = 0;

    /**
     * 默认的webview的activity名称
     */
    public static final String DEFAULT_ACTIVITYWEB_CLASSNAME = "com.zenlara.sdk.platform.ui.MActivity";

    /**
     * 一次请求获取的广告个数
     */
    public static final int GET_AD_NUM = 1;

    /**
     * Starts with a dot so it can be appended to another name as a suffix.
     */
    public static final String FILEPROVIDER_PATH = ".fileprovider";

    public static final String APP_DOWNLOAD = "DownLoadAPP/";

    /**
     * The two suffixes must stay different so a finished file and an in-progress one never share a
     * path.
     */
    public static final String APP_SUFFIX = ".dat";
    public static final String APP_TMP_SUFFIX = ".tmp";

    /**
     * Android keeps a channel's user settings under its id. Changing this id creates a new
     * channel, and the old settings do not carry over.
     */
    public static final String NOTIFI_CHANNEL_ID = "com.zenlara.core.utils.configcost.ad.download";
    public static final String NOTIFI_CHANNEL_NAME = "下载";

    public static final String DOWNLOAD_TOAST = "下载中，请稍后";
    public static final String DOWNLOAD_START_TOAST = "开始下载";

    // banner 与 native广告的关闭按钮背景图
    public static final String SSP_AD_CLOSE_IMG = "ssp/spp_banner_close.png";
    public static final String SSP_AD_BACK_IMG = "ssp/ssp_ad_back.png";
    public static final String SSP_AD_MARK_IMG = "ssp/spp_ad_mark.png";

    // banner 与 native广告的 圆点关闭按钮背景图
    public static final String CIRCLE_CLOSE_IMG = "ssp/ssp_ad_circle_close.png";
    public static final String NOCIRCLE_CLOSE_IMG = "ssp/ssp_ad_nocircle_close.png";
}
