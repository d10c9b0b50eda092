/*
 * Shows a splash ad image inside a caller-supplied container with a per-second countdown and a
 * caller-supplied skip view. initialize records the container, hides the skip view, registers a
 * one-time pre-draw listener that captures the container size, and starts the load. On load
 * success the content is stored, showAdView scales the image to the container and posts
 * setViewLayoutParas, which adds the view tree to the container the first time, and showAd starts
 * the countdown thread. The skip click and that thread share isSkip.
 */
package com.core.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.core.AdConfigConst;
import com.core.AdEnum;
import com.core.ErrorMsg;
import com.core.content.AdClick;
import com.core.content.AdContent;
import com.core.utils.DimenUtil;
import com.core.utils.ImageUtils;
import com.zenlara.sdk.adInterface.SplashAdInterface;
import com.zenlara.sdk.adInterface.SplashAdListener;

import java.util.List;

/**
 * 开屏广告
 */
public class SplashAd extends AbstractAd implements SplashAdInterface {
	private final static String TAG = "GSplashAd";

	/**
	 * Written by the skip click on the UI thread and read by the countdown thread, hence volatile.
	 */
	private volatile boolean isSkip = false;

	private BaseRelativeLayout mainRL;
	private ImageView adImg;
	private ImageView adMarkImg;
	private TextView adTextView;
	private View skipView;
	/**
	 * Current ad, read by the pre-draw listener and the countdown thread; null until a load
	 * succeeds.
	 */
	private AdContent adContent;
	private ViewGroup viewGroup;
	private int logoHeight = 80;
	private SplashAdListener splashAdListener;
	/**
	 * Fixed 640 by 960 request size passed to setWidth and setHeight; the size shown comes from
	 * the container.
	 */
	private static final int HEIGHT = 960;
	private static final int WIDTH = 640;

	/**
	 * Container size in px, zero until the pre-draw listener measures it; showAdView draws nothing
	 * while either is zero.
	 */
	private int containerWidth = 0;
	private int containerHeight = 0;

