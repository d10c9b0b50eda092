/*
 * Holds the parameters of one ad request. HttpRequestServer.putColumns reads its fields
 * reflectively into the request JSON, taking each @Column field that is marked as a parameter.
 * getSdkType picks the sdkType value from the integration flags in SDKClass.
 */
package com.core.http.paras;

import android.app.Activity;

import com.core.AdEnum;
import com.core.SDKClass;
import com.core.model.BaseModel;
import com.core.model.Column;

/**
 * 广告请求参数
 */
public class RequestAdParas extends BaseModel {

    /**
     * isParas = false keeps the Activity out of the posted parameters, while the object still
     * carries it.
     */
    @Column(isParas = false)
    private Activity activity;
    // 应用ID
    @Column
    private String applianceId;
    // 上次展示的广告ID
    @Column
    private String advertisingId;
    // 请求的广告个数
    @Column
    private int advertisingNum;
    @Column
    private String packageName;
    @Column
    private int width;
    @Column
    private int height;
    // 广告位ID
    @Column
    private String advertisingSpaceId;
    @Column
    private long time;
    @Column
    private String keyword;
    // md5(applianceId + advertisingSpaceId)
    @Column
    private String sign;
    // 已安装应用的包名
    @Column
    private String appList;
    // 应用名称（已URL编码）
    @Column
    private String packageNameUN;
    // 集成的第三方SDK，见AdEnum.SDKType
    @Column
    private String sdkType;

    public RequestAdParas(Activity activity, String applianceId, String advertisingId, int advertisingNum,
                          String packageName, int width, int height, String advertisingSpaceId, long time,
                          String keyword, String sign, String appList, String packageNameUN, String sdkType) {
        this.activity = activity;
        this.applianceId = applianceId;
        this.advertisingId = advertisingId;
        this.advertisingNum = advertisingNum;
        this.packageName = packageName;
        this.width = width;
        this.height = height;
        this.advertisingSpaceId = advertisingSpaceId;
        this.time = time;
        this.keyword = keyword;
        this.sign = sign;
        this.appList = appList;
        this.packageNameUN = packageNameUN;
        this.sdkType = sdkType;
    }

    /**
     * The only field that can change after construction.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * 0：按集成的第三方SDK（广点通优先，其次头条）；其他值只要自家广告
     */
    public static String getSdkType(int adSource) {
        // For adSource 0, GDT wins when both flags are set, because it is checked first. adSource
        // 0 with neither flag set, or any other value, gives AdEnum.SDKType.ZJ.
        if (adSource == 0) {
            if (SDKClass.hasGDT) {
                return AdEnum.SDKType.ZJ_GDT;
            }
            if (SDKClass.hasTT) {
                return AdEnum.SDKType.ZJ_TT;
            }
        }
        return AdEnum.SDKType.ZJ;
    }
}
