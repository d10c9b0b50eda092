/*
 * Shows a loaded ad image as a centered, closable interstitial, either in a PopupWindow over the
 * activity or in a Dialog. After a successful load, onAdDataLoadSuccess builds the view tree.
 * showAdView then sizes the window from the screen and image and, on the UI thread,
 * setViewLayoutParas lays out image, title, close button and mark before show picks dialog or
 * popup. The popup and dialog are static, so every instance shares and dismisses the same ones.
 * While the popup shows, the activity window is half transparent and its orientation locked; both
 * are restored when it is dismissed.
 */
package com.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.core.AdConfigConst;
import com.core.AdEnum;
import com.core.AdLog;
import com.core.content.AdClick;
import com.core.content.AdContent;
import com.core.utils.CommonUtil;
import com.core.utils.DimenUtil;
import com.core.utils.ImageUtils;
import com.zenlara.sdk.adInterface.AdListener;
import com.zenlara.sdk.adInterface.InterstitialAdInterface;

import java.util.List;

/**
 * 插播广告，可直接展示悬浮窗形的可关闭的广告
 */
public class InterstitialAd extends AbstractAd implements InterstitialAdInterface {

	private final static String TAG = "InterstitialAd";

	/**
	 * Forces the dialog form; showAd clears it and showAdAsDialog sets it again once showAd
	 * returns.
	 */
	private boolean isShowAsDialog = false;
	/**
	 * Passed to getPopupWindow; it starts false and nothing in this class sets it, so the
	 * focusable, outside-touch branch there is not taken.
	 */
	private boolean isClickOutSideCancle = false;

	private BaseRelativeLayout mainRL;
	private ImageView adImg;
	private TextView titleTxt;
	private ImageView adMarkImg;
	/**
	 * Fixed 600 by 600 request size handed to setWidth and setHeight in initialize; the size
	 * actually shown is computed separately in showAdView.
	 */
	private static final int HEIGHT = 600;
	private static final int WIDTH = 600;
	/**
	 * Origin passed to showAtLocation. initialize resets both to 0, and showAdView computes its
	 * own local x and y, which update applies after the popup is shown.
	 */
	private int windowX;
	private int windowY;
	private static InterstitialAd _InterstitialAd;
	/**
	 * Title row height in dp, converted to px with DimenUtil.dp2px whenever the ad has a non-empty
	 * title.
	 */
	private int titleHeight = 20;
	/**
	 * Window alpha set on the activity while the popup is built; the dismiss listener puts it back
	 * to 1.
	 */
	private float alpha = 0.5f;
	/**
	 * Static, so a popup or dialog created by any instance is found and dismissed by dismiss and
	 * by the show paths.
	 */
	private static PopupWindow popupWindow;
	private static Dialog dialog;

	// 自适应广告大小，比例
	private static final float IMAGE_SCREEN_RATION = 0.8f;
	/**
	 * Used for the free side when the bitmap reports a zero or negative width or height.
	 */
	private static final float IMAGE_SCREEN_DEFAULT_RATION = 0.6f;
	/**
	 * Base close-button size in dp; setViewLayoutParas adds 2, giving an 18 dp square.
	 */
	private static final float IMAGE_CLOSE_RATION = 16f;

	/**
	 * Holds the requested orientation saved by noRotationScreen; restoreOrientationSetting writes
	 * it back when the popup is dismissed.
	 */
	private int activityOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

	/**
	 * Resets views, position and listener, so setAdListener must be called after this, not before.
	 */
	public void initialize(Activity activity, String applianceId, String advertisingSpaceId) {
		super.initialize(activity, AdEnum.AdType.INTERSTITIA_AD, applianceId, advertisingSpaceId);
		
		adImg = null;
		adMarkImg = null;
		windowX = 0;
		windowY = 0;
		adListener = null;
		mainRL = null;

		setWidth(WIDTH);
		setHeight(HEIGHT);
	}

