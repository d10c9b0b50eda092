package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.core.content.AdContent;
import com.core.content.ReplaceUrl;
import com.core.http.client.DefaultRetryPolicy;
import com.core.http.client.TimeoutError;
import com.core.http.client.VolleyError;
import com.core.http.paras.RequestAdParas;
import com.core.model.AdProtocol;
import com.core.ui.BannerAd;
import com.core.ui.BaseRelativeLayout;
import com.core.ui.InterstitialAd;
import com.core.ui.SplashAd;
import com.core.ui.ViewWeb;
import com.core.ui.nativ.NativeAd;
import com.core.utils.Base64Utils;
import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.ReflectClassInterface;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest extends AdTestBase {

    @Test
    public void bothFactoryNamesHandOutEveryAdClass() throws Exception {
        for (String name : new String[] {"com.zenlara.n.a.ReflectClass", "com.zenlara.sdk.ad.ReflectClass"}) {
            ReflectClassInterface factory = (ReflectClassInterface) Class.forName(name).getDeclaredConstructor().newInstance();
            assertTrue(factory.getSDKClass() instanceof SDKClass);
            assertTrue(factory.getBannerAd() instanceof BannerAd);
            assertTrue(factory.getInterstitialAd() instanceof InterstitialAd);
            assertTrue(factory.getSplashAd() instanceof SplashAd);
            assertTrue(factory.getNativeAd() instanceof NativeAd);
            assertTrue(factory.getViewWeb(activity) instanceof ViewWeb);
            assertNotEquals(factory.getBannerAd(), factory.getBannerAd());
        }
        assertEquals("com.zenlara.n.a.ReflectClass", com.zenlara.n.a.ReflectClass.getClassName());
    }

    @Test
    public void encodingCarriesItsKeyAndDecodesBack() throws Exception {
        String text = "{\"title\":\"广告 ad\"}";
        String key = Base64Utils.genKey();
        assertTrue(key.matches("[a-zA-Z]{5}"));
        String encoded = Base64Utils.myEncode(text, key);
        assertTrue(encoded.startsWith(key));
        assertFalse(encoded.contains("title"));
        assertEquals(text, Base64Utils.myDecode(encoded));
    }

    @Test
    public void adRequestSendsParasColumnsAndVersions() throws Exception {
        BannerAdInterface banner = core.getBannerAd();
        banner.initialize(activity, container, APP, "3002");
        banner.setKeyword("game");
        banner.loadAd();
        waitFor("ad request", () -> !logged("ad 1001/3002").isEmpty());

        JSONObject paras = new JSONObject(logged("ad 1001/3002").get(0).substring("ad 1001/3002 ".length()));
        assertEquals(com.core.utils.Md5Tools.getMD5(APP + "3002"), paras.getString("sign"));
        assertEquals(1, paras.getInt("advertisingNum"));
        assertEquals(640, paras.getInt("width"));
        assertEquals(90, paras.getInt("height"));
        assertEquals("game", paras.getString("keyword"));
        assertEquals(AdEnum.SDKType.ZJ, paras.getString("sdkType"));
        assertEquals("29", paras.getString("sdkVersion"));
        assertEquals("1", paras.getString("apiVersion"));
        assertFalse(paras.has("activity"));
    }

    @Test
    public void sdkTypeFollowsTheSdksTheAppHas() {
        assertEquals(AdEnum.SDKType.ZJ, RequestAdParas.getSdkType(0));
        SDKClass.hasTT = true;
        assertEquals(AdEnum.SDKType.ZJ_TT, RequestAdParas.getSdkType(0));
        SDKClass.hasGDT = true;
        assertEquals(AdEnum.SDKType.ZJ_GDT, RequestAdParas.getSdkType(0));
        assertEquals(AdEnum.SDKType.ZJ, RequestAdParas.getSdkType(1));
    }

    @Test
    public void refreshRateIsClampedTo30To120Seconds() {
        BannerAd banner = (BannerAd) core.getBannerAd();
        banner.setRefreshRate(10);
        assertEquals(30000, banner.getRefreshRate());
        banner.setRefreshRate(300);
        assertEquals(120000, banner.getRefreshRate());
        banner.setRefreshRate(45);
        assertEquals(45000, banner.getRefreshRate());
    }

    private AdContent content(String descriptionType, int displayTime, int closingTime) {
        AdProtocol protocol = new AdProtocol();
        protocol.setDescriptionType(descriptionType);
        protocol.setAdDisplayTime(displayTime);
        protocol.setAdClosingTime(closingTime);
        protocol.setLizi_clickid("ck-9");
        return new AdContent(activity, protocol, AdEnum.AdType.BANNER_AD);
    }

    @Test
    public void showAndCloseTimesComeFromTheAd() {
        AdContent adContent = content("0", 3, 2);
        assertEquals(3, adContent.getShowTimes());
        assertEquals(3, adContent.getShowNextAdTimes());
        assertEquals(2, adContent.getCloseTimes());
        for (int i = 0; i < 4; i++) {
            adContent.subShowTimes();
        }
        assertEquals(0, adContent.getShowTimes());
        // a negative display time falls back to five
        assertEquals(5, content("0", -1, 0).getShowTimes());
    }

    @Test
    public void macrosAreFilledByDescriptionType() {
        BaseRelativeLayout layout = new BaseRelativeLayout(activity);
        layout.down_x = 12;
        layout.down_y = 13;
        layout.up_x = 14;
        layout.up_y = 15;
        layout.re_down_x = 5;
        layout.startTimeStamp = System.currentTimeMillis();
        layout.endTimeStamp = layout.startTimeStamp + 2500;
        String start = String.valueOf(layout.startTimeStamp / 1000), end = String.valueOf(layout.endTimeStamp / 1000);

        assertEquals("x=12&y=15", ReplaceUrl.replaceUrl(content("3", 5, 0), layout, "x=down_x&y=up_y"));
        assertEquals("x=12.0&w=0", ReplaceUrl.replaceUrl(content("4", 5, 0), layout, "x=__AZMX__&w=__WIDTH__"));
        assertEquals("y=13.0&h=0", ReplaceUrl.replaceUrl(content("6", 5, 0), layout, "y=__AZMY__&h=__HEIGHT__"));
        assertEquals("x=12.0&rx=5&c=&t=" + start + "&e=" + end,
                ReplaceUrl.replaceUrl(content("5", 5, 0), layout, "x=__down_x__&rx=__re_down_x__&c=__CLICKID__&t=__utc_ts__&e=__utc_end_ts__"));
        assertEquals("x=12&c=ck-9", ReplaceUrl.replaceUrl(content("8", 5, 0), layout, "x=__DOWN_X__&c=__CLICK_ID__"));
        assertTrue(ReplaceUrl.replaceUrl(content("8", 5, 0), layout, "t=__CLICK_TIME__").matches("t=\\d{13}"));
        // other types, or no layout yet, leave the url as it is
        assertEquals("x=down_x&y=__AZMX__", ReplaceUrl.replaceUrl(content("0", 5, 0), layout, "x=down_x&y=__AZMX__"));
        assertEquals("x=down_x", ReplaceUrl.replaceUrl(content("3", 5, 0), null, "x=down_x"));
    }

    @Test
    public void timeoutsAreRetriedOnceWithALongerTimeout() throws Exception {
        DefaultRetryPolicy policy = new DefaultRetryPolicy();
        int timeout = policy.getCurrentTimeout();
        TimeoutError error = new TimeoutError();
        policy.retry(error);
        assertEquals(1, policy.getCurrentRetryCount());
        assertTrue(policy.getCurrentTimeout() > timeout);
        try {
            policy.retry(error);
            fail("a second retry must give up");
        } catch (VolleyError thrown) {
            assertSame(error, thrown);
        }
    }
}
