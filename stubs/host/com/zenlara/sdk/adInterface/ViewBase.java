/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The core's page view that the shell's web activity shows and drives.
 */
public abstract class ViewBase extends RelativeLayout {
    protected Activity activity;

    public ViewBase(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract void createLayout();

    public abstract void getBundleData();

    protected abstract void bindData();

    public abstract void onActivityResume();

    public abstract void onActivityPause();

    public abstract void onActivityStart();

    public abstract void onActivityDestroy();

    public abstract void onActivityKeyDown(int keyCode, KeyEvent keyEvent);

    public abstract void onActivityTouchEvent(MotionEvent motionEvent);
}
