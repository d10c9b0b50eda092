package com.core.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CommonUtil {

    /**
     * 当前窗口的尺寸
     */
    public static DisplayMetrics windowDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
