/*
 * Handles a click on an ad view by choosing, from the ad's protocol, how to open it: a deep link
 * if one is set, otherwise an in-app web page or an APK download keyed on the target URL.
 * ClickTarget supplies that URL, and for some ads it fetches the URL first and then calls onClick
 * again with a null view. Downloads and installs register the AdContent under the app's package
 * name, so AdContent.appSetup can later report the install. For the web, interaction and download
 * actions, the click is passed to the ad listener and reported once through the AdContent's click
 * tracking.
 */
package com.core.content;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.core.AdConfigConst;
import com.core.AdEnum;
import com.core.AdLog;
import com.core.ui.AbstractAd;
import com.core.ui.BaseRelativeLayout;
import com.core.utils.ActivityUtil;
import com.core.utils.AppUtils;
import com.core.utils.DownloadAPKUtils;
import com.core.utils.EncrypMD5Utils;
import com.core.utils.PathUtils;

import java.io.File;

/**
 * Holds the objects a click needs; ClickTarget reads them back through the getters.
 */
public class AdClick implements View.OnClickListener {

    private static final String TAG = AdClick.class.getSimpleName();

    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public AdContent getAdContent() {
        return adContent;
    }

    private AdContent adContent;

    public BaseRelativeLayout getBaseRelativeLayout() {
        return baseRelativeLayout;
    }

    private BaseRelativeLayout baseRelativeLayout;

    /**
     * May be null; when set, it supplies the click listener and can override which web activity
     * class is opened.
     */
    private AbstractAd abstractAd;

    public AdClick(Activity activity, BaseRelativeLayout rl, AbstractAd ab, AdContent adContent) {
        this.abstractAd = ab;
        this.baseRelativeLayout = rl;
        this.activity = activity;
        this.adContent = adContent;
    }

    @Override
    public void onClick(View v) {
        if (adContent != null && adContent.getAdProtocol() != null) {
            ClickTarget clickTarget = new ClickTarget(this);
            String url = clickTarget.getTargetUrl();
            String appName = adContent.getAdProtocol().getTitle();
            String deepLink = adContent.getAdProtocol().getDeeplink();
            int action = adContent.getAdProtocol().getAdvertisementType();
            // A deep link takes priority over every other route; the URL and action are still read
            // so the click report below can run.
            if (!TextUtils.isEmpty(deepLink)) {
                AppUtils.startAppByDeepLink(activity, deepLink);
            } else if (!TextUtils.isEmpty(url)) {
                String path;
                // The MD5 is taken from the URL before macro replacement, so the local APK name
                // depends only on the unreplaced target URL.
                String MD5Url = EncrypMD5Utils.calcMD5(url, EncrypMD5Utils.EncryptLength.EL_16);
                url = ReplaceUrl.replaceUrl(adContent, baseRelativeLayout, url);
                if (action == AdEnum.ClickAction.Interaction.getValue() || action == AdEnum.ClickAction.ShowWebView.getValue()) {
                    //内嵌网页
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("title", appName);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url", url);
                    try {
                        // Falls back to the default web activity unless the ad supplies a
                        // non-empty class name; a missing class is only logged, so nothing opens.
                        String classFullName = AdConfigConst.DEFAULT_ACTIVITYWEB_CLASSNAME;
                        if(abstractAd != null && !TextUtils.isEmpty(abstractAd.getActivityWebClassName())) {
                            classFullName = abstractAd.getActivityWebClassName();
                        }
                        Class<?> PlatformActivityClass = Class.forName(classFullName);
                        AdLog.v(TAG, "点击打开ActivityWeb的类名是："+classFullName);
                        ActivityUtil.startActivity(activity, PlatformActivityClass, bundle1, bundle2);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        AdLog.e(TAG, e);
                    }

                } else if (action == AdEnum.ClickAction.DownLoadApp.getValue()) {
                    String ext = adContent.getAdType();
                    path = PathUtils.getLocalAPPPath(activity, MD5Url, ext);
                    String localPath = path + AdConfigConst.APP_SUFFIX;
                    File file = new File(localPath);
                    // If an APK with the MD5-based name and the app suffix is already on disk, it
                    // is installed instead of being downloaded again.
                    if (file.exists()) {
                        AppUtils.installApp(activity, file);
                        String packageName = DownloadAPKUtils.getApkPackageName(activity, file.getPath());
                        // Registering the package lets a later install event send the action track
                        // for this ad.
                        AdContent.addAdContentMap(packageName, adContent);
                    } else {
                        // When the downloader reports the URL as already present, only a toast is
                        // shown and no new download is queued.
                        if (DownloadAPKUtils.urlIsContain(activity, url)) {
                            Toast.makeText(activity, AdConfigConst.DOWNLOAD_TOAST, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, AdConfigConst.DOWNLOAD_START_TOAST, Toast.LENGTH_LONG).show();
                            DownloadAPKUtils.getInstance(activity).addDownloadApp(url, appName, path, new DownloadAPKUtils.DownLoadAppListener() {
                                @Override
                                public void startDownLoad() {
                                }

                                @Override
                                public void downLoadSucess(String downloadUrl, String packageName) {
                                    // Download tracking goes out at most once per AdContent, even
                                    // if several downloads succeed.
                                    adContent.adTrackReport(AdContent.AD_TRACK_DOWNLOAD);
                                }

                                @Override
                                public void appSetup(String downloadUrl, String packageName) {
                                    // Mapped once the package name is known, so appSetup can send
                                    // the action track.
                                    AdContent.addAdContentMap(packageName, adContent);
                                }

                                @Override
                                public void downLoadFail(Exception e) {
                                }
                            });
                        }
                    }
                }
            }
            // Runs on every call for these actions, whichever route was taken above, so a
            // re-entered click notifies the listener again while adTrackReport sends the click
            // URLs only once.
            if (action == AdEnum.ClickAction.Interaction.getValue() || action == AdEnum.ClickAction.ShowWebView.getValue() || action == AdEnum.ClickAction.DownLoadApp.getValue()) {
                if (abstractAd != null && abstractAd.adListener != null) {
                    abstractAd.adListener.onAdClick();
                }
                // The layout is handed to the content before reporting so that macro replacement
                // in the track URLs can use it.
                if(baseRelativeLayout != null) {
                    adContent.setBaseRelativeLayout(baseRelativeLayout);
                }
                adContent.adTrackReport(AdContent.AD_TRACK_CLICK);
            }
        }
    }

}
