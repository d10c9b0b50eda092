/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;

public interface ReflectClassInterface {
    SDKInterface getSDKClass();

    BannerAdInterface getBannerAd();

    InterstitialAdInterface getInterstitialAd();

    SplashAdInterface getSplashAd();

    NativeAdInterface getNativeAd();

    ViewBase getViewWeb(Activity activity);

    String sdkVersion();

    String apiVersion();
}
