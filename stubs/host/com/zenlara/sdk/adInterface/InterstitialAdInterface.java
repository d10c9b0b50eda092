/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;

public interface InterstitialAdInterface {
    void initialize(Activity activity, String applianceId, String advertisingSpaceId);

    void loadAd();

    void loadAd(boolean hasGDT);

    void showAd();

    void showAdAsDialog();

    void closeAd();

    void setAdListener(AdListener adListener);

    void setAdInternaInterface(AdInternalnterface adInternalnterface);

    void setParams(Object... params);

    void setKeyword(String keyword);

    void trackReport(String trackKey);
}
