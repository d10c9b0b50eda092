/*
 * Carries the API and SDK version strings that HttpRequestServer.post adds, as @Column fields, to
 * every POST it sends.
 */
package com.core.model;

/**
 * SDK信息，随每次服务器请求上报
 */
public class SDKInfo extends BaseModel {

    @Column
    private String apiVersion;
    @Column
    private String sdkVersion;

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
