/*
 * Posts one download notification per instance and replaces it in place as the download moves from
 * start, through percent updates, to failure or a tap-to-install state. Every stage builds a fresh
 * Notification through getNotification and posts it under the same notificationID, so each post
 * replaces the last. createDownloadNotification must run first: it stores the shared PendingIntent
 * and sets mNotification, which both update methods require before they post anything. On Android
 * O and later each build also registers the channel passed to the factory.
 */
package com.core.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.File;

public class NotificationUtils {

	Context context;
	private NotificationManager mNotificationManager;
	private PendingIntent downloadPendingIntent;
	/**
	 * Last notification posted; null until a create method runs, and the update methods check it
	 * before doing anything.
	 */
	private Notification mNotification;

	/**
	 * Highest percent posted so far; an update at or below it is ignored.
	 */
	private int downSize;
	private String download_Name;
	private int notificationID = -1;
	private String notifiChannelName = "";
	private String notifiChannelId = "";

	private static final String notification_download_start_tickertext = "开始下载";
	private static final String notification_download_start_title = "开始下载:";

	private static final String notification_downloading_tickertext = "正在下载";
	private static final String notification_downloading_title = "正在下载:";
	private static final String notification_download_fail_tickertext = "下载失败";
	private static final String notification_download_fail_title = "正在下载:";
	private static final String notification_download_fail_text = "下载失败，请检查网络或者稍后重试";

	private static final String notification_download_complete_tickertext = "下载完毕";
	private static final String notification_download_complete_text = "下载完成，点击安装";

	private static final String gray_font_color = "#9FA0A0";

	/**
	 * Returns a new instance on every call; nothing is cached, so the caller must keep this object
	 * to keep its progress state.
	 */
	public static NotificationUtils getInstance(Context context, String download_Name, int notificationID, String notifiChannelId, String notifiChannelName) {
		return new NotificationUtils(context, download_Name, notificationID, notifiChannelId, notifiChannelName);
	}

	private NotificationUtils(Context context, String download_Name, int notificationID, String notifiChannelId, String notifiChannelName) {

		this.context = context;
		this.download_Name = download_Name;
		this.downSize = 0;

		mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationID = notificationID;
		this.mNotification = null;
		this.notifiChannelId = notifiChannelId;
		this.notifiChannelName = notifiChannelName;

		if (!isNotificationEnable()) {
			openNotificationSetting();
		}
	}

