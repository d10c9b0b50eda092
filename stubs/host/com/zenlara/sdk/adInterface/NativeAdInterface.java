/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;
import android.view.View;

public interface NativeAdInterface {
    void initialize(Activity activity, String applianceId, String advertisingSpaceId);

    void exposuredAd(View container);

    void setAdNum(int adNum);

    void loadAd();

    void loadAd(boolean isLoadGDT);

    void showAd();

    void setAdListener(NativeAdListener nativeAdListener);

    void setAdInternaInterface(AdInternalnterface adInternalnterface);

    void setParams(Object... params);

    void setKeyword(String keyword);

    void trackReport(String trackKey);
}
