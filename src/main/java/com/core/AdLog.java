package com.core;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static logger. All console output is gated by the process-wide showLog flag, which starts false,
 * so nothing prints until setShowLog(true) is called.
 */
public class AdLog {
    private static final String TAG = "adlog";
    /**
     * 是否展示log
     */
    private static boolean showLog = false;
    /**
     * 是否上报错误日志
     */
    private static boolean reportErrorLog = false;

    public AdLog() {
    }

    /**
     * A null or empty tag falls back to "adlog".
     */
    public static void d(String TAG, String msg) {
        if (isShowLog()) {
            Log.d(TextUtils.isEmpty(TAG) ? "adlog" : TAG, msg);
        }

    }

    public static void e(String TAG, String msg) {
        if (isShowLog()) {
            Log.e(TextUtils.isEmpty(TAG) ? "adlog" : TAG, msg);
        }

        if (isReportErrorLog()) {
        }
    }

    /**
     * A null throwable produces an empty message, which is still passed on to e(tag, msg).
     */
    public static void e(String tag, Throwable throwable) {
        if (throwable != null) {
            String description = throwable.getLocalizedMessage();
        }

        String errorMsg = getStackTraceInfo(throwable);
        e(tag, errorMsg);
    }

    /**
     * Each loop pass overwrites msg, so only the last array element survives. In Java's trace
     * order that is the outermost frame. A throwable with an empty trace yields "".
     */
    private static String getStackTraceInfo(Throwable throwable) {
        String msg = "";
        if (throwable != null) {
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            if (stackTraceElements != null) {
                StackTraceElement[] elements = stackTraceElements;
                int length = stackTraceElements.length;

                // 只保留最后一个堆栈元素的信息
                for (int index = 0; index < length; ++index) {
                    StackTraceElement stackTraceElement = elements[index];
                    String className = stackTraceElement.getClassName();
                    String fileName = stackTraceElement.getFileName();
                    String methodName = stackTraceElement.getMethodName();
                    int lineNumber = stackTraceElement.getLineNumber();
                    msg = "error message：" + throwable.getMessage() + "\n 文件：" + fileName + "\n 类：" + className + "\n 方法：" + methodName + "\n 行号：" + lineNumber;
                }
            }
        }

        return msg;
    }

    public static void i(String tag, String msg) {
        if (isShowLog()) {
            Log.i(TextUtils.isEmpty(tag) ? "adlog" : tag, msg);
        }

    }

    public static void v(String tag, String msg) {
        if (isShowLog()) {
            Log.v(TextUtils.isEmpty(tag) ? "adlog" : tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        if (isShowLog()) {
            Log.w(TextUtils.isEmpty(tag) ? "adlog" : tag, msg);
        }

    }

    public static boolean isReportErrorLog() {
        return reportErrorLog;
    }

    public static void setReportErrorLog(boolean reportErrorLog) {
        AdLog.reportErrorLog = reportErrorLog;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    /**
     * Process-wide setting that affects every caller of this class.
     */
    public static void setShowLog(boolean isShowLog) {
        showLog = isShowLog;
    }
}
