/*
 * Shows an ad landing page full screen: a top bar with back and close buttons sits above a
 * ProgressWebView. getBundleData reads the landing URL from the launching intent. bindData first
 * tries to open that URL as a deep link and finishes the activity if that works; otherwise it
 * loads the page, applies the settings and exposes this object to page scripts as "android". The
 * script methods act only while the current page shares the landing URL's scheme and authority.
 * Those methods and downloads started by the page both fetch APKs through downLoadApp, and the
 * host activity forwards lifecycle and back-key events here.
 */
package com.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.AdConfigConst;
import com.core.AdLog;
import com.core.utils.AppUtils;
import com.core.utils.DimenUtil;
import com.core.utils.DownloadAPKUtils;
import com.core.utils.EncrypMD5Utils;
import com.core.utils.ImageUtils;
import com.core.utils.PathUtils;
import com.zenlara.sdk.adInterface.ViewBase;

import java.io.File;

public class ViewWeb extends ViewBase {

    private static final String TAG = "ViewWeb";

    /**
     * Intent extra keys that the launching code must use for the title and landing URL read in
     * getBundleData.
     */
    public final static String TITLE_PARA = "title";
    public final static String URL_PARA = "url";

    private ImageView  backImg;
    private ImageView  closeImg;
    private TextView   titleTxt;
    private String     title;
    /**
     * Landing URL from the intent; bindData loads it, and isAdPage uses its scheme and authority
     * as the only origin allowed to use the script methods.
     */
    private String     url;
    private ProgressWebView webView;

    public ViewWeb(Activity activity){
        super(activity);
    }

