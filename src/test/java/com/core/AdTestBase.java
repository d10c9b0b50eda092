package com.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.core.content.AdContent;
import com.core.http.response.AdDataLoad;
import com.core.model.GAPPStatus;
import com.core.model.TTAPPStatus;
import com.core.ui.BaseRelativeLayout;
import com.core.ui.InterstitialAd;
import com.core.utils.DownloadAPKUtils;
import com.core.utils.PathUtils;
import com.zenlara.sdk.adInterface.AdInternalnterface;
import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.DownLoadImagesCallBack;
import com.zenlara.sdk.adInterface.InitSDKListener;
import com.zenlara.sdk.adInterface.NativeAdDataInterface;
import com.zenlara.sdk.adInterface.NativeAdListener;
import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.SplashAdListener;
import com.zenlara.sdk.platform.ui.MActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Each test: the ad server stand-in with its default inventory, a fresh foreground activity with
 * an ad container, and the core found by name the way the shell finds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    protected static final String APP = "1001";
    protected static final String GAME = "com.zenlara.demo.game";

    protected AdServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected FrameLayout container;
    protected ReflectClassInterface core;
    protected BannerAdInterface banner;
    protected final Recorder recorder = new Recorder();

    @Before
    public void setUpHostAndServer() throws Exception {
        resetCoreStatics();
        server = AdServer.start(AdServer.DEFAULT_INVENTORY);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        controller.visible();
        core = MActivity.getCore(activity);
    }

    @After
    public void stopHostAndServer() {
        activity.finish();
        server.stop();
    }

    /** The core keeps its state in statics, which outlive one test in Robolectric's sandbox. */
    private static void resetCoreStatics() throws Exception {
        SDKClass.hasGDT = false;
        SDKClass.hasTT = false;
        SDKClass.SCRREN_ACTION = "";
        setStatic(GAPPStatus.class, "_GAPPSTATUSJSON", null);
        setStatic(GAPPStatus.class, "txAdId", "");
        setStatic(TTAPPStatus.class, "_TT_APPSTATUS", null);
        setStatic(TTAPPStatus.class, "_TT_ADID", null);
        setStatic(PathUtils.class, "imagePath", null);
        setStatic(PathUtils.class, "apkPath", null);
        setStatic(DownloadAPKUtils.class, "instance", null);
        setStatic(InterstitialAd.class, "popupWindow", null);
        setStatic(InterstitialAd.class, "dialog", null);
        ((Map<?, ?>) getStatic(AdDataLoad.class, "requestTimesMap")).clear();
        ((Map<?, ?>) getStatic(AdContent.class, "adContentMap")).clear();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Loads a banner of the space into the container and waits until it shows. */
    protected BaseRelativeLayout showBanner(String spaceId) throws InterruptedException {
        banner = core.getBannerAd();
        banner.initialize(activity, container, APP, spaceId);
        banner.setAdListener(recorder);
        banner.loadAd();
        waitFor("banner", () -> recorder.has("onAdOpen") && container.getChildCount() > 0);
        return (BaseRelativeLayout) container.getChildAt(0);
    }

    /** The advertised app, installed: it handles its deep links and can be launched. */
    protected void installGame() {
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("zenlarademo");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, view);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Runs the main looper until the condition holds; answers come from worker threads. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, so that what should not happen has had its chance. */
    protected static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The server's log lines that start with the prefix. */
    protected List<String> logged(String prefix) {
        List<String> lines = new ArrayList<>();
        for (String line : server.log()) {
            if (line.startsWith(prefix)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Every callback the host gets, in order. */
    public static class Recorder implements SplashAdListener, NativeAdListener, InitSDKListener, DownLoadImagesCallBack, AdInternalnterface {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public List<NativeAdDataInterface> nativeAds;
        public List<String> imagePaths;
        public byte[] jar;

        public boolean has(String event) {
            return events.contains(event);
        }

        public int count(String event) {
            int count = 0;
            for (String e : events) {
                count += e.equals(event) ? 1 : 0;
            }
            return count;
        }

        @Override
        public void onLoadSuccess() {
            events.add("onLoadSuccess");
        }

        @Override
        public void onLoadFail(int status, String errorMsg) {
            events.add("onLoadFail " + status + " " + errorMsg);
        }

        @Override
        public void onAdOpen() {
            events.add("onAdOpen");
        }

        @Override
        public void onAdClick() {
            events.add("onAdClick");
        }

        @Override
        public void onAdClose() {
            events.add("onAdClose");
        }

        @Override
        public void onAdCountdown(int seconds) {
            events.add("onAdCountdown " + seconds);
        }

        @Override
        public void onLoadSuccess(List<NativeAdDataInterface> nativeAdDataList) {
            nativeAds = nativeAdDataList;
            events.add("onLoadSuccess native");
        }

        @Override
        public void initSuccess() {
            events.add("initSuccess");
        }

        @Override
        public void initFail(String message, Throwable throwable) {
            events.add("initFail");
        }

        @Override
        public void jarUpdateSuccess(byte[] jarBytes) {
            jar = jarBytes;
            events.add("jarUpdateSuccess");
        }

        @Override
        public void jarUpdateFail(String message, Throwable throwable) {
            events.add("jarUpdateFail");
        }

        @Override
        public void onSuccess(List<String> localImagePaths) {
            imagePaths = localImagePaths;
            events.add("onSuccess");
        }

        @Override
        public void onFail(int status, String errorMsg) {
            events.add("onFail " + status);
        }

        @Override
        public void descriptionContent(int adSource, String description) {
            events.add("descriptionContent " + adSource);
        }
    }
}
