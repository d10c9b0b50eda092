/*
 * Downloads APK files over HTTP on background threads, one per URL, with resume, progress
 * notifications and installation of the finished file. addDownloadApp registers a
 * DownloadAppThread in the shared downloadList keyed by URL, and start either spawns a thread or,
 * when the final file already exists, drops the entry again. Each thread makes up to five
 * attempts, resuming a temporary file through a Range header, renames the complete file, checks
 * that it parses as a package archive, notifies the listener and passes the file to
 * AppUtils.installApp. The URL leaves downloadList when the thread ends, so it can be queued
 * again.
 */
package com.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.core.AdConfigConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadAPKUtils {

    private String TAG = "DownloadAPKUtils";

    /**
     * Created lazily on first use; the context passed on that first call is the one kept for all
     * later calls.
     */
    private static DownloadAPKUtils instance = null;

    /**
     * Maps a download URL to its worker; the presence of a key is what blocks a second download of
     * the same URL.
     */
    public ConcurrentHashMap<String, DownloadAppThread> downloadList = null;

    private Context context = null;

    private DownloadAPKUtils(Context context) {
        this.context = context;
        downloadList = new ConcurrentHashMap<String, DownloadAppThread>();
    }

    public static  DownloadAPKUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadAPKUtils(context);
        }
        return  instance;
    }

    public static boolean urlIsContain(Context context, String appURL) {
        return getInstance(context).downloadList.containsKey(appURL);
    }


    /**
     * Callbacks run on the download thread: startDownLoad after a 200 or 206 response,
     * downLoadSucess and appSetup after the renamed file parses as an archive, and downLoadFail
     * when an attempt throws.
     */
    public interface DownLoadAppListener {
        void downLoadSucess(String path, String info);

        void downLoadFail(Exception e);

        void startDownLoad();

        void appSetup(String path, String packageName);
    }

    /**
     * 获取Apk的包名
     *
     * @param context 上下文
     * @param appPath APP存放的路径
     * @return apk的包名
     */
    public static String getApkPackageName(Context context, String appPath) {
        String packageName = "";
        // Returns an empty string, never null, when the file cannot be parsed as a package
        // archive; the download code treats that as not installable.
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(appPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            packageName = appInfo.packageName;
        }
        return packageName;
    }

    public int getNotificationID() {
        int notificationIDSuffix;
        // Keeps the last seven digits of the current time in milliseconds, so the ID lies between
        // 0 and 9999999; for 1234567890123 the suffix "7890123" gives 7890123.
        long currentTimes = System.currentTimeMillis();
        String currStr = String.valueOf(currentTimes);
        int beginIndex = currStr.length() - 7;
        notificationIDSuffix = Integer.valueOf(currStr.substring(beginIndex));

        return notificationIDSuffix;
    }

    public boolean addDownloadApp(String appURL, String downLoadName, String fileSavePath, DownLoadAppListener downLoadAppListener) {

        // The notification is built before the duplicate check, so it is created even when the URL
        // is already downloading and false is returned.
        NotificationUtils notification = NotificationUtils.getInstance(context, downLoadName, getNotificationID(), AdConfigConst.NOTIFI_CHANNEL_ID, AdConfigConst.NOTIFI_CHANNEL_NAME);

        boolean bRet = false;
        if (!downloadList.containsKey(appURL)) {
            DownloadAppThread download = new DownloadAppThread(appURL, notification, fileSavePath, downLoadAppListener);

            synchronized (this) {
                downloadList.put(appURL, download);
            }

            download.start();
            // True means a worker was registered, even when start then finds the file already
            // present and removes the entry without downloading.
            bRet = true;
        }

        return bRet;
    }

    public class DownloadAppThread implements Runnable {
        private String appURL;
        private String fileName;
        boolean isRunning = false;

        private DownLoadAppListener downLoadAppListener;
        NotificationUtils notification = null;

        protected DownloadAppThread(String appURL, NotificationUtils notification, String fileSavePath, DownLoadAppListener downLoadAppListener) {
            this.appURL = appURL;
            this.notification = notification;
            this.fileName = fileSavePath;
            this.downLoadAppListener = downLoadAppListener;
            Log.v(TAG, "fileName =" + fileName);

        }

        protected void start() {
            // isRunning must be set before the thread starts, because run loops only while it is
            // true; an existing final file skips the thread entirely.
            isRunning = false;

            File file = new File(fileName + AdConfigConst.APP_SUFFIX);
            if (!file.exists()) {
                Log.v(TAG, "下载文件 " + fileName);
                isRunning = true;
                new Thread(DownloadAppThread.this).start();
            } else {
                Log.v(TAG, "APP文件已存在不要重新下载！");
                synchronized (DownloadAPKUtils.this) {
                    downloadList.remove(appURL);
                }
            }
        }

        private boolean download() {
            InputStream input;
            FileOutputStream output = null;

            HttpURLConnection conn = null;

            boolean bRet = false;

            String url = appURL;
            File file;
            File storeFileTemp = null;
            int responseCode = -1;

            try {

                URL uri = new URL(url);
                conn = (HttpURLConnection) uri.openConnection();
                conn.setRequestMethod("GET");
                notification.createDownloadNotification();

                // The temporary file keeps bytes from earlier attempts, and its length becomes the
                // resume offset sent in the Range header.
                storeFileTemp = FileUtils.getFile(fileName + AdConfigConst.APP_TMP_SUFFIX);
                long fileLen = storeFileTemp.length();
                if (fileLen > 0) {
                    conn.setRequestProperty("Range", "bytes=" + fileLen + "-");
                }
                conn.connect();
                responseCode = conn.getResponseCode();
                //最多跟随4次302重定向
                int reURLTimes = 0;
                // Only 302 responses are followed, and each new connection repeats the same Range
                // header; a fifth 302 falls through to the status check and ends the attempt with
                // false.
                while (reURLTimes < 4) {
                    if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP)
                        break;

                    String reUrl = conn.getHeaderField("location");
                    uri = new URL(reUrl);
                    conn.disconnect();
                    conn = (HttpURLConnection) uri.openConnection();
                    conn.setRequestMethod("GET");
                    if (fileLen > 0) {
                        conn.setRequestProperty("Range", "bytes=" + fileLen + "-");
                    }
                    conn.connect();
                    responseCode = conn.getResponseCode();
                    reURLTimes++;
                }

                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    Log.v(TAG, "DownloadAppManager 联网失败：" + url + " " + responseCode);
                    return bRet;
                }

                if (downLoadAppListener != null) {
                    downLoadAppListener.startDownLoad();
                }
                // 200 carries the whole file: the partial data is dropped and the file starts again.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    fileLen = 0;
                }
                // The append flag follows fileLen, so a 200 response truncates the temporary file
                // and a 206 response appends to it.
                output = new FileOutputStream(storeFileTemp, fileLen > 0);

                input = conn.getInputStream();
                // For a 206 response the length covers only the remaining bytes, so the total is
                // fileSize plus fileLen: with 1000 bytes on disk, 3000 remaining and 1500 read,
                // progress is 2500 * 100 / 4000 = 62. An unknown length of -1 skips progress
                // updates.
                long fileSize = conn.getContentLength();
                long downloadSize = fileLen;
                int len = 0;

                int cacheSize = 64 * 1024;
                byte[] data = new byte[cacheSize];
                while ((len = input.read(data)) != -1) {
                    output.write(data, 0, len);
                    output.flush();
                    downloadSize += len;
                    if (fileSize > 0) {
                        int downloadProgress = (int) (downloadSize * 100L / (fileSize + fileLen));
                        notification.updateDownloadNotifition(downloadProgress);
                    }
                }

                // A stream that ends early keeps the temporary file and returns false, so the next
                // attempt resumes from its new length; with an unknown length of -1 this check
                // always passes.
                if (downloadSize < (fileSize + fileLen)) {
                    Log.v(TAG, "下载中断 " + fileName + " " + url);

                } else {
                    Log.v(TAG, "下载完成 " + fileName + " " + url);
					/* 文件下载完成 */
                    file = new File(fileName + AdConfigConst.APP_SUFFIX);

                    if (!storeFileTemp.renameTo(file)) {
                        Log.v(TAG, "修改文件名出错 " + fileName);
                    } else {
                        Log.v(TAG, "修改文件名完成 " + fileName);
                        // The package name is read from the renamed file; an empty name returns
                        // false without calling the listener, notifying or installing.
                        String packageName = getApkPackageName(context, fileName + AdConfigConst.APP_SUFFIX);
                        if (TextUtils.isEmpty(packageName)) {
                            Log.v(TAG, "APK不能安装 " + fileName);
                            return bRet;
                        } else {
                            Log.v(TAG, "APK可以安装 " + fileName);
                        }
                        if (downLoadAppListener != null) {
                            // The order is success callback, install notification, appSetup
                            // callback, then the install call, and only then is the attempt
                            // counted as successful.
                            downLoadAppListener.downLoadSucess(fileName + AdConfigConst.APP_SUFFIX, "");
                        }
                        notification.createInstallNotication(fileName + AdConfigConst.APP_SUFFIX, true, null);

                        if (downLoadAppListener != null) {
                            downLoadAppListener.appSetup(fileName + AdConfigConst.APP_SUFFIX, packageName);
                        }
                        AppUtils.installApp(context, file);
                        bRet = true;
                    }
                }

            } catch (Exception e) {
                if (downLoadAppListener != null) {
                    downLoadAppListener.downLoadFail(e);
                }
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // 416：请求的范围无效，删除临时文件
                if (responseCode == 416) {
                    // A 416 means the Range offset lies beyond the server's file, so deleting the
                    // temporary file lets the next attempt start from zero.
                    storeFileTemp.delete();
                }
            }
            return bRet;
        }

        @Override
        public void run() {
            // Up to five attempts, with a three-second pause after each one, including a
            // successful one; success or stop ends the loop early.
            int retryTimes = 5;
            while (isRunning && (retryTimes-- > 0)) {
                try {
                    if (download()) {
                        isRunning = false;
                    }
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Removing the URL under the outer lock frees it for addDownloadApp; if isRunning is
            // still true, every attempt failed and the failure notification is shown.
            synchronized (DownloadAPKUtils.this) {
                downloadList.remove(appURL);
            }

            if (isRunning) {
                notification.updateDownloadFailNotifition();
            }
        }

        /**
         * Only clears the flag; an attempt in progress finishes before run checks it again, and no
         * failure notification follows.
         */
        protected void stop() {
            isRunning = false;
        }
    }
}
