/*
 * Maps the SDK's ad interfaces onto concrete implementations from the core package, so callers
 * depend only on the interface types. Each getter builds a new object per call and the class keeps
 * no fields, so no state is shared and no call order is needed; the version methods just return
 * constants.
 */
package com.zenlara.sdk.ad;

import android.app.Activity;

import com.core.AdConfigConst;
import com.core.SDKClass;
import com.core.ui.BannerAd;
import com.core.ui.InterstitialAd;
import com.core.ui.SplashAd;
import com.core.ui.ViewWeb;
import com.core.ui.nativ.NativeAd;
import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.InterstitialAdInterface;
import com.zenlara.sdk.adInterface.NativeAdInterface;
import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.SDKInterface;
import com.zenlara.sdk.adInterface.SplashAdInterface;
import com.zenlara.sdk.adInterface.ViewBase;

/**
 * Factory that hands out the SDK's ad implementations and reports its versions.
 */
public class ReflectClass implements ReflectClassInterface {

    @Override
    public SDKInterface getSDKClass() {
        // A new instance comes back on every call, so a caller that needs one shared SDK object
        // must keep this reference rather than call again.
        return new SDKClass();
    }

    @Override
    public BannerAdInterface getBannerAd() {
        return new BannerAd();
    }

    @Override
    public InterstitialAdInterface getInterstitialAd() {
        return new InterstitialAd();
    }

    @Override
    public SplashAdInterface getSplashAd() {
        return new SplashAd();
    }

    @Override
    public NativeAdInterface getNativeAd() {
        return new NativeAd();
    }

    @Override
    public ViewBase getViewWeb(Activity activity) {
        // The activity given here is passed straight into the new view's constructor; it is the
        // only getter that takes an argument.
        return new ViewWeb(activity);
    }

    /**
     * Both versions are AdConfigConst's fixed strings.
     */
    @Override
    public String sdkVersion() {
        return AdConfigConst.SDK_VERSION;
    }

    @Override
    public String apiVersion() {
        return AdConfigConst.API_VERSION;
    }
}
