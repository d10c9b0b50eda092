/*
 * Robolectric tests of how each ad format is laid out, shown, refreshed, closed and tracked inside
 * a host activity. Banners, interstitials and splashes are checked through the listener's event
 * list and their child views, whose order is read with kinds. Native ads are checked through the
 * data object the listener receives. Impressions and clicks are checked in the test server's
 * request log, with waitFor polling until a line appears and settle leaving time for duplicates
 * before counts are compared.
 */
package com.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.AdEnum;
import com.core.AdTestBase;
import com.core.http.response.AdDataLoad;
import com.zenlara.sdk.adInterface.InterstitialAdInterface;
import com.zenlara.sdk.adInterface.NativeAdDataInterface;
import com.zenlara.sdk.adInterface.NativeAdInterface;
import com.zenlara.sdk.platform.ui.MActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/** Banner, interstitial, splash and native ads as the host runs them. */
public class AdViewsTest extends AdTestBase {

    /** The banner's views: image, close button, ad mark, and the title when there is room. */
    private static String kinds(BaseRelativeLayout layout) {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Both GONE and INVISIBLE children are marked "(hidden)"; the trailing space is
            // trimmed on return.
            kinds.append(child.getClass().getSimpleName()).append(child.getVisibility() == View.VISIBLE ? " " : "(hidden) ");
        }
        return kinds.toString().trim();
    }

    @Test
    public void wideBannerIsCentredWithMarkAndCloseAndTracksItsImpression() throws Exception {
        // Ad 201 is the wide banner: three image views and no title, with the ad image centred in
        // its parent.
        BaseRelativeLayout layout = showBanner("3002");
        // The listener sees exactly load success and then open, in that order.
        assertEquals(Arrays.asList("onLoadSuccess", "onAdOpen"), recorder.events);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("ImageView ImageView ImageView", kinds(layout));
        ImageView image = (ImageView) layout.getChildAt(0);
        assertNotNull(image.getDrawable());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) image.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // The impression is reported once for the shown ad.
        waitFor("impression", () -> logged("track imp 201").size() == 1);
    }

    @Test
    public void narrowBannerShowsTitleAndTheAdsCloseTimeHidesClose() throws Exception {
        // With 201 recorded as last shown, the server returns ad 202. Its close button starts
        // hidden and its title "Banner two" appears as child 3.
        AdDataLoad.setLastAdId(activity, AdEnum.AdType.BANNER_AD, 201);
        BaseRelativeLayout layout = showBanner("3002");
        assertEquals("ImageView ImageView(hidden) ImageView TextView", kinds(layout));
        assertEquals("Banner two", ((TextView) layout.getChildAt(3)).getText().toString());

        // the host's choice overrides the ad's close time
        recorder.events.clear();
        // The old banner is removed so that child 0 of the container is the new one.
        container.removeAllViews();
        AdDataLoad.setLastAdId(activity, AdEnum.AdType.BANNER_AD, 201);
        banner = core.getBannerAd();
        banner.initialize(activity, container, APP, "3002");
        banner.setAdListener(recorder);
        // With the close button forced on, the same ad shows it visible.
        banner.setShowCloseButton(true);
        banner.loadAd();
        waitFor("banner", () -> recorder.has("onAdOpen") && container.getChildCount() > 0);
        assertEquals("ImageView ImageView ImageView TextView", kinds((BaseRelativeLayout) container.getChildAt(0)));
    }

    /**
     * Sets the private last-show time through reflection to 31 seconds in the past. The banner's
     * refresh loop then treats the next ad as due without the test waiting.
     */
    private void refreshDue() throws Exception {
        Field last = BannerAd.class.getDeclaredField("lastShowAdTimes");
        last.setAccessible(true);
        last.setLong(banner, System.currentTimeMillis() - 31000);
    }

    @Test
    public void refreshLoopRequestsTheNextAdAndCloseStopsIt() throws Exception {
        showBanner("3002");
        refreshDue();
        // The refresh sends a second request to the slot, and a second onAdOpen follows.
        waitFor("refresh", () -> logged("ad 1001/3002").size() == 2 && recorder.count("onAdOpen") == 2);
        // The refresh request names the ad just shown, so the server answers with 202, titled
        // "Banner two".
        assertTrue(logged("ad 1001/3002").get(1).contains("\"advertisingId\":\"201\""));
        BaseRelativeLayout layout = (BaseRelativeLayout) container.getChildAt(0);
        assertEquals("Banner two", ((TextView) layout.getChildAt(3)).getText().toString());

        // Child 1 is the close button. Clicking it hides the whole layout with GONE and fires
        // onAdClose.
        layout.getChildAt(1).performClick();
        assertEquals(View.GONE, layout.getVisibility());
        assertTrue(recorder.has("onAdClose"));
        // Even with a refresh due again, no third request is sent within 3.5 seconds, so closing
        // stopped the loop.
        refreshDue();
        settle(3500);
        assertEquals(2, logged("ad 1001/3002").size());
    }

    /**
     * Loads the interstitial for slot 3003 and returns once onLoadSuccess has fired; nothing is
     * shown yet.
     */
    private InterstitialAdInterface loadInterstitial() throws InterruptedException {
        InterstitialAdInterface interstitial = core.getInterstitialAd();
        interstitial.initialize(activity, APP, "3003");
        interstitial.setAdListener(recorder);
        interstitial.loadAd();
        waitFor("load", () -> recorder.has("onLoadSuccess"));
        return interstitial;
    }

    @Test
    public void interstitialPopsUpAndItsCloseButtonDismissesIt() throws Exception {
        loadInterstitial().showAd();
        waitFor("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        BaseRelativeLayout layout = (BaseRelativeLayout) popup.getContentView();
        // The popup holds the ad image, then the title text, the close button and the mark.
        assertEquals("ImageView TextView ImageView ImageView", kinds(layout));
        assertEquals("Interstitial one", ((TextView) layout.getChildAt(1)).getText().toString());
        assertTrue(recorder.has("onAdOpen"));
        waitFor("impression", () -> logged("track imp 301").size() == 1);

        // Child 2 is the close button; clicking it dismisses the popup and fires onAdClose.
        layout.getChildAt(2).performClick();
        waitFor("dismiss", () -> !popup.isShowing());
        assertTrue(recorder.has("onAdClose"));
    }

    @Test
    public void nextInterstitialShowsAsDialogAndCloseAdDismissesIt() throws Exception {
        InterstitialAdInterface interstitial = loadInterstitial();
        recorder.events.clear();
        ((BaseAd) interstitial).setAdvertisingNum(2);
        interstitial.loadAd();
        waitFor("second load", () -> recorder.has("onLoadSuccess"));
        interstitial.showAdAsDialog();
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        BaseRelativeLayout layout = (BaseRelativeLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String first = ((TextView) layout.getChildAt(1)).getText().toString();
        // Shown as a dialog, the ad uses no popup window.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // the carousel's next ad: the dialog gives way to the next one
        waitFor("next dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
        Dialog next = ShadowDialog.getLatestDialog();
        layout = (BaseRelativeLayout) ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0);
        // The two dialogs' titles are the two ads, in either order, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("Demo Game", "Interstitial one")),
                new HashSet<>(Arrays.asList(first, ((TextView) layout.getChildAt(1)).getText().toString())));
        // closeAd dismisses whichever dialog is showing at the time.
        interstitial.closeAd();
        waitFor("dismiss", () -> !next.isShowing());
        assertTrue(recorder.has("onAdClose"));
    }

    /** The host's skip view, in its layout beside the splash container. */
    private TextView skipView() {
        TextView skip = new TextView(activity);
        ((ViewGroup) container.getParent()).addView(skip);
        return skip;
    }

    @Test
    public void splashFillsContainerCountsDownAndClosesOnce() throws Exception {
        TextView skip = skipView();
        core.getSplashAd().initialize(activity, container, APP, "3001", skip, recorder);
        waitFor("close", () -> recorder.has("onAdClose"));
        settle(500);
        // The countdown ticks 3, 2 and 1, then closes exactly once. settle makes sure no second
        // close follows.
        assertEquals(Arrays.asList("onLoadSuccess", "onAdOpen", "onAdCountdown 3", "onAdCountdown 2", "onAdCountdown 1", "onAdClose"), recorder.events);
        BaseRelativeLayout layout = (BaseRelativeLayout) container.getChildAt(0);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        // The splash makes the host's skip view visible while it runs.
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(1, logged("track imp 101").size());
    }

    @Test
    public void skipClosesSplashAtOnceAndCountdownSendsNoSecondClose() throws Exception {
        TextView skip = skipView();
        core.getSplashAd().initialize(activity, container, APP, "3001", skip, recorder);
        waitFor("open", () -> recorder.has("onAdOpen"));
        // The skip click closes at once: the count is already 1 straight after performClick.
        skip.performClick();
        assertEquals(1, recorder.count("onAdClose"));
        // Waiting 3.5 seconds covers what is left of the countdown, which must not send a second
        // onAdClose.
        settle(3500);
        assertEquals(1, recorder.count("onAdClose"));
    }

    private NativeAdDataInterface loadNative() throws InterruptedException {
        NativeAdInterface nativeAd = core.getNativeAd();
        nativeAd.initialize(activity, APP, "3004");
        nativeAd.setAdListener(recorder);
        // The requested count goes into the request body as advertisingNum, which is checked
        // below.
        nativeAd.setAdNum(2);
        nativeAd.loadAd();
        waitFor("native", () -> recorder.has("onLoadSuccess native"));
        return recorder.nativeAds.get(0);
    }

    @Test
    public void nativeAdComesWithTextLocalImagesAndBitmaps() throws Exception {
        NativeAdDataInterface data = loadNative();
        assertEquals(Arrays.asList("onLoadSuccess native"), recorder.events);
        // Each logged request is its prefix followed by the JSON body, so cutting off the prefix
        // leaves parseable JSON.
        assertEquals(2, new JSONObject(logged("ad 1001/3004").get(0).substring("ad 1001/3004 ".length())).getInt("advertisingNum"));
        assertEquals("Native demo", data.getTitle());
        assertEquals("Two pictures, one native ad.", data.getDesc());
        // Both image paths are files already saved on the device, and getImgUrl is one of them.
        assertEquals(2, data.getImgList().size());
        for (String path : data.getImgList()) {
            assertTrue(new File(path).isFile());
        }
        assertTrue(data.getImgList().contains(data.getImgUrl()));
        assertEquals(2, data.getBitmapList().size());
        // Two bitmaps are decoded, the first 690 pixels wide.
        assertEquals(690, data.getBitmapList().get(0).getWidth());
    }

    @Test
    public void exposureReportsOnceTitleAndImageWereRead() throws Exception {
        NativeAdDataInterface data = loadNative();
        View view = new View(activity);
        // Exposure alone, or with only the title read, sends no impression report.
        data.onExposured(view);
        data.getTitle();
        data.onExposured(view);
        settle(300);
        assertTrue(logged("track imp 401").isEmpty());

        // Once the bitmaps are read too, exposure reports the impression. Repeated calls still
        // produce a single report.
        data.getBitmapList();
        data.onExposured(view);
        data.onExposured(view);
        waitFor("impression", () -> !logged("track imp 401").isEmpty());
        settle(300);
        assertEquals(1, logged("track imp 401").size());

        // the exposed view's click runs the ad's click: its web page
        view.performClick();
        // The click opens the ad's web page in MActivity and is tracked once.
        assertEquals(MActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor("click track", () -> logged("track click 401").size() == 1);
    }
}
