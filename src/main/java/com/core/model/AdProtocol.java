package com.core.model;

import java.util.List;

/**
 * 广告协议
 */
public class AdProtocol {

    // 广告源逻辑id
    private int adSlotTypeId;
    // 广告主id
    private String advertiserId;
    /**
     * Plain holder with no checks: int fields read 0 and the other fields null until a setter
     * runs, and every setter accepts null.
     */
    private String advertisingId;
    // 广告类型
    private int advertisementType;
    // 广告标题
    private String title;
    // 广告描述
    private String description;
    // 广告关闭时间
    private int adClosingTime;
    // 广告显示跳转时间
    private int adDisplayTime;
    // 广告包名
    private String appPackage;
    private String deeplink;
    // 广告大小
    private String appSize;
    // 广告跟踪回调
    private AdTrack track;
    // 广告图片链接
    private List<String> images;
    // h5广告URL数据
    private String H5URL;
    // 目标URL
    private String targetURL;
    // 粒子移动pType
    private String ParticleMovementPType;
    // UI样式
    private String descriptionType;
    /**
     * With underscores kept in the accessors, the bean property names match these field names
     * exactly.
     */
    private String lizi_clickid;
    private String lizi_dstlink;

    public String getLizi_clickid() {
        return lizi_clickid;
    }

    public void setLizi_clickid(String lizi_clickid) {
        this.lizi_clickid = lizi_clickid;
    }

    public String getLizi_dstlink() {
        return lizi_dstlink;
    }

    public void setLizi_dstlink(String lizi_dstlink) {
        this.lizi_dstlink = lizi_dstlink;
    }

    /**
     * The field is ParticleMovementPType but this accessor pair gives the bean property
     * particleMovementPType, so field-based and accessor-based mapping see different names.
     */
    public String getParticleMovementPType() {
        return ParticleMovementPType;
    }

    public void setParticleMovementPType(String particleMovementPType) {
        ParticleMovementPType = particleMovementPType;
    }

    public String getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(String descriptionType) {
        this.descriptionType = descriptionType;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public int getAdvertisementType() {
        return advertisementType;
    }

    public void setAdvertisementType(int advertisementType) {
        this.advertisementType = advertisementType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A raw int with no unit or range checked here.
     */
    public int getAdClosingTime() {
        return adClosingTime;
    }

    public void setAdClosingTime(int adClosingTime) {
        this.adClosingTime = adClosingTime;
    }

    public int getAdDisplayTime() {
        return adDisplayTime;
    }

    public void setAdDisplayTime(int adDisplayTime) {
        this.adDisplayTime = adDisplayTime;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public AdTrack getTrack() {
        return track;
    }

    /**
     * May stay null; nothing in this class creates a track.
     */
    public void setTrack(AdTrack track) {
        this.track = track;
    }

    public int getAdSlotTypeId() {
        return adSlotTypeId;
    }

    public void setAdSlotTypeId(int adSlotTypeId) {
        this.adSlotTypeId = adSlotTypeId;
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * The list is kept by reference, so later changes made by the caller show through getImages().
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * The field is H5URL but this accessor pair gives the bean property h5URL.
     */
    public String getH5URL() {
        return H5URL;
    }

    public void setH5URL(String h5URL) {
        H5URL = h5URL;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

}
