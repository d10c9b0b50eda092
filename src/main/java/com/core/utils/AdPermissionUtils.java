/*
 * Checks a permission for the current process by passing its own pid and uid to
 * Context.checkPermission, which is available on every API level.
 */
package com.core.utils;

import android.content.Context;
import android.os.Process;

public class AdPermissionUtils {

    /**
     * @return PackageManager.PERMISSION_GRANTED 或 PERMISSION_DENIED
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
