package com.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.core.model.GAPPStatus;
import com.zenlara.sdk.adInterface.SDKInterface;
import com.zenlara.sdk.platform.ui.MActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Init, core update, screen state. */
public class InitTest extends AdTestBase {

    private String stored(String key) {
        return activity.getSharedPreferences(MActivity.SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void initReachesServerAndStoresCoreName() throws Exception {
        server.inventory.getJSONObject("core").put("version", 29);
        SDKInterface sdk = core.getSDKClass();
        sdk.initSDK(activity, APP, false, recorder);
        waitFor("initSuccess", () -> recorder.has("initSuccess"));

        JSONObject paras = new JSONObject(logged("init ").get(0).substring("init 1001 ".length()));
        assertEquals("com.zenlara.demo", paras.getString("packageName"));
        assertTrue(paras.getString("appList").contains("com.zenlara.demo"));
        assertEquals("29", paras.getString("sdkVersion"));
        assertEquals("1", paras.getString("apiVersion"));
        assertEquals("com.zenlara.n.a.ReflectClass", stored(AdConfigConst.SP_PACKAGENAME_KEY));
        assertFalse(recorder.has("jarUpdateSuccess"));
        // without GDT the TX state is not taken
        assertTrue(sdk.gAppStatusJson(activity).contains("YOUR_GDT_APP_ID"));
        assertEquals("29", core.sdkVersion());
        assertEquals("1", core.apiVersion());
    }

    @Test
    public void initWithGdtStoresTxIdAndDesc() throws Exception {
        SDKInterface sdk = core.getSDKClass();
        sdk.initSDK(activity, APP, true, recorder);
        waitFor("initSuccess", () -> recorder.has("initSuccess"));

        assertEquals("tx-1001", GAPPStatus.getTxAdId(activity));
        assertEquals("gdt-1001", new JSONObject(sdk.gAppStatusJson(activity)).getString("appId"));
    }

    @Test
    public void unknownAppOrUnreachableServerFailsInit() throws Exception {
        core.getSDKClass().initSDK(activity, "9999", false, recorder);
        waitFor("initFail", () -> recorder.has("initFail"));
        assertFalse(recorder.has("initSuccess"));

        server.stop();
        recorder.events.clear();
        core.getSDKClass().initSDK(activity, APP, false, recorder);
        waitFor("initFail", () -> recorder.has("initFail"));
    }

    @Test
    public void initSettingTakesGdtFlagWithoutRequest() {
        core.getSDKClass().initSDKSetting(activity, true);
        assertTrue(SDKClass.hasGDT);
        assertEquals(activity, SDKClass.context);
        assertTrue(server.log().isEmpty());
    }

    @Test
    public void coreUpdateHandsOnJarAndNewCoreName() throws Exception {
        server.inventory.getJSONObject("core").put("basePackageName", "com.zenlara.sdk.ad.ReflectClass");
        core.getSDKClass().initSDK(activity, APP, false, recorder);
        waitFor("jarUpdateSuccess", () -> recorder.has("jarUpdateSuccess"));

        assertTrue(recorder.has("initSuccess"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/files/core-30.jar")), recorder.jar);
        assertEquals("com.zenlara.sdk.ad.ReflectClass", stored(AdConfigConst.SP_PACKAGENAME_KEY));
        // the shell now loads the core under its new name
        assertEquals(com.zenlara.sdk.ad.ReflectClass.class, MActivity.getCore(activity).getClass());
    }

    @Test
    public void failedCoreFetchGivesJarUpdateFail() throws Exception {
        server.inventory.getJSONObject("core").put("file", "missing.jar");
        core.getSDKClass().initSDK(activity, APP, false, recorder);
        waitFor("jarUpdateFail", () -> recorder.has("jarUpdateFail"));
        assertFalse(recorder.has("jarUpdateSuccess"));
        assertEquals("", stored(AdConfigConst.SP_PACKAGENAME_KEY));
    }

    @Test
    public void screenStateFollowsOnOffAndPresentOnly() {
        SDKInterface sdk = core.getSDKClass();
        assertTrue(SDKClass.isScreenOn());
        sdk.changeScreenStatus(Intent.ACTION_SCREEN_OFF);
        assertFalse(SDKClass.isScreenOn());
        sdk.changeScreenStatus(Intent.ACTION_BATTERY_LOW);
        assertFalse(SDKClass.isScreenOn());
        sdk.changeScreenStatus(Intent.ACTION_USER_PRESENT);
        assertTrue(SDKClass.isScreenOn());
        sdk.changeScreenStatus(Intent.ACTION_SCREEN_OFF);
        sdk.changeScreenStatus(Intent.ACTION_SCREEN_ON);
        assertTrue(SDKClass.isScreenOn());
    }
}
