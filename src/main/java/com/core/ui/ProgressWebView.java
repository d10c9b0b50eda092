/*
 * WebView with a thin horizontal progress bar laid over its top edge. Its WebViewClient records
 * each page's URL and offers every link to AppUtils.startAppByDeepLink. Its WebChromeClient drives
 * the bar and tells the optional listener when progress reaches 100.
 */
package com.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.core.utils.AppUtils;
import com.core.utils.DimenUtil;

/**
 * 顶部带加载进度条的WebView，网页内跳转留在本控件内，deeplink交给对应应用
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private ProgressChangedCompleteListener progressChangedCompleteListener;
    /**
     * volatile because onPageStarted writes it on the UI thread, while getPageUrl may be called
     * from other threads.
     */
    private volatile String pageUrl;

    public interface ProgressChangedCompleteListener {
        void webLoadComplete();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Uses WebView's absolute-position params: full width, 3 dp high, placed at x 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(context, 3), 0, 0));
        addView(progressBar);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL. When startAppByDeepLink
                // returns false, the page loads in this view.
                return AppUtils.startAppByDeepLink(getContext(), url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and the listener, if any, is called. Any lower value
                // shows the bar again, so a new page load brings it back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                    if (progressChangedCompleteListener != null) {
                        progressChangedCompleteListener.webLoadComplete();
                    }
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 当前页面的地址，JS接口线程也可读取
     */
    public String getPageUrl() {
        return pageUrl;
    }

    public void setProgressChangedCompleteListener(ProgressChangedCompleteListener progressChangedCompleteListener) {
        this.progressChangedCompleteListener = progressChangedCompleteListener;
    }
}
