/*
 * Adapts a NativeAdListener to the generic AdListener that the ad base class reports to. Only load
 * failures are forwarded; success, open, click and close do nothing here, while native load
 * success reaches the listener from NativeAd directly.
 */
package com.core.ui.nativ;

import com.zenlara.sdk.adInterface.AdListener;
import com.zenlara.sdk.adInterface.NativeAdListener;

public class AdListenerClass implements AdListener {

    private NativeAdListener nativeAdListener;

    public AdListenerClass(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFail(int status, String errorMsg) {
        // With no listener set, the failure is dropped.
        if(nativeAdListener!=null)
             nativeAdListener.onLoadFail(status,errorMsg);
    }

    @Override
    public void onAdOpen() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdClose() {

    }
}
