/*
 * Robolectric tests that show an ad through the base class's helpers, click it with a synthetic
 * tap or performClick, then check the Intent that was started, the lines the test server logged
 * and any notification. Asynchronous work is awaited with waitFor, which polls a condition. Before
 * a count is asserted, settle leaves time for a late duplicate report to arrive. Each ad is picked
 * by slot id, and AdDataLoad.setLastAdId beforehand makes the server return a different ad: with
 * 201 recorded, the banner served is 202, and with 301 recorded, the interstitial served is 302.
 */
package com.core.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.core.AdEnum;
import com.core.AdTestBase;
import com.core.http.response.AdDataLoad;
import com.core.ui.BaseRelativeLayout;
import com.core.utils.EncrypMD5Utils;
import com.core.utils.PathUtils;
import com.zenlara.demo.HostActivity;
import com.zenlara.sdk.adInterface.InterstitialAdInterface;
import com.zenlara.sdk.platform.ui.MActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import adserver.AdServer;

/** What a click does by the ad's kind, the APK download, the installed report. */
public class AdClickTest extends AdTestBase {

    /**
     * Sends a down and an up event at the same point, 50 ms apart, straight to the view. Unlike
     * performClick, this gives the ad's touch handling real coordinates to put in its click
     * report.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void webAdOpensWebActivityAndTracksTheClickOnceWithItsMacros() throws Exception {
        BaseRelativeLayout layout = showBanner("3002");
        tap(layout, 30, 20);
        // The first tap at 30,20 must start MActivity with the ad's title and landing URL as
        // extras.
        waitFor("click", () -> recorder.has("onAdClick"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Banner one", started.getStringExtra("title"));
        assertEquals(AdServer.HOST + "/landing/201", started.getStringExtra("url"));

        // A second tap at another point still fires onAdClick, so the listener gets every click.
        tap(layout, 31, 21);
        waitFor("second click", () -> recorder.count("onAdClick") == 2);
        // settle gives a second report time to arrive; the list must hold just one line, carrying
        // the first tap's 30,20 for both down and up.
        settle(300);
        assertEquals(Arrays.asList("track click 201 ad=201&dx=30&dy=20&ux=30&uy=20"), logged("track click"));
    }

    @Test
    public void setParamsNamesTheWebActivity() throws Exception {
        // The banner is built by hand rather than through showBanner, so setParams can run before
        // loadAd.
        banner = core.getBannerAd();
        banner.initialize(activity, container, APP, "3002");
        banner.setAdListener(recorder);
        // With an activity class name passed here, the click starts that class instead of
        // MActivity.
        banner.setParams(HostActivity.class.getName());
        banner.loadAd();
        // Waits for the banner layout and its children; child 0 is the ad image that takes the
        // click.
        waitFor("banner", () -> container.getChildCount() > 0 && ((BaseRelativeLayout) container.getChildAt(0)).getChildCount() > 0);
        ((BaseRelativeLayout) container.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkAdOpensItsApp() throws Exception {
        // Installing the demo game makes the deep link's package resolvable, so the click opens
        // the app and not a web page.
        installGame();
        AdDataLoad.setLastAdId(activity, AdEnum.AdType.BANNER_AD, 201);
        BaseRelativeLayout layout = showBanner("3002");
        layout.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("zenlarademo://detail/202", started.getDataString());
        // Only the ACTION_VIEW intent is started; no web page opens as well.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(recorder.has("onAdClick"));
        waitFor("click track", () -> !logged("track click 202").isEmpty());
        // performClick dispatches no MotionEvent. The expected report holds -999.0 for x and y,
        // along with the view's size of 320 by 45.
        assertEquals("track click 202 ad=202&x=-999.0&y=-999.0&w=320&h=45", logged("track click 202").get(0));
    }

    @Test
    public void particleAdLooksUpClickIdThenOpensItsLink() throws Exception {
        BaseRelativeLayout layout = showBanner("3006");
        // The tap at 40,10 first triggers a lookup request; the web page opens only after its
        // reply.
        tap(layout, 40, 10);
        waitFor("web activity", () -> {
            Intent started = shadowOf(activity).peekNextStartedActivity();
            return started != null;
        });
        // The lookup request carries the tap's x and a 13-digit millisecond timestamp.
        assertTrue(logged("click 501").get(0).matches("click 501 ad=501&x=40&t=\\d{13}"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The click id from the lookup reply, ck-501-1, is appended to the landing URL as the
        // clickid query parameter.
        assertEquals(AdServer.HOST + "/landing/501?clickid=ck-501-1", started.getStringExtra("url"));
        waitFor("click track", () -> !logged("track click 501").isEmpty());
        settle(300);
        assertEquals(1, logged("track click 501").size());
        // The single click report carries both coordinates and its own timestamp.
        assertTrue(logged("track click 501").get(0).matches("track click 501 ad=501&x=40&y=10&t=\\d{13}"));
    }

    /** The ad's APK: a partial .tmp is resumed, the whole becomes .dat and the installer opens it. */
    @Test
    public void downloadAdFetchesApkNotifiesAndOpensInstaller() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("target/adserver/game.apk"));
        String url = AdServer.HOST + "/go/game.apk";
        // The local file name is the 16-character MD5 of the download URL, placed under the
        // interstitial type's directory.
        String path = PathUtils.getLocalAPPPath(activity, EncrypMD5Utils.calcMD5(url, EncrypMD5Utils.EncryptLength.EL_16), AdEnum.AdType.INTERSTITIA_AD);
        // Seeding the first 100 bytes means the download must resume with the range bytes=100-,
        // which is checked further down.
        try (FileOutputStream out = new FileOutputStream(path + ".tmp")) {
            out.write(apk, 0, 100);
        }
        AdDataLoad.setLastAdId(activity, AdEnum.AdType.INTERSTITIA_AD, 301);
        InterstitialAdInterface interstitial = core.getInterstitialAd();
        interstitial.initialize(activity, APP, "3003");
        interstitial.setAdListener(recorder);
        interstitial.loadAd();
        waitFor("load", () -> recorder.has("onLoadSuccess"));
        interstitial.showAd();
        waitFor("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View image = ((BaseRelativeLayout) popup.getContentView()).getChildAt(0);

        image.performClick();
        // The first click starts the download and shows the start toast.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        image.performClick();
        // A click while the download runs shows the in-progress toast and starts nothing new. A
        // single file request is logged.
        assertEquals("下载中，请稍后", ShadowToast.getTextOfLatestToast());

        waitFor("installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI made of the FileProvider authority followed by the
        // file's absolute path.
        assertEquals("content://com.zenlara.demo.fileprovider" + path + ".dat", install.getDataString());
        // Reading through the content resolver proves that the 100 seeded bytes and the resumed
        // rest join into the exact fixture APK.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        assertFalse(new File(path + ".tmp").exists());
        // "go game.apk" is the URL the ad points at. The file request that follows asks only for
        // the bytes after the seeded 100.
        assertEquals(Arrays.asList("go game.apk", "file game.apk bytes=100-"), Arrays.asList(logged("go ").get(0), logged("file game").get(0)));

        // The notification carries the app's name as title and the completion text.
        Notification done = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Demo Game", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        waitFor("download track", () -> logged("track download 302").size() == 1);

        // the advertised app installed: its action is reported once
        core.getSDKClass().appSetUp(GAME);
        // A second install event for the same package must not send a second action report.
        core.getSDKClass().appSetUp(GAME);
        waitFor("action track", () -> logged("track action 302").size() == 1);
        settle(300);
        assertEquals(1, logged("track action 302").size());
        // The click on the download ad was also reported exactly once.
        assertEquals(1, logged("track click 302").size());
    }
}
