/*
 * Helpers that start an activity with merged extras, find a resumed activity of this process by
 * reflection on the hidden ActivityThread, decide whether a given activity is in the foreground,
 * and report screen orientation. isRuningForegroundActivity combines process importance from
 * ActivityManager with the result of getForegroundActivity. isScreenOrientationPortrait relies on
 * getScreenOrientation, which prefers the display size of an Activity over the configuration
 * value. Failures in the reflective lookup are swallowed and become a null activity rather than an
 * exception.
 */
package com.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Display;

import com.core.AdLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：工具类
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";
    public static List<Activity> ACTIVITY_LIST = new ArrayList<>();

    /**
     * 启动Activity
     * @param values bundle
     */
    public static void startActivity(Context context, Class<?> cls, Bundle... values) {
        // Every bundle is merged into one extras set, so a key present in several bundles keeps
        // the value from the last one; passing no bundles starts the activity with no extras.
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (values != null && values.length > 0) {
            for (Bundle value : values) {
                intent.putExtras(value);
            }

        }
        context.startActivity(intent);
    }

    public static Activity getForegroundActivity() {
        try {
            // Reads the process-wide ActivityThread and its private activity-record map by
            // reflection; a missing class, method or field, or a refused access, lands in the
            // catch and the method returns null.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(null);//获取currentActivityThread 对象
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = null;
            // Below KITKAT the field holds a HashMap, and from KITKAT on an ArrayMap; both are
            // then read only through the Map interface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activities = (HashMap) activitiesField.get(currentActivityThread);
            } else {
                activities = (ArrayMap) activitiesField.get(currentActivityThread);
            }
            // The result is the first record, in the map's iteration order, whose private paused
            // flag is false; if every record is paused the loop ends and null is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;//返回第一个未暂停的Activity
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 功能描述: 判断Activity是否运行在前台界面
     */
    public static boolean isRuningForegroundActivity(Activity localActivity) {
        try {

            // Looks for the entry whose process name equals this package name; the loop stops at
            // that entry whether or not it counts as foreground, and with no such entry the answer
            // stays false.
            ActivityManager am = (ActivityManager) localActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            boolean isRuningForeground = false;
            for (RunningAppProcessInfo appProcess : procList) {

                if (appProcess.processName.equals(localActivity.getPackageName())) {
                    // Foreground or visible importance makes the answer true, unless the
                    // reflective lookup found a resumed activity of a different class. Class names
                    // are compared, so another instance of the same class still counts, and a null
                    // lookup leaves the answer true.
                    if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isRuningForeground = true;
                        // 进程可见时再比对当前前台的Activity
                        Activity foregroundActivity = getForegroundActivity();
                        if (foregroundActivity != null) {
                            if (!localActivity.getClass().getName().equals(foregroundActivity.getClass().getName())) {
                                isRuningForeground = false;
                            }
                        }
                    }
                    break;
                }
            }
            AdLog.v(TAG, "isRuningForeground = " + isRuningForeground);
            return isRuningForeground;
        } catch (Exception ex) {
            // Any exception, including the one thrown when getRunningAppProcesses returns null,
            // makes the method report the activity as foreground.
            ex.printStackTrace();
            //异常情况下返回true
            return true;
        }
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return Configuration.ORIENTATION_PORTRAIT == getScreenOrientation(context);
    }

    /**
     * 功能描述：获取屏幕的方向
     * @param context 上下文
     * @return 屏幕的方向
     */
    private static int getScreenOrientation(Context context) {
        // Non-Activity contexts keep the configuration value. For an Activity the default display
        // size decides, and equal sides count as portrait, e.g. 1080 by 1080 gives
        // ORIENTATION_PORTRAIT.
        int orientation = context.getResources().getConfiguration().orientation;

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            if (screenWidth > screenHeight) {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        }
        AdLog.v(TAG, "orientation = " + orientation);
        return orientation;
    }

}