	public Notification getNotification(int icon, CharSequence tickerText, CharSequence contentTitle,
										CharSequence contentText, PendingIntent contentIntent) {
		Notification notification = null;
		// Below Honeycomb no builder is used and null is returned.
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			Notification.Builder nBuilder = new Notification.Builder(context);
			if (VERSION.SDK_INT >= VERSION_CODES.O) {
				// The channel must be registered before the channel-aware builder posts to it;
				// creating a channel whose id already exists does not add a second one.
				NotificationChannel notificationChannel = createNotificationChannel(notifiChannelId, notifiChannelName);
				mNotificationManager.createNotificationChannel(notificationChannel);
				nBuilder = new Notification.Builder(context, notifiChannelId);
			}
			nBuilder.setSmallIcon(icon).setTicker(tickerText).setWhen(System.currentTimeMillis())
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent);
			// build() exists from Jelly Bean on; Honeycomb through Ice Cream Sandwich use the
			// older getNotification().
			if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
				notification = nBuilder.build();
			} else if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				notification = nBuilder.getNotification();
			}
		}
		return notification;
	}

	public void createDownloadNotification() {
		int icon = android.R.drawable.stat_sys_download;
		Intent downloadIntent = new Intent();
		// The request code is notificationID, so instances with different ids get separate
		// PendingIntents, and FLAG_UPDATE_CURRENT updates a matching existing one; both update
		// methods reuse this intent.
		downloadPendingIntent = PendingIntent.getActivity(context, notificationID, downloadIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification = getNotification(icon, notification_download_start_tickertext, notification_download_start_title
				+ download_Name, "0%", downloadPendingIntent);
		// Auto-cancel lets a tap dismiss the progress notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(notificationID, mNotification);
	}

	/**
	 * Replaces the progress notification with one whose tap fires the install intent AppUtils
	 * builds for fileStr; isClean chooses dismiss-on-tap or an ongoing notification, and icon_bm,
	 * when given, is drawn into the view with the platform's internal icon id.
	 */
	public void createInstallNotication(String fileStr, boolean isClean, Bitmap icon_bm) {
		int icon = android.R.drawable.stat_sys_download_done;
		Intent intent = AppUtils.getInstallIntent(context, new File(fileStr));
		PendingIntent downloadCompletePendingIntent = PendingIntent.getActivity(context, notificationID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification = getNotification(icon, notification_download_complete_tickertext, download_Name,
				downloadCompleteTickerText(), downloadCompletePendingIntent);
		// Failures while setting the icon or flags are caught, and the notification is still
		// posted. An icon that can't be set leaves the flags to be set.
		try {
			if (icon_bm != null) {
				try {
					// Looks up the platform's internal icon view id by reflection; the field is
					// static, so the value passed to getInt is ignored.
					int mR_id_icon = Class.forName("com.android.internal.R$id").getField("icon").getInt(icon);
					mNotification.contentView.setImageViewBitmap(mR_id_icon, icon_bm);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (isClean) {
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			} else {
				// An ongoing notification stays until cancelled in code and can't be swiped away.
				mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			}
			mNotification.contentIntent = downloadCompletePendingIntent;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mNotificationManager.notify(notificationID, mNotification);
	}

	/**
	 * Used as the content text of the install notification, colored gray over its whole length.
	 */
	private SpannableStringBuilder downloadCompleteTickerText() {
		SpannableStringBuilder sb = new SpannableStringBuilder(notification_download_complete_text);
		sb.setSpan(new ForegroundColorSpan(Color.parseColor(gray_font_color)), 0, sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	public void updateDownloadNotifition(int cursor) {
		// Posts only when the percent rises, e.g. with downSize 40 a cursor of 40 is skipped and
		// 41 posts "41%"; since downSize starts at 0, a cursor of 0 never reposts over the initial
		// 0%.
		if (cursor > this.downSize && mNotification != null) {
			this.downSize = cursor;

			int icon = android.R.drawable.stat_sys_download;
			mNotification = getNotification(icon, notification_downloading_tickertext, notification_downloading_title
					+ download_Name, cursor + "%", downloadPendingIntent);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(notificationID, mNotification);
		}
	}

	public void updateDownloadFailNotifition() {
		// Does nothing before createDownloadNotification. No flags are set here, so this
		// notification keeps the builder's defaults and is not auto-cancelled on tap.
		if (mNotification != null) {
			int icon = android.R.drawable.stat_sys_download;
			mNotification = getNotification(icon, notification_download_fail_tickertext,
					notification_download_fail_title + download_Name, notification_download_fail_text,
					downloadPendingIntent);
			mNotificationManager.notify(notificationID, mNotification);
		}
	}

	private boolean isNotificationEnable() {
		return true;
	}

	@TargetApi(Build.VERSION_CODES.O)
	private NotificationChannel createNotificationChannel(String channelId, String channelName) {
		// Low importance shows the notification without sound; lights in green and the launcher
		// badge are turned on for the channel.
		NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
				NotificationManager.IMPORTANCE_LOW);
		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(Color.GREEN);
		notificationChannel.setShowBadge(true);
		return notificationChannel;
	}

	public void openNotificationSetting(){
		Intent intent = new Intent();
		// Android O and later take the package name through the documented extra.
		if(VERSION.SDK_INT >= VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", context.getPackageName());
			intent.putExtra("app_uid", context.getApplicationInfo().uid);
		} else {
			// Older versions open the app details screen instead, addressed by a package URI.
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		// NEW_TASK is required because context need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
