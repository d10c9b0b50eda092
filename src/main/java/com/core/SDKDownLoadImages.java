package com.core;

import android.content.Context;
import android.text.TextUtils;

import com.core.http.request.HttpRequest;
import com.core.http.response.ImageDownLoad;
import com.core.utils.FileUtils;
import com.core.utils.PathUtils;
import com.zenlara.sdk.adInterface.DownLoadImagesCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles a single batch of URLs. Results collect in localImageUrls, and each
 * callback fires only after the whole batch has settled.
 */
public class SDKDownLoadImages {

    private static final String TAG = "SDKDownLoadImages";
    private Context context;
    private List<String> imageUrls;
    private String adType;
    private DownLoadImagesCallBack downLoadImagesCallBack;
    private List<String> localImageUrls = new ArrayList<>();
    private int downloadFailCount = 0;

    public SDKDownLoadImages(Context context, List<String> imageUrls, String adType, DownLoadImagesCallBack downLoadImagesCallBack) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.adType = adType;
        this.downLoadImagesCallBack = downLoadImagesCallBack;
    }

    public void download() {
        // A null or empty list fails at once with IMAGE_DOWNLOADURL_ERROR, and no request is made.
        if (imageUrls == null || imageUrls.size() < 1) {
            if (downLoadImagesCallBack != null) {
                downLoadImagesCallBack.onFail(ErrorMsg.IMAGE_DOWNLOADURL_ERROR.getCode(), ErrorMsg.IMAGE_DOWNLOADURL_ERROR.getMessage());
            }
            return;
        }
        AdLog.v(TAG, "开始下载，共" + imageUrls.size() + "个");
        // Blank URLs are skipped without a request. They count as failed before any download,
        // so a cached file that settles the batch at once already sees them.
        for (String urlPath : imageUrls) {
            if (TextUtils.isEmpty(urlPath)) {
                downloadFailCount += 1;
            }
        }
        for (final String urlPath : imageUrls) {
            if (!TextUtils.isEmpty(urlPath)) {
                final String localImagePath = PathUtils.getLocalImagePath(context, urlPath, adType);
                final boolean fileHasExist = FileUtils.fileExist(localImagePath);
                // A file already on disk counts as success immediately. If every URL is cached,
                // onSuccess fires before download() returns.
                if (fileHasExist) {
                    downloadSuccess(localImagePath);
                } else {
                    final HttpRequest request = new HttpRequest(context);

                    request.getDownloadImage(urlPath, ImageDownLoad.getInstance(context, localImagePath, new ImageDownLoad.ImageDownLoadListener() {
                        @Override
                        public void onSuccess() {
                            downloadSuccess(localImagePath);
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            AdLog.e(TAG, throwable);
                            // 失败后最多重试3次
                            if (this.getCount() < 3) {
                                request.getDownloadImage(urlPath, ImageDownLoad.getInstance(context, localImagePath, this));
                                this.count();
                            } else {
                                // Each URL adds to this count only once, after its retries are
                                // spent.
                                downloadFailCount += 1;

                                // Once every URL has settled, onFail fires only if all of them
                                // failed; otherwise onSuccess gets the images that did download.
                                if (localImageUrls.size() + downloadFailCount >= imageUrls.size()){
                                    if (downLoadImagesCallBack != null) {
                                        if (localImageUrls.isEmpty()) {
                                            downLoadImagesCallBack.onFail(ErrorMsg.GetADError.getCode(), ErrorMsg.GetADError.getMessage());
                                        } else {
                                            downLoadImagesCallBack.onSuccess(localImageUrls);
                                        }
                                    }
                                }
                            }
                        }
                    }));
                }
            }
        }
    }

    private void downloadSuccess(String localImagePath) {
        localImageUrls.add(localImagePath);
        AdLog.v(TAG, "下载成功，localImagePath=" + localImagePath);
        // onSuccess fires only once every requested URL has settled, downloaded or failed.
        if (localImageUrls.size() + downloadFailCount >= imageUrls.size()) {
            if (localImageUrls.size() > 0 && downLoadImagesCallBack != null) {
                AdLog.v(TAG, "共计下载成功" + localImageUrls.size() + "个");
                downLoadImagesCallBack.onSuccess(localImageUrls);
            }
        }
    }
}