	/**
	 * skipView must not be null because it is hidden unconditionally. The load starts at the end,
	 * after the listener and container are set.
	 */
	public void initialize(Activity activity, ViewGroup adContainer, String applianceId, String advertisingSpaceId, View skipView, SplashAdListener splashAdListener) {
		super.initialize(activity, AdEnum.AdType.SPLASH_AD, applianceId, advertisingSpaceId);

		if (adContainer != null) {
			this.viewGroup = adContainer;
			ViewTreeObserver viewTreeObserver = adContainer.getViewTreeObserver();
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (viewTreeObserver.isAlive()) {
						viewTreeObserver.removeOnPreDrawListener(this);
					}
					if (containerWidth == 0 && containerHeight == 0) {
						containerWidth = adContainer.getWidth();
						containerHeight = adContainer.getHeight();
						showAdView(adContent);
					}
					return true;
				}
			});
		}

		this.skipView = skipView;

		this.splashAdListener = splashAdListener;

		this.skipView.setVisibility(View.GONE);

		adImg = null;
		adMarkImg = null;
		adTextView = null;
		mainRL = null;
		isSkip = false;
		adContent = null;

		setWidth(WIDTH);
		setHeight(HEIGHT);

		setAdListener(splashAdListener);

		loadAd();
	}

	/**
	 * hasGDT true gives load type 0, false gives 1.
	 */
	public void loadAd(boolean hasGDT) {
		int type = 0;
		if(!hasGDT){
			type = 1;
		}
		super.loadAd(type);
	}
	
	
	public void loadAd() {
		super.loadAd(0);
	}

	/**
	 * Without a listener nothing happens here, so no countdown and no close are sent.
	 */
	public void showAd() {
		if (splashAdListener != null) {

			splashAdListener.onAdOpen();

			// Each second until a skip the remaining showTimes is reported on the UI thread, then
			// decremented.
			// Example: 3 gives countdown calls 3, 2, 1, then a close after about 3 s.
			carouselAdThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (adContent != null) {
							while (adContent.getShowTimes() > 0 && !isSkip) {

								if (splashAdListener != null) {
									runMainUIThread(new Runnable() {
										@Override
										public void run() {
											if (adContent != null && !isSkip) {
												splashAdListener.onAdCountdown(adContent.getShowTimes());
											}
										}
									});
								}

								// 秒
								Thread.sleep(1000 * 1);

								if (adContent != null) {
									adContent.subShowTimes();
								}

							}
						}

						// A skip already sent onAdClose from the click handler, so the thread
						// sends it only when not skipped.
						if (!isSkip) {
							runMainUIThread(new Runnable() {
								@Override
								public void run() {
									splashAdListener.onAdClose();
								}
							});
						}

					} catch (Exception e) {
						// If the thread is interrupted during sleep it ends here, without a
						// countdown or close call.
						e.printStackTrace();
					}
				}
			});
			carouselAdThread.start();
		}
	}

	private BaseRelativeLayout createView() {
		BaseRelativeLayout mainRL = new BaseRelativeLayout(activity);

		mainRL.setBackgroundColor(Color.rgb(240, 240, 240));

		// 背景图
		adImg = new ImageView(activity);
		mainRL.addView(adImg);

		// ad mark
		adMarkImg = new ImageView(activity);
		Drawable adMarkImgDrawable = ImageUtils.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_MARK_IMG);
		adMarkImg.setImageDrawable(adMarkImgDrawable);
		mainRL.addView(adMarkImg);

		return mainRL;
	}

	@Override
	protected void showAdView(final AdContent adContent) {
		if (adContent != null) {
			if (containerHeight > 0 && containerWidth > 0) {

				String imgFilePath = adContent.getLocalImagePath();

				if (adContent.localImageIsExist()) {
					// 当前容器宽高
					int width = containerWidth;
					int height = containerHeight;

					// splashZoomImage fits the decoded bitmap to the container size; its resulting
					// height becomes the image view's height.
					final Bitmap adBitmap = ImageUtils.splashZoomImage(BitmapFactory.decodeFile(imgFilePath), width, height);

					final Drawable adDrawable = new BitmapDrawable(adBitmap);

					final int finalWidthAd = adBitmap.getWidth();
					final int finalHeightAd = adBitmap.getHeight();

					// 设置控件布局参数
					final int finalWidth = width;
					final int finalHeight = height;
					runMainUIThread(new Runnable() {
						@Override
						public void run() {
							setViewLayoutParas(adDrawable, finalWidth, finalHeight, adContent, finalWidthAd, finalHeightAd);
						}
					});

					super.showAdView(adContent);

				}
			}
		}
	}

	private void setViewLayoutParas(Drawable adDrawable, int width, int height, AdContent adContent, int adWidth, int adHeight) {
		// The view tree is created and added to the container once; later calls only update layout
		// params.
		if (mainRL == null) {
			mainRL = createView();
			if (viewGroup != null) {
				viewGroup.addView(mainRL);
			}
		}

		// mainRL
		ViewGroup.LayoutParams mainParams = mainRL.getLayoutParams();
		if (mainParams == null) {
			mainParams = new ViewGroup.LayoutParams(width, height);
		}
		mainParams.width = width;
		mainParams.height = height;

		mainRL.setGravity(Gravity.TOP);

		// ad mark
		LayoutParams adMarkImgParams;
		int adMarkImgWidth = DimenUtil.dp2px(activity, 33);
		int adMarkImgHeight = DimenUtil.dp2px(activity, 12);
		adMarkImgParams = new LayoutParams(adMarkImgWidth, adMarkImgHeight);

		adMarkImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adMarkImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adMarkImg.setLayoutParams(adMarkImgParams);

		// adimg
		LayoutParams adImgParams = new LayoutParams(width, adHeight);
		adImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		adImg.setLayoutParams(adImgParams);
		adImg.setScaleType(ImageView.ScaleType.FIT_XY);
		adImg.setImageDrawable(adDrawable);

		adImg.setOnClickListener(new AdClick(activity, mainRL, this, adContent));
	}

	@Override
	public void onAdDataLoadSuccess(List<AdContent> adContents, AdContent currentContent, int adCount) {
		super.onAdDataLoadSuccess(adContents, currentContent, adCount);
		// With no content the error is logged and the listener gets onLoadFail; the skip view stays
		// hidden.
		if (currentContent == null) {
			try {
				throw new Exception("adContent is null");
			} catch (Exception e) {
				e.printStackTrace();
				onAdDataLoadFail(ErrorMsg.GetADError.getCode(), ErrorMsg.GetADError.getMessage(), e);
				return;
			}
		}
		this.adContent = currentContent;

		splashAdListener.onLoadSuccess();

		// showAdView does nothing here if the container is not measured yet, and the pre-draw
		// listener shows the ad later; the countdown starts either way.
		showAdView(currentContent);
		showAd();

		skipView.setVisibility(View.VISIBLE);
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close is sent before isSkip is set; isSkip then stops the countdown loop and its
				// own close call.
				if (splashAdListener != null) {
					splashAdListener.onAdClose();
					isSkip = true;
				}
			}
		});
	}

}
