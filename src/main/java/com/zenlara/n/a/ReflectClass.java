/*
 * Acts as the factory behind ReflectClassInterface: each ad or web view getter returns a new
 * instance of the matching type on every call, and the two version methods return constants from
 * AdConfigConst.
 */
package com.zenlara.n.a;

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

public class ReflectClass implements ReflectClassInterface {
	@Override
	public SDKInterface getSDKClass() {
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
	public NativeAdInterface getNativeAd(){
		return new NativeAd();
	}

	@Override
	public ViewBase getViewWeb(Activity context) {
		return new ViewWeb(context);
	}

	@Override
	public String sdkVersion() {
		return AdConfigConst.SDK_VERSION;
	}

	@Override
	public String apiVersion() {
	    return AdConfigConst.API_VERSION;
	}

	/**
	 * Returns the fully qualified binary name, the form Class.forName accepts for loading this
	 * class.
	 */
	public static String getClassName(){
		return ReflectClass.class.getName();
	}
}
