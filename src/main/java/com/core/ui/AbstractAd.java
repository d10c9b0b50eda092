package com.core.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.core.AdLog;
import com.core.ErrorMsg;
import com.core.content.AdContent;
import com.core.http.paras.RequestAdParas;
import com.core.http.response.AdDataLoad;
import com.core.utils.ActivityUtil;
import com.core.utils.AppUtils;
import com.core.utils.Md5Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象广告基类
 */
public abstract class AbstractAd extends BaseAd implements AdDataLoad.AdDataLoadInterface {

    private static final String TAG = "AbstractAd";

    /**
     * Resets all per-ad state. sign is the MD5 of appAdId followed by advertisingSpaceId.
     * setCarousel(false) runs before the interrupt, so the old loop exits on its next
     * getCarousel() check instead of resuming.
     */
    protected void initialize(Activity activity, String adType, String appAdId, String advertisingSpaceId) {
        this.activity = activity;
        this.adType = adType;
        this.applianceId = appAdId;
        this.advertisingSpaceId = advertisingSpaceId;
        sign = Md5Tools.getMD5(appAdId + advertisingSpaceId);

        this.adContentList = new ArrayList<AdContent>();
        this.adListener = null;
        this.keyword = "";
        setCloseImg(null);
        setCarousel(false);
        if(carouselAdThread != null ){
            carouselAdThread.interrupt();
            carouselAdThread = null;
        }
    }

    /**
     * 广告轮播
     */
    protected void carouselAd() {
        // Round-robin: j starts at -1 so the first pass shows index 0; with three ads the order is
        // 0, 1, 2, 0.
        carouselAdThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int j = -1;
                while (getCarousel()) {
                    try {
                        AdContent adContent = null;
                        // Read under the list's lock because loadAdData clears it from another
                        // thread; the size check after wrapping covers an empty list.
                        synchronized (adContentList) {
                            int length = adContentList.size();
                            j += 1;
                            if (j >= length) {
                                j = 0;
                            }
                            if (adContentList.size() > j) {
                                adContent = adContentList.get(j);
                            }
                        }
                        if (adContent != null && adContent.isAllowShow()) {
                            showAdView(adContent);
                            final AdContent fAdContent = adContent;
                            // Impression reporting stays on this worker thread; only the
                            // close-image change is posted to the main thread.
                            runMainUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    setCloseImageVisible(getCloseImg(), fAdContent);
                                }
                            });
                            setAdShowByTimes(adContent);
                            if (getCarousel()) {
                                // Delay is in seconds: 5 waits 5000 ms. An interrupt ends the
                                // sleep early and the loop rechecks getCarousel().
                                Thread.sleep(adContent.getShowNextAdTimes() * 1000);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        carouselAdThread.start();
    }

    /**
     * 加载广告数据
     */
    public void loadAd(int adSource) {
        String sdkType = RequestAdParas.getSdkType(adSource);
        loadAdData(sdkType);
    }

    /**
     * 加载广告数据
     */
    protected void loadAdData(String sdkType) {
        // A background activity fails fast with ACTIVITY_NOFORGROUND and no request is sent.
        if (!ActivityUtil.isRuningForegroundActivity(activity)) {
            if (adListener != null) {
                adListener.onLoadFail(ErrorMsg.ACTIVITY_NOFORGROUND.getCode(),
                        ErrorMsg.ACTIVITY_NOFORGROUND.getMessage());
            }
            return;
        }
        String advertisingId = String.valueOf(AdDataLoad.getLastAdId(activity, adType));
        String packageName = AppUtils.getPackageInfo(activity).packageName;
        int width = getWidth();
        int height = getHeight();
        long time = System.currentTimeMillis();
        String appList = AppUtils.getAllInstalledApp(activity);
        String packageNameUN = AppUtils.getAppNameNoResource(activity);// APP的名称
        try {
            packageNameUN = URLEncoder.encode(packageNameUN, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestAdParas requestAdParas = new RequestAdParas(activity, applianceId, advertisingId, advertisingNum,
                packageName, width, height, advertisingSpaceId, time, keyword, sign, appList, packageNameUN, sdkType);
        // Cleared under the carousel thread's lock before the same list instance goes to
        // AdDataLoad.
        synchronized (adContentList) {
            adContentList.clear();
        }
        AdDataLoad.getInstance(activity, adContentList, adType, this).load(requestAdParas);
    }

    /**
     * 设置广告关闭图片是否显示
     * 
     * @param closeImage
     * @param adContent
     */
    protected void setCloseImageVisible(final View closeImage, final AdContent adContent) {
        try {
            int adCloseTimes = adContent.getCloseTimes();
            if (null != closeImage) {
                AdLog.v(TAG,
                        "adCloseTimes=" + adContent.getCloseTimes() + ";adType=" + adContent.getAdType() + ";title="
                                + adContent.getAdProtocol().getTitle());
                // -1 hides the button, 0 shows it now, a positive value shows it after that delay;
                // other negatives leave it unchanged.
                switch (adCloseTimes) {
                    case -1://不可点击
                        closeImage.setVisibility(View.GONE);
                        break;
                    case 0://可点击
                        closeImage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        if (adCloseTimes > 0) {//延迟后可点击
                            runMainUIThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    closeImage.setVisibility(View.VISIBLE);
                                }
                            }, adCloseTimes);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            AdLog.e(TAG, e);
            e.printStackTrace();
        }

    }

    /**
     * 设置广告是否轮播
     * 
     * @param adContent
     */
    protected void setAdShowByTimes(AdContent adContent) {
        // 0 stops rotation; a positive value stops it for a single ad and otherwise keeps rotating
        // with that value as the next delay; negatives change nothing.
        int adShowTimes = adContent.getShowTimes();
        if (adShowTimes == 0) {
            setCarousel(false);
        } else if (adShowTimes > 0) {
            if (getAdCount() == 1) {
                setCarousel(false);
            } else if (getAdCount() > 1) {
                setCarousel(true);
                adContent.setShowNextAdTimes(adShowTimes);
            }
        }
    }

    /**
     * 广告展示
     * 
     * @param adContent
     */
    protected void showAdView(AdContent adContent) {
        adContent.adTrackReport(AdContent.AD_TRACK_IMP);
    }

    @Override
    public void onAdDataLoadSuccess(List<AdContent> adContentList, AdContent orgAdContent, int adCount) {
        setAdCount(adCount);
        setCarousel(true);
        if(carouselAdThread != null){
            carouselAdThread.interrupt();
            carouselAdThread = null;
        }
    }

    @Override
    public void onAdDataLoadFail(int status, String desc, Throwable throwable) {
        if (adListener != null) {
            adListener.onLoadFail(status, desc);
        }
    }

    @Override
    public void onAdDataLoadOtherAD(int status, List<AdContent> adContentList, AdContent adContent) {
        if (adInternalnterface != null) {
            adInternalnterface.descriptionContent(status, "");
        }
    }

    /**
     * Reports only for the first ad; does nothing when the list is null or empty.
     */
    public void trackReport(String trackey) {
        if (adContentList != null && adContentList.size() > 0) {
            AdContent adContent = adContentList.get(0);
            adContent.adTrackReport(trackey);
        }
    }

    /**
     * Only the first argument is used, through toString(); an empty string is ignored.
     */
    public void setParams(Object... params) {
        if (params != null && params.length > 0) {
            String activityWebClassName = params[0].toString();
            if (!TextUtils.isEmpty(activityWebClassName)) {
                setActivityWebClassName(activityWebClassName);
            }
        }
    }

}
