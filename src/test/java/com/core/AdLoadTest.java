package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.core.content.AdContent;
import com.core.ui.BaseAd;
import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.SDKInterface;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

/** Image prefetch, third-party hand-off, load errors, tracking. */
public class AdLoadTest extends AdTestBase {

    private BannerAdInterface loadBanner(String appId, String spaceId) {
        BannerAdInterface banner = core.getBannerAd();
        banner.initialize(activity, container, appId, spaceId);
        banner.setAdListener(recorder);
        banner.setAdInternaInterface(recorder);
        banner.loadAd();
        return banner;
    }

    private void waitForFail(ErrorMsg error) throws InterruptedException {
        String event = "onLoadFail " + error.getCode() + " " + error.getMessage();
        waitFor(event, () -> recorder.has(event));
    }

    @Test
    public void prefetchGivesLocalPathsAndReusesFiles() throws Exception {
        List<String> urls = Arrays.asList(AdServer.HOST + "/files/native1.png", AdServer.HOST + "/files/native2.png");
        SDKInterface sdk = core.getSDKClass();
        sdk.downloadImages(activity, urls, AdEnum.AdType.NATIVE_AD, recorder);
        waitFor("onSuccess", () -> recorder.has("onSuccess"));
        assertEquals(2, recorder.imagePaths.size());
        for (String path : recorder.imagePaths) {
            assertTrue(new File(path).length() > 0);
        }
        assertEquals(2, logged("file ").size());

        Recorder again = new Recorder();
        sdk.downloadImages(activity, urls, AdEnum.AdType.NATIVE_AD, again);
        assertEquals(recorder.imagePaths.size(), again.imagePaths.size());
        assertEquals(2, logged("file ").size());
    }

    @Test
    public void failingImageIsRetriedThreeTimesThenFails() throws Exception {
        core.getSDKClass().downloadImages(activity, Collections.singletonList(AdServer.HOST + "/files/missing.png"), "3", recorder);
        waitFor("onFail", () -> recorder.has("onFail " + ErrorMsg.GetADError.getCode()));
        assertEquals(4, logged("file missing.png").size());
        assertFalse(recorder.has("onSuccess"));
    }

    @Test
    public void batchWithAFailingOrBlankUrlGivesTheOtherImages() throws Exception {
        core.getSDKClass().downloadImages(activity, Arrays.asList(AdServer.HOST + "/files/native1.png", AdServer.HOST + "/files/missing.png"), "3", recorder);
        waitFor("onSuccess", () -> recorder.has("onSuccess"));
        assertEquals(1, recorder.imagePaths.size());
        assertEquals(4, logged("file missing.png").size());

        Recorder blank = new Recorder();
        core.getSDKClass().downloadImages(activity, Arrays.asList(AdServer.HOST + "/files/native2.png", ""), "3", blank);
        waitFor("onSuccess", () -> blank.has("onSuccess"));
        assertEquals(1, blank.imagePaths.size());
    }

    @Test
    public void emptyImageListFailsAtOnce() {
        core.getSDKClass().downloadImages(activity, Collections.<String>emptyList(), "3", recorder);
        assertTrue(recorder.has("onFail " + ErrorMsg.IMAGE_DOWNLOADURL_ERROR.getCode()));
        assertTrue(server.log().isEmpty());
    }

    @Test
    public void serverStatusesReachOnLoadFail() throws Exception {
        BannerAdInterface banner = core.getBannerAd();
        banner.initialize(activity, container, APP, "3002");
        banner.setAdListener(recorder);
        ((BaseAd) banner).setSign("not-the-md5");
        banner.loadAd();
        waitForFail(ErrorMsg.SIGN_INVALID);

        loadBanner("9999", "3002");
        waitForFail(ErrorMsg.APP_INVALID);
        loadBanner(APP, "3999");
        waitForFail(ErrorMsg.POS_INVALIDAD);
        // the space holds only GDT and TT ads, and the app has neither SDK
        loadBanner(APP, "3007");
        waitForFail(ErrorMsg.NO_AD);
        assertFalse(recorder.has("onLoadSuccess"));
    }

    @Test
    public void adsLackingImageGetOneSecondRequest() throws Exception {
        loadBanner(APP, "3009");
        waitForFail(ErrorMsg.NO_AD);
        List<String> requests = logged("ad 1001/3009");
        assertEquals(2, requests.size());
        assertTrue(requests.get(1).contains("\"advertisingId\":\"701\""));
    }

    @Test
    public void adWithEmptyIdStillLoads() throws Exception {
        server.inventory.getJSONObject("apps").getJSONObject(APP).getJSONObject("spaces").getJSONObject("3001")
                .getJSONArray("ads").getJSONObject(0).put("advertisingId", "");
        loadBanner(APP, "3001");
        waitFor("onLoadSuccess", () -> recorder.has("onLoadSuccess"));
    }

    @Test
    public void backgroundActivityFailsBeforeAnyRequest() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = activity.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        loadBanner(APP, "3002");
        assertTrue(recorder.has("onLoadFail " + ErrorMsg.ACTIVITY_NOFORGROUND.getCode() + " " + ErrorMsg.ACTIVITY_NOFORGROUND.getMessage()));
        settle(300);
        assertTrue(logged("ad ").isEmpty());
    }

    @Test
    public void unreachableServerFailsTheLoad() throws Exception {
        server.stop();
        loadBanner(APP, "3002");
        waitForFail(ErrorMsg.GetADError);
    }

    @Test
    public void gdtAdGoesToHostAndTracksWithTxId() throws Exception {
        core.getSDKClass().initSDK(activity, APP, true, recorder);
        waitFor("initSuccess", () -> recorder.has("initSuccess"));
        BannerAdInterface banner = loadBanner(APP, "3007");
        waitFor("hand-off", () -> recorder.has("descriptionContent " + AdEnum.AdSource.GDT));

        banner.trackReport(AdContent.AD_TRACK_IMP);
        banner.trackReport(AdContent.AD_TRACK_IMP);
        waitFor("imp", () -> !logged("track imp 601").isEmpty());
        settle(300);
        assertEquals(Collections.singletonList("track imp 601 ad=601&tld=tx-1001"), logged("track imp 601"));
    }

    @Test
    public void unconfiguredGdtGivesConfigError() throws Exception {
        core.getSDKClass().initSDKSetting(activity, true);
        loadBanner(APP, "3007");
        waitForFail(ErrorMsg.GDT_AD_CONFIG_ERROR);
        assertFalse(recorder.has("descriptionContent " + AdEnum.AdSource.GDT));
    }

    @Test
    public void ttAdGoesToHostWithItsStatus() throws Exception {
        SDKInterface sdk = core.getSDKClass();
        sdk.setTTSDK(activity, true);
        BannerAdInterface banner = loadBanner(APP, "3007");
        waitFor("hand-off", () -> recorder.has("descriptionContent " + AdEnum.AdSource.TT));

        assertTrue(sdk.getTTAPPStatusJson(activity).contains("tt-app-1001"));
        banner.trackReport(AdContent.AD_TRACK_IMP);
        waitFor("imp", () -> !logged("track imp 602").isEmpty());
        assertEquals("track imp 602 ad=602&tld=tt-602", logged("track imp 602").get(0));
    }
}
