/*
 * Holds a NativeAdData and a container view for checking how the ad is shown. The constructor
 * reads the image URL and title through the NativeAdData getters, and those calls also set both
 * shown flags there, so once one is built, a later onExposured on the same data reports an
 * impression.
 */
package com.core.ui.nativ;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NativeAdCheck  {

    private boolean             isShowImage = false;
    private boolean             isShowTitle = false;
    private ViewGroup           viewGroup;
    private NativeAdData        nativeAdData;
    private String              imageUrl;
    private String              title;

    public NativeAdCheck(NativeAdData nativeAdData, ViewGroup viewGroup){
        this.nativeAdData = nativeAdData;
        this.viewGroup = viewGroup;

        imageUrl = nativeAdData.getImgUrl();
        title = nativeAdData.getTitle();
    }

    /**
     * Recurses depth-first into each child that is a ViewGroup, skips other views, and returns
     * false.
     */
    public boolean traversalChildView(ViewGroup parentViewGroup){

        int childCount = parentViewGroup.getChildCount();

        for (int i = 0; i<childCount;i++){

            View childView = parentViewGroup.getChildAt(i);

            if (childView instanceof ViewGroup){
                traversalChildView((ViewGroup)childView);

            }
        }
        return false;
    }

    public boolean isValidAd(View childView){

        if (childView instanceof ImageView){
            ImageView imageView = (ImageView) childView;


        }

        return false;

    }
}
