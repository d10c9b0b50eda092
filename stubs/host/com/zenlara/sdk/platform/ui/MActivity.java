/*
 * Stand-in for the host shell's web activity, which the shell brings at run time. It finds the
 * core the way the shell does, asks it for its page view and hands on the activity's events.
 * Left out of the core's jar.
 */
package com.zenlara.sdk.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenlara.sdk.adInterface.ReflectClassInterface;
import com.zenlara.sdk.adInterface.ViewBase;

public class MActivity extends Activity {

    /** The preferences file that the shell and the core share. */
    public static final String SP_NAME = "zenlara_sdk";
    public static final String DEFAULT_CORE = "com.zenlara.n.a.ReflectClass";

    private ViewBase viewBase;

    /**
     * The core's factory: the class stored under core_packagename, else the default one.
     */
    public static ReflectClassInterface getCore(Context context) {
        String className = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("core_packagename", "");
        if (TextUtils.isEmpty(className)) {
            className = DEFAULT_CORE;
        }
        try {
            return (ReflectClassInterface) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("core not found: " + className, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewBase = getCore(this).getViewWeb(this);
        viewBase.getBundleData();
        viewBase.createLayout();
        setContentView(viewBase);
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewBase.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewBase.onActivityResume();
    }

    @Override
    protected void onPause() {
        viewBase.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        viewBase.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        viewBase.onActivityKeyDown(keyCode, event);
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewBase.onActivityTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
