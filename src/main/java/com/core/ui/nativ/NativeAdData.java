/*
 * Wraps one AdContent as the native ad data handed to the app. The constructor copies title,
 * description and local image paths from the content's AdProtocol and decodes the image files that
 * exist into bitmaps. The image and title getters record that the app has used those parts, and
 * onExposured reports an impression only once both have been used. onExposured also sends clicks
 * on the shown view to onClicked, which passes them to AdClick; the static factory builds one
 * instance per AdContent for NativeAd.
 */
package com.core.ui.nativ;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.core.content.AdClick;
import com.core.content.AdContent;
import com.core.model.AdProtocol;
import com.core.utils.FileUtils;
import com.zenlara.sdk.adInterface.NativeAdDataInterface;

import java.util.ArrayList;
import java.util.List;

public class NativeAdData implements NativeAdDataInterface {

    /**
     * Set by getImgUrl, getImgList or getBitmapList, while isShowTitle is set by getTitle; neither
     * flag is ever reset, so after both are set each later onExposured call reports again.
     */
    private boolean         isShowImage = false;
    private boolean         isShowTitle = false;

    private AdContent       adContent;
    private String          title;
    private String          desc;
    private String          iconUrl;
    private String          from;
    private List<String>    imgList;
    private String          imgUrl;
    private String          readOfCounts;
    private Object          otherAdObject;
    private List<Bitmap>    bitmaps;

    public NativeAdData(AdContent adContent){
        this.adContent=adContent;
        // Null content or a null protocol leaves every data field null, so each getter returns
        // null and no bitmaps are decoded.
        if(adContent==null || adContent.getAdProtocol()==null){
            return;
        }
        AdProtocol adProtocol=adContent.getAdProtocol();
        this.title=adProtocol.getTitle();
        this.desc=adProtocol.getDescription();
        // Icon URL, source and read count are always empty strings.
        this.iconUrl =  "";
        this.from = "";
        this.imgList=adContent.getLocalImagePaths();
        this.imgUrl=adContent.getLocalImagePath();
        this.readOfCounts="";
        this.bitmaps = getBitmaps(imgList);
    }

    @Override
    public String getTitle() {
        isShowTitle = true;
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getImgUrl() {
        isShowImage = true;
        return imgUrl;
    }

    @Override
    public List<String> getImgList() {
        isShowImage = true;
        return imgList;
    }

    @Override
    public List<Bitmap> getBitmapList() {
        isShowImage = true;
        return bitmaps;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getReadOfCounts() {
        return readOfCounts;
    }

    @Override
    public void onExposured(View view) {
        if (view==null) {
            try {
                // A null view only logs a stack trace, with no impression report and no click
                // listener.
                throw new Exception("view 不能为null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The view is made visible because onClicked ignores views that are not visible.
        view.setVisibility(View.VISIBLE);

        // 标题和图片都已被取用时才上报曝光
        if (isShowImage && isShowTitle) {
            adContent.adTrackReport(AdContent.AD_TRACK_IMP);
        }

        // Replaces any click listener the view already had.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClicked(view);
            }
        });
    }

    @Override
    public void onClicked(View view) {
        if (view != null){
            // Only a visible view counts, and the content's context must be an Activity, since
            // AdClick is built from one.
            if (view.getVisibility() == View.VISIBLE) {
            if(adContent==null||adContent.getContext()==null){
                return;
            }
            if(!(adContent.getContext() instanceof Activity)){
                return;
            }
            Activity activity=(Activity)adContent.getContext();
            AdClick adClick = new AdClick(activity,null,null,adContent);
            adClick.onClick(view);

        }
        }
    }

    @Override
    public Object getOtherAdObject() {
        return otherAdObject;
    }

    private List<Bitmap> getBitmaps(List<String> localImageList) {
        List<Bitmap> list=new ArrayList<Bitmap>();
        // Paths whose file is missing are skipped, so the list can be shorter than imgList;
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and that null is
        // added.
        for(String imgPath:localImageList){
            if(FileUtils.fileExist(imgPath)){
                list.add(BitmapFactory.decodeFile(imgPath));
            }

        }
        return list;
    }

    public static  List<NativeAdDataInterface> getNativeAdDataListFromAdContents(List<AdContent> adContentList){
        List<NativeAdDataInterface> nativeAdDataInterfaceList=new ArrayList<>();
        // Null contents are wrapped too, so the result always has the input list's size.
        for(AdContent adContent:adContentList){
            NativeAdDataInterface nativeAdDataInterface=new NativeAdData(adContent);
            nativeAdDataInterfaceList.add(nativeAdDataInterface);
        }
        return nativeAdDataInterfaceList;
    }
}
