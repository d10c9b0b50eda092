/*
 * Robolectric tests of the web activity that shows an ad's landing page. Each test builds
 * MActivity with a title and URL, then reaches the ViewWeb layout, its title bar and its
 * ProgressWebView through their child positions. The tests drive the view's WebChromeClient,
 * WebViewClient, DownloadListener and the JavaScript bridge registered as "android", checking the
 * activities started, the toasts and notifications, and the file requests logged by the test
 * server. Downloads go through a .tmp file that is resumed with a Range header and end at the
 * installer once the whole file is in place.
 */
package com.core.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.core.AdTestBase;
import com.core.utils.EncrypMD5Utils;
import com.core.utils.PathUtils;
import com.zenlara.sdk.platform.ui.MActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import adserver.AdServer;

/** The ad's web page in the shell's web activity, its JS bridge and its downloads. */
public class ViewWebTest extends AdTestBase {

    /**
     * A direct APK URL on the test server, used by the bridge's install calls.
     */
    private static final String APK = AdServer.HOST + "/files/game.apk";

    private MActivity open(String url) {
        Intent intent = new Intent(activity, MActivity.class).putExtra(ViewWeb.TITLE_PARA, "Landing").putExtra(ViewWeb.URL_PARA, url);
        // setup runs the activity through create, start and resume, so the page is already loading
        // when this returns.
        return Robolectric.buildActivity(MActivity.class, intent).setup().get();
    }

