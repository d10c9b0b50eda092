package com.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.core.AdLog;

import java.io.File;

/**
 * 应用相关工具类
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 当前应用的包信息，取不到时为null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.e(TAG, e);
            return null;
        }
    }

    /**
     * 已安装应用的包名，以逗号分隔
     */
    public static String getAllInstalledApp(Context context) {
        StringBuilder sb = new StringBuilder();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(packageInfo.packageName);
        }
        return sb.toString();
    }

    /**
     * 应用名称
     */
    public static String getAppNameNoResource(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
    }

    /**
     * 用deeplink打开应用；http(s)地址或没有应用能处理时返回false
     */
    public static boolean startAppByDeepLink(Context context, String deepLink) {
        if (TextUtils.isEmpty(deepLink) || deepLink.startsWith("http://") || deepLink.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 打开系统安装界面
     */
    public static void installApp(Context context, File file) {
        Intent intent = getInstallIntent(context, file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 安装该安装包的Intent，N及以上通过FileProvider
     */
    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            data = FileProviderUtils.getFileProvider(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 应用是否已安装
     */
    public static boolean isHadSetup(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动已安装的应用
     */
    public static void startAPP(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
