/*
 * Drives the SDK core the way an app would. In onCreate it gets the core through
 * MActivity.getCore, logs its versions and calls initSDK with the app id. Only after initSuccess
 * does runAds set up the banner, interstitial, splash and native ads, each reading its ids through
 * setting. Every callback is printed with a [host] prefix through log, so the console shows the
 * order in which the core reports events.
 */
package com.zenlara.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.sdk.adInterface.BannerAdInterface;
import com.zenlara.sdk.adInterface.InitSDKListener;
import com.zenlara.sdk.adInterface.InterstitialAdInterface;
import com.zenlara.sdk.adInterface.NativeAdDataInterface;
import com.zenlara.sdk.adInterface.NativeAdInterface;
import com.zenlara.sdk.adInterface.NativeAdListener;
import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.SplashAdInterface;
import com.zenlara.sdk.adInterface.SplashAdListener;
import com.zenlara.sdk.platform.ui.MActivity;

import java.util.List;

/**
 * The example host app: it finds the core the way its SDK shell does, inits it with its app id and
 * then runs a banner, an interstitial, a splash and a native ad, logging every callback. The app id
 * and the space ids come as extras (see SETTINGS); missing ones take the stand-in's defaults.
 */
public class HostActivity extends Activity {

    /**
     * Extra keys, read by index; SETTINGS[i] falls back to DEFAULTS[i], so both arrays must keep
     * the same length and order. ExampleRun also reads this array to forward example.<key>
     * properties.
     */
    public static final String[] SETTINGS = {"appId", "bannerSpaceId", "interstitialSpaceId", "splashSpaceId", "nativeSpaceId"};
    private static final String[] DEFAULTS = {"1001", "3002", "3003", "3001", "3004"};

    /**
     * Set once in onCreate and used again by runAds, which runs only after init succeeds.
     */
    private ReflectClassInterface core;

    static void log(String line) {
        System.out.println("[host] " + line);
    }

    /**
     * Returns the intent extra named SETTINGS[index] or, when it is absent, DEFAULTS[index]. For
     * example, setting(1) with no bannerSpaceId extra yields "3002".
     */
    private String setting(int index) {
        String value = getIntent().getStringExtra(SETTINGS[index]);
        return value != null ? value : DEFAULTS[index];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host);
        core = MActivity.getCore(this);
        log("core " + core.getClass().getName() + " sdk " + core.sdkVersion() + " api " + core.apiVersion());
        // No ad is requested until initSuccess calls runAds. After initFail or either jar
        // callback, nothing more runs here beyond the log line.
        core.getSDKClass().initSDK(this, setting(0), false, new InitSDKListener() {
            @Override
            public void initSuccess() {
                log("init initSuccess");
                runAds();
            }

            @Override
            public void initFail(String message, Throwable throwable) {
                log("init initFail " + message);
            }

            @Override
            public void jarUpdateSuccess(byte[] jarBytes) {
                log("init jarUpdateSuccess " + jarBytes.length + " bytes");
            }

            @Override
            public void jarUpdateFail(String message, Throwable throwable) {
                log("init jarUpdateFail " + message);
            }
        });
    }

    private void runAds() {
        BannerAdInterface banner = core.getBannerAd();
        // The banner draws into the layout's banner_container and gets the app id and the banner
        // space id.
        banner.initialize(this, (ViewGroup) findViewById(R.id.banner_container), setting(0), setting(1));
        banner.setAdListener(new Callbacks("banner"));
        banner.loadAd();

        final InterstitialAdInterface interstitial = core.getInterstitialAd();
        interstitial.initialize(this, setting(0), setting(2));
        // showAd is called from onLoadSuccess, after the super call has logged the event, so the
        // interstitial is shown as soon as it has loaded.
        interstitial.setAdListener(new Callbacks("interstitial") {
            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                interstitial.showAd();
            }
        });
        interstitial.loadAd();

        final View splashContainer = findViewById(R.id.splash_container);
        final View skipView = findViewById(R.id.skip_view);
        // The splash takes both its container and the skip view. When the core reports onAdClose,
        // the listener sets both to GONE so they no longer take space in the layout.
        core.getSplashAd().initialize(this, (ViewGroup) splashContainer, setting(0), setting(3), skipView, new Callbacks("splash") {
            @Override
            public void onAdClose() {
                super.onAdClose();
                splashContainer.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
            }
        });

        NativeAdInterface nativeAd = core.getNativeAd();
        nativeAd.initialize(this, setting(0), setting(4));
        // Uses only the first ad in the list and its first bitmap. The title goes into
        // native_title and the bitmap into native_image, and onExposured is given the
        // native_container view that shows them.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onLoadSuccess(List<NativeAdDataInterface> nativeAdDataList) {
                NativeAdDataInterface data = nativeAdDataList.get(0);
                log("native onLoadSuccess " + nativeAdDataList.size() + " ad(s): " + data.getTitle() + " / " + data.getDesc()
                        + " / " + data.getImgList().size() + " image(s)");
                ((TextView) findViewById(R.id.native_title)).setText(data.getTitle());
                ((ImageView) findViewById(R.id.native_image)).setImageBitmap(data.getBitmapList().get(0));
                data.onExposured(findViewById(R.id.native_container));
            }

            @Override
            public void onLoadFail(int status, String errorMsg) {
                log("native onLoadFail " + status + " " + errorMsg);
            }
        });
        // Asks for a single ad before loadAd, matching the listener above, which reads only index
        // 0.
        nativeAd.setAdNum(1);
        nativeAd.loadAd();
    }

    /** Logs the callbacks of one ad. */
    private static class Callbacks implements SplashAdListener {
        /**
         * Prefix for every log line; for example, "banner" gives "[host] banner onLoadSuccess".
         * Subclasses override single methods and call super, so the line is still logged before
         * their own action.
         */
        private final String name;

        Callbacks(String name) {
            this.name = name;
        }

        @Override
        public void onLoadSuccess() {
            log(name + " onLoadSuccess");
        }

        @Override
        public void onLoadFail(int status, String errorMsg) {
            log(name + " onLoadFail " + status + " " + errorMsg);
        }

        @Override
        public void onAdOpen() {
            log(name + " onAdOpen");
        }

        @Override
        public void onAdClick() {
            log(name + " onAdClick");
        }

        @Override
        public void onAdClose() {
            log(name + " onAdClose");
        }

        @Override
        public void onAdCountdown(int seconds) {
            log(name + " onAdCountdown " + seconds);
        }
    }
}
