/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface NativeAdDataInterface {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    List<Bitmap> getBitmapList();

    String getFrom();

    String getReadOfCounts();

    void onExposured(View view);

    void onClicked(View view);

    Object getOtherAdObject();
}