    private static ViewWeb page(Activity web) {
        // The ViewWeb is the only child placed in the activity's content frame.
        return (ViewWeb) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ProgressWebView webView(Activity web) {
        // Child 0 of the ViewWeb is the title bar with its two images; child 1 is the web view.
        return (ProgressWebView) page(web).getChildAt(1);
    }

    @Test
    public void pageLoadsBelowTitleBarAndBackGoesBackOrFinishes() throws Exception {
        installGame();
        MActivity web = open(AdServer.HOST + "/landing/201");
        RelativeLayout titleBar = (RelativeLayout) page(web).getChildAt(0);
        assertNotNull(((ImageView) titleBar.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) titleBar.getChildAt(1)).getDrawable());
        ProgressWebView webView = webView(web);
        assertEquals(AdServer.HOST + "/landing/201", shadowOf(webView).getLastLoadedUrl());

        // The progress bar is the web view's own child 0. It shows the value while below 100 and
        // is GONE at 100.
        ProgressBar progress = (ProgressBar) webView.getChildAt(0);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // links stay in the page, deep links go to their app
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AdServer.HOST + "/landing/202"));
        // A custom scheme returns true and starts an ACTION_VIEW intent with that URI.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "zenlarademo://detail/7"));
        assertEquals("zenlarademo://detail/7", shadowOf(web).getNextStartedActivity().getDataString());

        // With history present, back calls goBack and keeps the activity. Without history, back
        // finishes it.
        shadowOf(webView).setCanGoBack(true);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void deepLinkPageOpensItsAppAndFinishes() {
        installGame();
        // A deep link passed as the page URL is started as an intent at once, and the web activity
        // finishes.
        MActivity web = open("zenlarademo://detail/9");
        assertEquals("zenlarademo://detail/9", shadowOf(web).getNextStartedActivity().getDataString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void jsBridgeChecksOpensBrowsesAndInstalls() throws Exception {
        installGame();
        MActivity web = open(AdServer.HOST + "/landing/301");
        ProgressWebView webView = webView(web);
        // The bridge object is the ViewWeb itself, registered under the name "android".
        ViewWeb bridge = (ViewWeb) shadowOf(webView).getJavascriptInterface("android");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // a page of another site gets nothing from the bridge
        client.onPageStarted(webView, "http://other.example/landing/301", null);
        // While the page's URL is on another host, every bridge call does nothing: CheckInstall
        // gives 0, and no activity or toast follows.
        assertEquals(0, bridge.CheckInstall(GAME));
        bridge.OpenAPP(GAME);
        bridge.Browser(AdServer.HOST + "/landing/302");
        bridge.InstallAPP(APK);
        assertNull(shadowOf(web).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Once the page is on the test server's host, the bridge answers. CheckInstall gives 1 for
        // an installed package and 0 for one that is absent.
        client.onPageStarted(webView, AdServer.HOST + "/landing/301", null);
        assertEquals(1, bridge.CheckInstall(GAME));
        assertEquals(0, bridge.CheckInstall("com.example.absent"));
        bridge.OpenAPP(GAME);
        // OpenAPP launches the package's own activity; Browser starts a view intent for the URL.
        assertEquals(GAME, shadowOf(web).getNextStartedActivity().getComponent().getPackageName());
        bridge.Browser(AdServer.HOST + "/landing/302");
        assertEquals(AdServer.HOST + "/landing/302", shadowOf(web).getNextStartedActivity().getDataString());

        bridge.InstallAPP(APK);
        // A second install call while the first download runs shows the in-progress toast, and the
        // server logs just one file request.
        bridge.InstallAPP(APK);
        assertEquals("下载中，请稍后", ShadowToast.getTextOfLatestToast());
        waitFor("installer", () -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(web).getNextStartedActivity().getType());
        assertEquals(1, logged("file game.apk").size());

        // a download that the page starts goes the same way
        shadowOf(webView).getDownloadListener().onDownloadStart(AdServer.HOST + "/go/game.apk", "", "", "application/vnd.android.package-archive", 0);
        waitFor("installer", () -> shadowOf(web).peekNextStartedActivity() != null);
        // The page-started download goes through the same path, and its file is fetched again.
        assertEquals(2, logged("file game.apk").size());
    }

    /** A part left in .tmp is resumed through a redirect off HTTPS, and dropped when the server sends the whole file. */
    @Test
    public void resumedDownloadSendsItsRangeOnRedirectAndRestartsOnWholeFile() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("target/adserver/game.apk"));
        MActivity web = open(AdServer.HOST + "/landing/301");
        ProgressWebView webView = webView(web);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, AdServer.HOST + "/landing/301", null);
        ViewWeb bridge = (ViewWeb) shadowOf(webView).getJavascriptInterface("android");
        for (String url : new String[] {"https://api.adserver.example/go/game.apk", APK}) {
            // The file name is the MD5 of the exact URL given, so the HTTPS URL and the direct one
            // use separate files.
            String path = PathUtils.getLocalAPPPath(web, EncrypMD5Utils.calcMD5(url, EncrypMD5Utils.EncryptLength.EL_16), "xianwan");
            // Each pass seeds the first 100 bytes, so each request asks for bytes=100-.
            Files.write(Paths.get(path + ".tmp"), Arrays.copyOf(apk, 100));
            bridge.InstallAPP(url);
            waitFor("installer", () -> shadowOf(web).peekNextStartedActivity() != null);
            shadowOf(web).getNextStartedActivity();
            // Either way, the finished .dat equals the fixture byte for byte.
            assertArrayEquals(apk, Files.readAllBytes(Paths.get(path + ".dat")));
            // For the second pass the server ignores ranges and sends the whole file. The seeded
            // part must then be dropped rather than kept in front.
            server.inventory.put("ranges", false);
        }
        assertEquals(Arrays.asList("file game.apk bytes=100-", "file game.apk bytes=100-"), logged("file game.apk"));
    }

    @Test
    public void failedDownloadEndsWithFailNotification() throws Exception {
        MActivity web = open(AdServer.HOST + "/landing/301");
        // The server has no such file, so the download fails.
        shadowOf(webView(web)).getDownloadListener().onDownloadStart(AdServer.HOST + "/files/missing.apk", "", "", "", 0);
        NotificationManager manager = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("fail notification", () -> !shadowOf(manager).getAllNotifications().isEmpty()
                && "下载失败，请检查网络或者稍后重试".equals(String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        // The failing file is requested five times before the failure notification.
        assertEquals(5, logged("file missing.apk").size());
    }
}
