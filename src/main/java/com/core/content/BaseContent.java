/*
 * Holds the state shared by ad contents: the context, protocol, ad type, the layout used for URL
 * replacement, the HTTP client, show and close counts, the once-only tracking flags, the chosen
 * image index and image download counters. Subclasses fill the protected fields, and the rest is
 * reached through getters and setters.
 */
package com.core.content;

import android.content.Context;

import com.core.AdConfigConst;
import com.core.http.request.HttpRequestServer;
import com.core.model.AdProtocol;
import com.core.ui.BaseRelativeLayout;

public class BaseContent {

    protected Context context;
    protected AdProtocol adProtocol;
    protected String adType;

    protected BaseRelativeLayout baseRelativeLayout;

    public void setBaseRelativeLayout(BaseRelativeLayout baseRelativeLayout) {
        this.baseRelativeLayout = baseRelativeLayout;
    }

    /**
     * 用于Http请求和解析的对象
     */
    protected HttpRequestServer httpRequestServer;

    private boolean isAllowShow = false;

    public Context getContext() {
        return context;
    }

    public boolean isAllowShow() {
        return isAllowShow;
    }

    public void setAllowShow(boolean allowShow) {
        isAllowShow = allowShow;
    }

    public AdProtocol getAdProtocol() {
        return adProtocol;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * 展示次数
     */
    private int showTimes = AdConfigConst.AD_DEFAUTL_SHOW_TIMES;

    /**
     * 剩余展示次数
     */
    public int getShowTimes() {
        // Counts of zero or below read as 0, so after subShowTimes takes 1 down to 0 and then to
        // -1, the getter still returns 0.
        return showTimes < 1 ? 0 : showTimes;
    }

    public void setShowTimes(int showTimes) {
        // Only negative values fall back to the default; zero is kept as it is.
        this.showTimes = showTimes < 0 ? AdConfigConst.AD_DEFAUTL_SHOW_TIMES : showTimes;
    }

    /**
     * No lower bound is applied here; the getter hides values below 1.
     */
    public void subShowTimes() {
        this.showTimes -= 1;
    }

    /**
     * 关闭次数
     */
    private int closeTimes = AdConfigConst.AD_DEFAUTL_CLOSE_TIMES;

    public int getCloseTimes() {
        return closeTimes;
    }

    public void setCloseTimes(int closeTimes) {
        this.closeTimes = closeTimes;
    }

    /**
     * 下次展示的次数
     */
    private int showNextAdTimes = AdConfigConst.AD_DEFAUTL_SHOW_TIMES;

    public int getShowNextAdTimes() {
        return showNextAdTimes;
    }

    public void setShowNextAdTimes(int showNextAdTimes) {
        this.showNextAdTimes = showNextAdTimes;
    }



    /******
     * 各个跟踪状态
     ******/
    protected boolean isActionTrack = false;
    /**
     * These flags, together with isActionTrack, are read and set by AdContent.adTrackReport so
     * that each track type goes out once per content.
     */
    protected boolean isDownLoadTrack = false;
    protected boolean isClickTrack = false;
    protected boolean isImpTrack = false;
    /**
     * Stays -1 until AdContent picks an image, and remains -1 while the protocol has no images.
     */
    protected int randomIndex = -1;

    /**
     * Plain counters with no logic here; callers set them directly.
     */
    private int imageHasDownLoadCount = 0;
    private int imageDownLoadFailCount = 0;

    public int getImageDownLoadFailCount() {
        return imageDownLoadFailCount;
    }

    public void setImageDownLoadFailCount(int imageDownLoadFailCount) {
        this.imageDownLoadFailCount = imageDownLoadFailCount;
    }

    public int getImageHasDownLoadCount() {
        return imageHasDownLoadCount;
    }

    public void setImageHasDownLoadCount(int imageHasDownLoadCount) {
        this.imageHasDownLoadCount = imageHasDownLoadCount;
    }
}