	/**
	 * Public close path, also run by the close button: hides any shown window, then calls
	 * setAdCount(1) and setCarousel(false) before telling the listener.
	 */
	public void closeAd() {
		dismiss();
		setAdCount(1);
		setCarousel(false);
		if (adListener != null) {
			adListener.onAdClose();
		}
	}

	public void showAdAsDialog() {
		showAd();
		isShowAsDialog = true;
	}

	/**
	 * Posted through runMainUIThread because the popup and dialog must be dismissed on the UI
	 * thread; each is checked for null and for showing first.
	 */
	private void dismiss() {
		runMainUIThread(new Runnable() {
			@Override
			public void run() {
				if (popupWindow != null) {
					synchronized (popupWindow) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}

				if (dialog != null) {
					synchronized (dialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}

			}
		});
	}

	/**
	 * hasGDT true gives load type 0, false gives 1; any ad still on screen is dismissed before the
	 * new load.
	 */
	public void loadAd(boolean hasGDT) {
		dismiss();
		int type = 0;
		if(!hasGDT){
			type = 1;
		}
		super.loadAd(type);
	}
	
	public void loadAd() {
		dismiss();
		super.loadAd(0);
	}

	/**
	 * onAdOpen is sent as soon as carouselAd returns.
	 */
	public void showAd() {
		carouselAd();
		if (adListener != null) {
			adListener.onAdOpen();
		}
		isShowAsDialog = false;
	}

	@Override
	protected void showAdView(AdContent adContent) {
		String imgFilePath = adContent.getLocalImagePath();
		if (adContent.localImageIsExist()) {
			Bitmap adBitmap = BitmapFactory.decodeFile(imgFilePath);
			final Drawable adDrawable = new BitmapDrawable(adBitmap);
			if (adBitmap != null) {
				int widthAd = adBitmap.getWidth();
				int heightAd = adBitmap.getHeight();
				// 当前屏幕宽高
				DisplayMetrics metric = CommonUtil.windowDisplayMetrics(activity);
				int screenWidth = metric.widthPixels;
				int screenHeight = metric.heightPixels;

				AdLog.v(TAG, "screenWidth = " + screenWidth + ";screenHeight =" + screenHeight);

				int windowWidth;
				int windowHeight;
				// Landscape: height is 80% of the screen and width follows the image ratio; a wide
				// image whose width leaves less than about 20% of the screen free is refit to 80%
				// of the width. Example: a 1920x1080 screen and a 500x500 image give 864x864.
				if (screenWidth > screenHeight) {// 横屏

					windowHeight = (int) (screenHeight * IMAGE_SCREEN_RATION);
					if (heightAd <= 0 || widthAd <= 0) {
						windowWidth = (int) (screenWidth * IMAGE_SCREEN_DEFAULT_RATION);
					} else {
						windowWidth = windowHeight * widthAd / heightAd;
						int distance = (int) (screenWidth * (1 - IMAGE_SCREEN_RATION));
						if (widthAd > heightAd) { // 长图
							if (screenWidth - windowWidth < distance) {
								windowWidth = (int) (screenWidth * IMAGE_SCREEN_RATION);
								windowHeight = windowWidth * heightAd / widthAd;
							}
						}
					}
				} else {
					// Portrait mirrors this. Example: 1080x1920 screen, 600x1200 image: width 864,
					// height 864*1200/600 = 1728; 1920-1728 = 192 is below the margin of about
					// 384, so height becomes 1536 and width 1536*600/1200 = 768.
					windowWidth = (int) (screenWidth * IMAGE_SCREEN_RATION);
					if (heightAd <= 0 || widthAd <= 0) {
						windowHeight = (int) (screenHeight * IMAGE_SCREEN_DEFAULT_RATION);
					} else {
						windowHeight = windowWidth * heightAd / widthAd;
						int distance = (int) (screenHeight * (1 - IMAGE_SCREEN_RATION));
						if (heightAd > widthAd) { // 长图
							if (screenHeight - windowHeight < distance) {
								windowHeight = (int) (screenHeight * IMAGE_SCREEN_RATION);
								windowWidth = windowHeight * widthAd / heightAd;
							}
						}
					}
				}

				String sendTitle = "";
				int titleHeightPx = 0;
				if (adContent != null && adContent.getAdProtocol() != null) {
					sendTitle = adContent.getAdProtocol().getTitle();
				}

				if (!TextUtils.isEmpty(sendTitle)) {
					titleHeightPx = DimenUtil.dp2px(activity, titleHeight);
				}

				// The title row sits above the image, so the window grows by its height; with no
				// title this adds 0.
				windowHeight += titleHeightPx;

				Window window = activity.getWindow();
				WindowManager.LayoutParams lpWindow = window.getAttributes();
				int widthActivity = lpWindow.width;
				int heightActivity = lpWindow.height;

				AdLog.v(TAG, "widthActivity = " + widthActivity + ";heightActivity = " + heightActivity);

				// Centers the window; a width of 864 on a 1920 screen gives x = (1920-864)/2 =
				// 528.
				int windowX = (screenWidth - windowWidth) / 2;
				int windowY = (screenHeight - windowHeight) / 2;

				AdLog.v(TAG, "windowWidth = " + windowWidth + ";windowHeight = " + windowHeight);
				AdLog.v(TAG, "windowX = " + windowX + ";windowY = " + windowY);

				// Decided from the activity's own window attributes before the UI-thread work
				// runs.
				final boolean isDialog = isDialogActivity(screenWidth, screenHeight, widthActivity, heightActivity);
				final int finalWindowX = windowX;
				final int finalWindowY = windowY;
				final int finalWindowWidth = windowWidth;
				final int finalWindowHeight = windowHeight;
				final AdContent finalAdContent = adContent;
				// Layout and show are posted to the UI thread while the sizes are worked out on
				// the calling thread; super.showAdView runs without waiting for them.
				runMainUIThread(new Runnable() {
					@Override
					public void run() {
						// 设置控件布局参数
						setViewLayoutParas(adDrawable, finalWindowWidth, finalWindowHeight, finalAdContent);
						// 显示
						show(finalWindowWidth, finalWindowHeight, finalWindowX, finalWindowY, isDialog);
					}
				});

				super.showAdView(adContent);
			}
		}
	}

	/**
	 * True when the activity window width or height is WRAP_CONTENT, or when neither is
	 * MATCH_PARENT and the explicit size is smaller than the screen on either side. Example:
	 * attributes 800x600 on a 1920x1080 screen give true; MATCH_PARENT on either side with no
	 * WRAP_CONTENT gives false.
	 */
	private boolean isDialogActivity(int screenWidth, int screenHeight, int w, int h) {
		boolean isDialog = false;
		if (h == LayoutParams.WRAP_CONTENT || w == LayoutParams.WRAP_CONTENT) {
			isDialog = true;
		} else {
			if (h != LayoutParams.MATCH_PARENT && w != LayoutParams.MATCH_PARENT) {
				if (screenWidth > w || screenHeight > h) {
					isDialog = true;
				}
			}
		}
		return isDialog;
	}

	private void show(int windowWidth, int windowHeight, int x, int y, boolean isDialog) {
		if (isShowAsDialog || isDialog) {
			// 以dialog方式显示
			showAsDialog(windowWidth, windowHeight);
		} else {
			// 以悬浮窗方式显示
			setPopupWindow(windowWidth, windowHeight, x, y);
		}
	}

	/**
	 * The decor padding is zeroed so the content fills exactly the computed size. There is no dim
	 * and no cancel on outside touch. A dialog still showing is dismissed first, and the content
	 * leaves it.
	 */
	private void showAsDialog(int windowWidth, int windowHeight) {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		// A view that still has a parent cannot be set as content again, so mainRL is detached
		// from the previous dialog or popup first.
		if (mainRL.getParent() != null) {
			((ViewGroup) mainRL.getParent()).removeView(mainRL);
		}
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mainRL);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams winLayoutParams = win.getAttributes();
		winLayoutParams.width = windowWidth;
		winLayoutParams.height = windowHeight;
		win.setAttributes(winLayoutParams);
		win.getDecorView().setPadding(0, 0, 0, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setDimAmount(0);
		dialog.show();
		// Stored in the static field so dismiss and the next showAsDialog find it.
		this.dialog = dialog;
	}

	/**
	 * Rebuilds the popup around the current mainRL on every call, dismissing the old one first.
	 */
	private void setPopupWindow(int windowWidth, int windowHeight, int x, int y) {
		if (mainRL != null) {
			// 移除
			if (popupWindow != null) {
				synchronized (popupWindow) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}
			popupWindow = getPopupWindow(activity, mainRL, isClickOutSideCancle, alpha);
		}

		// 显示
		showPopupWindow();

		// showAtLocation placed the popup at the windowX and windowY fields; update then moves and
		// sizes it to the computed x, y and size. If it is not showing or the activity is
		// finishing, setCarousel(false) is called instead.
		boolean isUpdate = popupWindow != null && popupWindow.isShowing() && !activity.isFinishing();
		if (isUpdate) {
			popupWindow.update(x, y, windowWidth, windowHeight, true);
		} else {
			setCarousel(false);
		}
		mainRL.setVisibility(View.VISIBLE);
	}

	/**
	 * Rules refer to view ids, so the title and close ids are set before LEFT_OF is added; titleId
	 * comes from the clock cast to int and the close image takes titleId - 1. The title spans the
	 * top but stops left of the 18 dp close button, the image fills the area below the title, and
	 * the 30 by 10 dp mark sits bottom right.
	 */
	private void setViewLayoutParas(Drawable adDrawable, int windowWidth, int windowHeight, AdContent adContent) {
		// closeimg
		int closeImgHeightWidth = DimenUtil.dp2px(activity, IMAGE_CLOSE_RATION + 2);
		LayoutParams closeImgParams = new LayoutParams(closeImgHeightWidth, closeImgHeightWidth);
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		getCloseImg().setLayoutParams(closeImgParams);

		// title
		int titleHeightPx = DimenUtil.dp2px(activity, titleHeight);
		int fontSize = 12;
		String sendTitle = "";
		if (adContent != null && adContent.getAdProtocol() != null) {
			sendTitle = adContent.getAdProtocol().getTitle();
		}
		// Hidden unless the title is non-empty, and only a visible title gets a click handler at
		// the end.
		titleTxt.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(sendTitle)) {
			titleTxt.setText(sendTitle);
			titleTxt.setEllipsize(TextUtils.TruncateAt.END);
			titleTxt.setSingleLine(true);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setTextColor(activity.getResources().getColor(android.R.color.black));
		}

		final LayoutParams titleParams = new LayoutParams(windowWidth, titleHeightPx);

		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		titleTxt.setPadding(5 * 2, 5, 0, 0);

		titleTxt.setLayoutParams(titleParams);
		titleTxt.setTextSize(fontSize);

		int titleId = (int) System.currentTimeMillis();
		int closeImgId = titleId - 1;
		titleTxt.setId(titleId);
		getCloseImg().setId(closeImgId);

		titleParams.addRule(RelativeLayout.LEFT_OF, closeImgId);

		// mark
		int adMarkImgWidth = DimenUtil.dp2px(activity, 30);
		int adMarkImgHeight = DimenUtil.dp2px(activity, 10);
		LayoutParams adMarkImgParams = new LayoutParams(adMarkImgWidth, adMarkImgHeight);
		adMarkImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adMarkImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adMarkImg.setLayoutParams(adMarkImgParams);

		// adimg
		LayoutParams adImgParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		adImgParams.addRule(RelativeLayout.BELOW, titleId);
		adImg.setLayoutParams(adImgParams);
		adImg.setImageDrawable(adDrawable);

		// mainRL
		ViewGroup.LayoutParams mainParams = mainRL.getLayoutParams();
		if (mainParams == null) {
			mainParams = new ViewGroup.LayoutParams(windowWidth, windowHeight);
		}
		mainParams.width = windowWidth;
		mainParams.height = windowHeight;
		mainRL.setLayoutParams(mainParams);

		mainRL.setBackgroundColor(Color.rgb(222, 221, 221));

		// Both the image and a visible title open the ad through AdClick.
		adImg.setOnClickListener(new AdClick(activity, mainRL, this, adContent));
		if (titleTxt.getVisibility() == View.VISIBLE) {
			titleTxt.setOnClickListener(new AdClick(activity, mainRL, this, adContent));
		}
	}

