/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface SplashAdInterface {
    void initialize(Activity activity, ViewGroup adContainer, String applianceId, String advertisingSpaceId, View skipView, SplashAdListener splashAdListener);

    void loadAd();

    void loadAd(boolean hasGDT);

    void showAd();

    void setAdListener(AdListener adListener);

    void setAdInternaInterface(AdInternalnterface adInternalnterface);

    void setParams(Object... params);

    void setKeyword(String keyword);

    void trackReport(String trackKey);
}