    @Override
    public void createLayout() {

        // RelativeLayout rules refer to views by id; the web view is placed BELOW the top bar
        // through topRLId.
        final int topRLId = 100;
        final int closeImgId = 200;
        final int backGroupColor = Color.rgb(232, 232, 232);
        // dp sizes converted to pixels for the current screen density.
        final int topBottomPadding = DimenUtil.dp2px(activity, 5);
        final int imgWidthHeight  = DimenUtil.dp2px(activity, 33);

        RelativeLayout.LayoutParams mainRLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(mainRLParams);

        RelativeLayout topRL = new RelativeLayout(activity);
        RelativeLayout.LayoutParams topRLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRL.setPadding(topBottomPadding,topBottomPadding,topBottomPadding,topBottomPadding);
        topRLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topRL.setBackgroundColor(backGroupColor);
        topRL.setLayoutParams(topRLParams);
        topRL.setId(topRLId);
        addView(topRL);

        closeImg = new ImageView(activity);
        RelativeLayout.LayoutParams closeImgParams = new RelativeLayout.LayoutParams(imgWidthHeight, imgWidthHeight);
        closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeImg.setLayoutParams(closeImgParams);
        closeImg.setId(closeImgId);
        topRL.addView(closeImg);

        backImg = new ImageView(activity);
        RelativeLayout.LayoutParams backImgParams = new RelativeLayout.LayoutParams(imgWidthHeight, imgWidthHeight);
        backImgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backImg.setLayoutParams(backImgParams);
        topRL.addView(backImg);

        titleTxt = new TextView(activity);
        RelativeLayout.LayoutParams titleTxtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int marginLeft = DimenUtil.dp2px(activity, 15);
        titleTxtParams.setMargins(marginLeft, 0,0,0);
        titleTxt.setLayoutParams(titleTxtParams);
        titleTxt.setText("加载中");
        titleTxt.setTextSize(18);
        titleTxt.setTextColor(Color.BLACK);
        topRL.addView(titleTxt);

        webView = new ProgressWebView(activity, null);
        RelativeLayout.LayoutParams webViewRLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewRLParams.addRule(RelativeLayout.BELOW, topRLId);
        webView.setLayoutParams(webViewRLParams);
        addView(webView);

        // bindData runs last because it attaches listeners and images to the views built above,
        // and it needs url to be set by getBundleData beforehand.
        bindData();
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityDestroy() {
        if (null != webView) {
            // Loading empty content and clearing history stops the current page first; destroy
            // runs only after the WebView is detached from its parent, and nulling the field makes
            // activityBack go straight to finishing the activity.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onActivityKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activityBack();
        }
    }

    /**
     * Shared by the hardware back key and the back image: it steps back through web history while
     * there is any, and otherwise finishes the activity unless it is already finishing.
     */
    private void activityBack() {
        if (null != webView && webView.canGoBack())
            webView.goBack();
        else {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityTouchEvent(MotionEvent motionEvent) {
    }

    @Override
    public void getBundleData() {
        title = activity.getIntent().getStringExtra(TITLE_PARA);
        url = activity.getIntent().getStringExtra(URL_PARA);
    }

    @Override
    protected void bindData() {
        // Clears the placeholder text set in createLayout.
        titleTxt.setText("");
        closeImg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Close finishes at once, without stepping back through web history.
                activity.finish();
            }
        });

        backImg.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                activityBack();
            }
        });

        // A URL that opens another app by deep link replaces the page entirely: the activity
        // finishes and nothing is loaded.
        boolean isDeepLink = AppUtils.startAppByDeepLink(activity, url);
        if (!isDeepLink) {
            webView.loadUrl(url);
            webView.setProgressChangedCompleteListener(new ProgressWebView.ProgressChangedCompleteListener() {
                @Override
                public void webLoadComplete() {
                }
            });

            // 初始化网页显示的图标
            initImageResource();
            setWebSettings();
            // Page scripts reach the @JavascriptInterface methods below as window.android; each
            // method checks isAdPage before acting.
            webView.addJavascriptInterface(this, "android");
            // Downloads started by the page go through downLoadApp instead of the default
            // handling.
            webView.setDownloadListener(new WebViewDownLoadAppListener());
        } else {
            activity.finish();
        }
    }

    private void initImageResource() {
        // Both icons are decoded from assets named by AdConfigConst.
        Bitmap closeClick = ImageUtils.getImageFromAssets(activity, AdConfigConst.NOCIRCLE_CLOSE_IMG);
        Bitmap backClick = ImageUtils.getImageFromAssets(activity, AdConfigConst.SSP_AD_BACK_IMG);

        closeImg.setImageBitmap(closeClick);
        backImg.setImageBitmap(backClick);
    }

    protected void setWebSettings(){
        // 得到设置属性
        WebSettings webSetting = webView.getSettings();

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDisplayZoomControls(false);// 去除控制按钮
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        webSetting.setDefaultTextEncodingName("utf-8");// 设置编码格式

        webSetting.setAllowFileAccess(true); // 设定可以访问文件
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
        webSetting.setSupportZoom(true); // 支持缩放

        webSetting.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSetting.setUseWideViewPort(true);// 自适应屏幕，调整到适合webView的大小
        webSetting.setSupportMultipleWindows(false);// 多窗口
        webSetting.setAppCacheEnabled(true);// Application Caches缓存API的使用
        webSetting.setDatabaseEnabled(true);// 数据库API
        webSetting.setDomStorageEnabled(true);// 使用localStorage则必须打开
        webSetting.setJavaScriptEnabled(true); // 运行js

        // 缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口

        webSetting.setGeolocationEnabled(true);
        // 不允许通过文件url加载的Javascript读取其他的本地文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Android 4.1+
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
        }

        // MIXED_CONTENT_COMPATIBILITY_MODE and setMixedContentMode exist only from API 21, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0+，以兼容模式加载混合内容
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates the directory if needed, so the app cache, database and geolocation
        // stores live in app-private folders.
        webSetting.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must run before getInstance, which throws otherwise; sync then writes the
        // cookies out.
        CookieSyncManager.createInstance(getContext()); // 解决Cookie同步
        CookieSyncManager.getInstance().sync();
    }

    /**
     * JS接口只对广告页面所在的站点开放
     */
    private boolean isAdPage() {
        // String.valueOf turns a null page URL into "null", which parses with no scheme or
        // authority. That makes the check false, because the landing URL has a scheme.
        Uri page = Uri.parse(String.valueOf(webView.getPageUrl()));
        Uri ad = Uri.parse(this.url);
        return TextUtils.equals(page.getScheme(), ad.getScheme()) && TextUtils.equals(page.getAuthority(), ad.getAuthority());
    }

    @JavascriptInterface
    public void Browser(String url) {
        AdLog.v(TAG, "Browser url=" + url);
        if (!isAdPage()) {
            return;
        }
        // Hands the URL to whatever app handles ACTION_VIEW; startActivity throws if no activity
        // resolves it.
        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_VIEW);
        localIntent.setData(Uri.parse(url));
        activity.startActivity(localIntent);
    }

    @JavascriptInterface
    public int CheckInstall(String packageName) {
        AdLog.v(TAG, "OpenAPP CheckInstall=" + packageName);
        if (!isAdPage()) {
            return 0;
        }
        // Returns 1 if the package is installed and 0 otherwise; a call from another page also
        // gets 0, so scripts cannot tell the two cases apart.
        return AppUtils.isHadSetup(activity, packageName) ? 1 : 0;
    }

    @JavascriptInterface
    public void OpenAPP(String packageName) {
        AdLog.v(TAG, "OpenAPP packageName=" + packageName);
        if (!isAdPage()) {
            return;
        }
        AppUtils.startAPP(activity, packageName);
    }

    @JavascriptInterface
    public void InstallAPP(String apkDownLoadURL) {
        AdLog.v(TAG, "OpenAPP InstallAPP=" + apkDownLoadURL);
        if (!isAdPage()) {
            return;
        }
        // Script-started downloads are tagged "xianwan" and page-started ones "web"; the tag goes
        // to PathUtils when the local path is built.
        downLoadApp(apkDownLoadURL, "xianwan");
    }

    private void downLoadApp(String apkDownLoadURL, String type) {
        String apkName = apkDownLoadURL.substring(apkDownLoadURL.lastIndexOf("/") + 1);
        if (!apkName.contains(".apk") && apkName.length() > 10) {
            apkName = apkName.substring(apkName.length() - 10);
        }

        // The file is named by the MD5 of the full URL, so one URL always maps to one path; a file
        // already downloaded is installed at once and not fetched again.
        String appURL = EncrypMD5Utils.calcMD5(apkDownLoadURL, EncrypMD5Utils.EncryptLength.EL_16);
        String fileName = PathUtils.getLocalAPPPath(activity, appURL, type);
        File file = new File(fileName + AdConfigConst.APP_SUFFIX);

        if (file.exists()) {
            AppUtils.installApp(activity, file);
        } else {
            // A URL already queued only gets the toast, so repeated taps do not start a second
            // download.
            if (DownloadAPKUtils.urlIsContain(activity, apkDownLoadURL)) {
                Toast.makeText(activity, AdConfigConst.DOWNLOAD_TOAST, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, AdConfigConst.DOWNLOAD_TOAST, Toast.LENGTH_LONG).show();

                // The download is keyed by URL, shown as apkName and saved to fileName. This view
                // ignores all four download events.
                DownloadAPKUtils.getInstance(activity).addDownloadApp(apkDownLoadURL
                        , apkName
                        , fileName
                        , new DownloadAPKUtils.DownLoadAppListener() {
                            @Override
                            public void startDownLoad() {
                            }

                            @Override
                            public void downLoadFail(Exception e) {
                            }

                            @Override
                            public void downLoadSucess(String filePath, String packageName) {
                            }

                            @Override
                            public void appSetup(String filePath, String packageName) {
                            }
                        });
            }
        }
    }

    private class WebViewDownLoadAppListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Every download the page starts is sent to downLoadApp whatever its MIME type, tagged
            // "web".
            downLoadApp(url, "web");
        }
    }
}