	/**
	 * 获取一个popupwindow
	 * 
	 * @param activity
	 * @param layout
	 * @param isClickOutSideCancle
	 *            点击外面取消
	 * @param alpha
	 *            背景 透明度
	 */
	private PopupWindow getPopupWindow(final Activity activity, View layout, boolean isClickOutSideCancle, float alpha) {
		PopupWindow mPopupWindow = new PopupWindow(layout);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (isClickOutSideCancle) {
			mPopupWindow.setFocusable(true);// 设置弹窗是否获取焦点，true时为强制获取，false时为不强制
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha; // 背景透明度
		activity.getWindow().setAttributes(lp);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 恢复屏幕旋转
				restoreOrientationSetting();
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
			}
		});
		return mPopupWindow;
	}

	@Override
	public void setAdListener(AdListener adListener) {
		super.setAdListener(adListener);
	}

	/**
	 * Shows only when not already showing and the activity is not finishing, then locks rotation
	 * until the dismiss listener restores it.
	 */
	private void showPopupWindow() {
		if (popupWindow != null) {
			boolean isShow = !popupWindow.isShowing() && !activity.isFinishing();
			if (isShow) {
				popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, windowX, windowY);
				// 禁止旋转屏幕
				noRotationScreen();
			}
		}
	}

	/**
	 * Adds views in the order image, title, close button, mark, so later children draw above the
	 * image. The close button runs closeAd.
	 */
	private BaseRelativeLayout createView() {
		BaseRelativeLayout mainRL = new BaseRelativeLayout(activity);

		// 背景图
		adImg = new ImageView(activity);
		mainRL.addView(adImg);

		// title
		titleTxt = new TextView(activity);
		titleTxt.setVisibility(View.GONE);
		mainRL.addView(titleTxt);

		// close
		ImageView closeImg = new ImageView(activity);
		Drawable closeDrawable = ImageUtils.getDrawableFromAssets(activity, AdConfigConst.CIRCLE_CLOSE_IMG);
		closeImg.setImageDrawable(closeDrawable);
		closeImg.bringToFront();
		setCloseImg(closeImg);
		mainRL.addView(closeImg);

		// ad mark
		adMarkImg = new ImageView(activity);
		Drawable adMarkImgDrawable = ImageUtils.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_MARK_IMG);
		adMarkImg.setImageDrawable(adMarkImgDrawable);
		mainRL.addView(adMarkImg);

		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdLog.v(TAG, "onClick");
				closeAd();
			}
		});
		return mainRL;
	}

	@Override
	public void onAdDataLoadSuccess(List<AdContent> adContents, AdContent adContent, int adCount) {
		super.onAdDataLoadSuccess(adContents, adContent, adCount);
		mainRL = createView();
		if (adListener != null) {
			adListener.onLoadSuccess();
		}
	}

	/**
	 * Saves the current requested orientation, then locks to the one in effect: landscape stays
	 * landscape, anything else becomes portrait.
	 */
	private void noRotationScreen() {
		activityOrientation = activity.getRequestedOrientation();
		Resources resources = activity.getResources();

		Configuration configuration = resources.getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void restoreOrientationSetting() {
		activity.setRequestedOrientation(activityOrientation);
	}

}
