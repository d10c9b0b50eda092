/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;
import android.view.ViewGroup;

public interface BannerAdInterface {
    void initialize(Activity activity, ViewGroup viewGroup, String applianceId, String advertisingSpaceId);

    void loadAd();

    void loadAd(boolean isLoader);

    void showAd();

    void setAdListener(AdListener adListener);

    void setAdInternaInterface(AdInternalnterface adInternalnterface);

    void setParams(Object... params);

    void setKeyword(String keyword);

    void setRefreshRate(int refreshRate);

    void setShowCloseButton(boolean isShowCloseButton);

    void setLoop(boolean isLoop);

    void trackReport(String trackKey);
}
