package com.core;

/**
 * Codes come from several ranges: negative for local failures, 11, 1001, the 4000s and the
 * 20000s. Callers receive them through getCode().
 */
public enum  ErrorMsg {

    IMAGE_DOWNLOADURL_ERROR(-200,"图片下载地址错误"),


    ServerError(-100, "server request error"),

    /**
     * 获取广告错误
     */
    GetADError(11, "获取广告错误"),


    ActivityError(1001, "activity error"),
    /**
     * sign无效
     */
    SIGN_INVALID(4000, "sign不合法"),
    /**
     * 应用无效
     */
    APP_INVALID(4001, "应用关闭或冻结"),
    /**
     * 广告位无效
     */
    POS_INVALIDAD(4002, "该广告位关闭或冻结"),
    /**
     * 应用对应的广告省份没打开
     */
    AD_PROVINCE_CLOSE(4003, "该应用对应的广告省份没打开"),

    /**
     * 没有广告下发
     */
    NO_AD(4004, "没有广告"),
    /**
     * 屏幕已关闭
     */
    SCREEN_OFF(20001, "屏幕关闭"),

    /**
     * Activity不在前台
     */
    ACTIVITY_NOFORGROUND(20002, "Activity不在前台"),

    /**
     * 广点通广告配置错误
     */
    GDT_AD_CONFIG_ERROR(20003, "gdt广告配置错误"),
    /***
     * 广点通广告
     */
    GDT_AD(10004, "GDT广告");
    private int code;
    private String message;

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    private ErrorMsg(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

}
