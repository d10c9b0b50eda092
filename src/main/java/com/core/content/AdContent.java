/*
 * Wraps one ad's protocol data with the state needed to show and track it: image choice, local
 * image paths and once-per-type tracking reports. The constructor copies display and closing times
 * from the protocol into the inherited counters and creates the HTTP client used for reports. A
 * random image index is picked on first use and kept, so getImageUrl and the local image path
 * agree for the life of the object. A static map links package names to contents, so appSetup,
 * called after an install, can send the action track for the ad that started it.
 */
package com.core.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.core.AdEnum;
import com.core.AdLog;
import com.core.http.request.HttpRequestServer;
import com.core.http.response.comm.HttpResponseJson;
import com.core.model.AdProtocol;
import com.core.model.AdTrack;
import com.core.model.GAPPStatus;
import com.core.model.TTAPPStatus;
import com.core.utils.FileUtils;
import com.core.utils.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdContent extends BaseContent {

    private static final String TAG = AdContent.class.getSimpleName();

    /**
     * Keys accepted by adTrackReport; any other value sends nothing.
     */
    public static final String AD_TRACK_ACTION = "AD_ACTION";
    public static final String AD_TRACK_CLICK = "AD_CLICK";
    public static final String AD_TRACK_DOWNLOAD = "AD_DOWNLOAD";
    public static final String AD_TRACK_IMP = "AD_IMP";

    /**
     * @param context   Activity或广告View
     * @param pro       广告内容
     * @param AD_TYPE   广告类型
     */
    public AdContent(Context context, AdProtocol pro, String AD_TYPE) {
        //初始化adContent数据
        this.context = context;
        this.adProtocol = pro;
        this.adType = AD_TYPE;
        // Both the show count and the next-show count start from the protocol's display time, but
        // only the show count replaces a negative value with the default.
        setShowTimes(adProtocol.getAdDisplayTime());
        setCloseTimes(adProtocol.getAdClosingTime());
        setShowNextAdTimes(adProtocol.getAdDisplayTime());
        httpRequestServer = new HttpRequestServer(context);
    }

    public String getLocalImagePath(String url) {
        // Local image location for a URL, resolved by PathUtils together with this content's ad
        // type.
        return PathUtils.getLocalImagePath(context, url, String.valueOf(adType));
    }

    public String getLocalImagePath() {
        String url = getImageUrl();
        return getLocalImagePath(url);
    }

    /**
     * 获取多张图片
     */
    public List<String> getLocalImagePaths() {
        // Returns an empty list, never null, when the protocol has no images; paths follow image
        // order whether or not the files exist.
        List<String> local = new ArrayList<>();
        List<String> url = adProtocol.getImages();
        if(url != null && url.size() > 0) {
            for(String item : url) {
                String localPath = PathUtils.getLocalImagePath(context, item, String.valueOf(adType));
                local.add(localPath);
            }
        }
        return local;
    }

    public boolean localImageIsExist(String path) {
        return FileUtils.fileExist(path);
    }

    /**
     * 判断本地是否存在图片
     *
     * @return true 存在 false 不存在
     */
    public boolean localImageIsExist() {
        String path = getLocalImagePath();
        return localImageIsExist(path);
    }

    /**
     * 按随机角标取一张图片地址
     */
    public String getImageUrl() {
        String url = "";
        List<String> listImages = adProtocol.getImages();
        // With a null or empty image list the index stays -1, so the first half of the bounds
        // check fails and an empty string is returned.
        int index = getRandomIndex();
        if(index >= 0 && index < listImages.size()) {
            AdLog.v(TAG, "random index="+index+";imageSize="+listImages.size());
            url = listImages.get(index);
        }
        url = TextUtils.isEmpty(url) ? "" : url;
        return url;
    }

    private int getRandomIndex() {
       // -1 means no image has been chosen yet; once an index is set, later calls reuse it.
       if(randomIndex == -1) {
           List<String> listImages = adProtocol.getImages();
           if(listImages == null) {
               return randomIndex;
           }
           int imageSize = listImages.size();
           if(imageSize > 0) {
               int max = imageSize - 1;
               int min = 0;
               // Math.random is in [0,1), so with three images getIndex is in [0,3) and the cast
               // yields 0, 1 or 2; the clamp below keeps any result in range.
               double getIndex = min + (Math.random() * (max - min + 1));
               int index = (int)getIndex;
               if(index < 0) {
                   index = 0;
               }else if(index >= imageSize){
                   index = imageSize - 1;
               }
               randomIndex = index;
           }
       }
        return randomIndex;
    }

    /**
     * 上报跟踪地址，每种类型只上报一次
     *
     * @param ACTION_TYPE 跟踪类型
     */
    public void adTrackReport(final String ACTION_TYPE) {
        AdTrack track = adProtocol.getTrack();
        List<String> adUrlList = null;
        switch (ACTION_TYPE) {
            case AD_TRACK_ACTION:
                // Each flag is set as soon as its URLs are taken, before any request is sent, so a
                // later call of the same type sends nothing even if the earlier requests failed.
                if (!isActionTrack) {
                    adUrlList = track.getAction();
                    isActionTrack = true;
                }
                break;
            case AD_TRACK_DOWNLOAD:
                if (!isDownLoadTrack) {
                    adUrlList = track.getDownload();
                    isDownLoadTrack = true;
                }
                break;
            case AD_TRACK_CLICK:
                if (!isClickTrack) {
                    adUrlList = track.getClick();
                    isClickTrack = true;
                }
                break;
            case AD_TRACK_IMP:
                if (!isImpTrack) {
                    adUrlList = track.getImp();
                    isImpTrack = true;
                }
                break;
        }
        if (adUrlList != null && adUrlList.size() > 0) {
            for (String url : adUrlList) {
                final AdProtocol adProtocol = getAdProtocol();
                // Ads from the GDT and TT sources get their ad id appended as a tld parameter
                // before macro replacement.
                if(adProtocol != null && !TextUtils.isEmpty(adProtocol.getDescriptionType()) && adProtocol.getDescriptionType().equals(String.valueOf(AdEnum.AdSource.GDT))) {
                    url = url + "&tld=" + GAPPStatus.getTxAdId(context);
                }
                if(adProtocol != null && !TextUtils.isEmpty(adProtocol.getDescriptionType()) && adProtocol.getDescriptionType().equals(String.valueOf(AdEnum.AdSource.TT))) {
                    url = url + "&tld=" + TTAPPStatus.getTTAdId(context);
                }
                url = ReplaceUrl.replaceUrl(AdContent.this, baseRelativeLayout, url);
                final String fTrackUrl = url;
                 // Each request is posted to the main looper, so the HTTP call starts on the main
                 // thread whichever thread called this method.
                 new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        httpRequestServer.adActionReport(fTrackUrl, new TrackHttpResponse(ACTION_TYPE));
                    }
                });
            }
        }
    }

    /**
     * 跟踪状态回调
     */
    private class TrackHttpResponse extends HttpResponseJson {

        private String trackType;

        public TrackHttpResponse(String trackType) {
            this.trackType = trackType;
        }

        /**
         * Only logs the outcome; a failed report is not retried and its flag stays set.
         */
        @Override
        public void successResponseFunc(String responseString) {
            AdLog.v(TAG, "adTrackReport Success trackType = " + trackType);
            AdLog.v(TAG, "adTrackReport successResponseFunc = " + responseString);
        }

        @Override
        public void onErrorResponse(int statusCode, String responseString, Throwable throwable) {
            AdLog.v(TAG, "onErrorResponse trackType = " + trackType + ";responseString =" + responseString);
        }
    }

    /**
     * 设置跟踪状态
     *
     * @param trackType
     * @param isTrack
     */
    private void setTrackStatus(String trackType, boolean isTrack) {
        switch (trackType) {
            case AD_TRACK_ACTION:
                isActionTrack = isTrack;
                break;
            case AD_TRACK_DOWNLOAD:
                isDownLoadTrack = isTrack;
                break;
            case AD_TRACK_CLICK:
                isClickTrack = isTrack;
                break;
            case AD_TRACK_IMP:
                isImpTrack = isTrack;
                break;
        }
    }

    /**
     * Maps a package name to the ad whose app is being installed; a second entry for the same
     * package replaces the first.
     */
    private static Map<String, AdContent> adContentMap = new HashMap<String, AdContent>();

    public static void addAdContentMap(String packageName, AdContent adContent) {
        synchronized (adContentMap) {
            adContentMap.put(packageName, adContent);
        }
    }

    /**
     * Sends the action track and then drops the entry, so a later install of the same package
     * reports nothing; unknown packages are ignored.
     */
    public static void appSetup(String packageName) {
        if (adContentMap.containsKey(packageName)) {
            AdContent adContent = adContentMap.get(packageName);
            adContent.adTrackReport(AD_TRACK_ACTION);
            synchronized (adContentMap) {
                adContentMap.remove(packageName);
            }
        }
    }

}
