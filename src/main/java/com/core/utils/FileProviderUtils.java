/*
 * Builds a content URI for a file through FileProvider, with an authority made of the application
 * package name and a fixed suffix from AdConfigConst.
 */
package com.core.utils;

import android.content.Context;
import android.net.Uri;

import com.core.AdConfigConst;

import java.io.File;

public class FileProviderUtils {

    /**
     * 获取FileProvider的authority
     */
    public static String getAuthority(Context context) {
        return context.getApplicationContext().getPackageName() + AdConfigConst.FILEPROVIDER_PATH;
    }

    public static Uri getFileProvider(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
