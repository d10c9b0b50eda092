/*
 * Native ad slot built on AbstractAd. initialize fixes the ad type to NATIVE_AD, and setAdListener
 * keeps the caller's NativeAdListener while handing the base class an AdListenerClass wrapper. The
 * base class then calls the onAdData callbacks. On success every loaded AdContent is wrapped as
 * NativeAdData and passed to the listener as one list; an empty list, a load failure or content
 * from an unhandled source is reported as a failure.
 */
package com.core.ui.nativ;

import android.app.Activity;
import android.view.View;

import com.core.AdEnum;
import com.core.ErrorMsg;
import com.core.content.AdContent;
import com.core.ui.AbstractAd;
import com.zenlara.sdk.adInterface.NativeAdDataInterface;
import com.zenlara.sdk.adInterface.NativeAdInterface;
import com.zenlara.sdk.adInterface.NativeAdListener;

import java.util.List;

public class   NativeAd extends AbstractAd implements NativeAdInterface {

    @Override
    public void initialize(Activity mActivity, String adInstanceId, String advertisingSpaceId) {
        super.initialize(mActivity, AdEnum.AdType.NATIVE_AD,adInstanceId, advertisingSpaceId);
    }

    @Override
    public void exposuredAd(View ssp_container) {
    }

    @Override
    public void setAdNum(int adNum) {
        this.advertisingNum = adNum;
    }

    @Override
    public void loadAd(boolean isLoadGDT) {
    }

    @Override
    public void loadAd() {
        // Delegates to the base class loadAd with the argument 0.
        loadAd(0);
    }

    @Override
    public void showAd() {
    }

    private NativeAdListener nativeAdListener;

    @Override
    public void setAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
        super.setAdListener(new AdListenerClass(nativeAdListener));
    }

    @Override
    public void onAdDataLoadSuccess(List<AdContent> adContentsAllList, AdContent currentAdContent, int currentPosition){
        // The base class processes the result before the listener is told.
        super.onAdDataLoadSuccess(adContentsAllList, currentAdContent, currentPosition);

        List<NativeAdDataInterface> nativeAdDataInterfaceList= NativeAdData.getNativeAdDataListFromAdContents(adContentsAllList);
        if(nativeAdListener!=null){
            // The wrapper list has one entry per AdContent, so NO_AD is reported only when the
            // loaded list is empty.
            if(nativeAdDataInterfaceList.size()>0){
                nativeAdListener.onLoadSuccess(nativeAdDataInterfaceList);
            }else{
                nativeAdListener.onLoadFail(ErrorMsg.NO_AD.getCode(),ErrorMsg.NO_AD.getMessage());
            }
        }
    }

    @Override
    public void onAdDataLoadFail(int errorCode, String erroString, Throwable throwable){
        if(nativeAdListener!=null)
             nativeAdListener.onLoadFail(errorCode,erroString);

    }

    @Override
    public void onAdDataLoadOtherAD(int adFrom, List<AdContent> adContentsList, AdContent currentAdContent){
         // TT content goes to adInternalnterface.descriptionContent with an empty description; SSP
         // content is ignored here, and any other source fails with GetADError.
         if(adFrom == AdEnum.AdSource.TT) {
            if (adInternalnterface != null) {
                adInternalnterface.descriptionContent(adFrom, "");
            }
        }else if(adFrom != AdEnum.AdSource.SSP && nativeAdListener!=null){
           nativeAdListener.onLoadFail(ErrorMsg.GetADError.getCode(),ErrorMsg.GetADError.getMessage());
        }

    }

}
