/*
 * Shows one banner image ad inside a host ViewGroup and reloads it on a timer. initialize stores
 * the container and resets state. Each loadAd variant asks the base class for data and starts a
 * background polling thread. When data arrives, onAdDataLoadSuccess stores the content and calls
 * showAd, which scales the cached local image on the calling thread and posts the view building to
 * the main thread. isLoop is set by load results and cleared by the close button, and it decides
 * whether the poller requests a new ad once refreshRate seconds have passed.
 */
package com.core.ui;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.AdConfigConst;
import com.core.AdEnum;
import com.core.AdLog;
import com.core.ErrorMsg;
import com.core.content.AdClick;
import com.core.content.AdContent;
import com.core.http.paras.RequestAdParas;
import com.core.utils.CommonUtil;
import com.core.utils.DimenUtil;
import com.core.utils.ImageUtils;
import com.zenlara.sdk.adInterface.AdListener;
import com.zenlara.sdk.adInterface.BannerAdInterface;

import java.util.List;

public class BannerAd extends AbstractAd implements BannerAdInterface {

	private static final String TAG = "BannerAd";

	/**
	 * Fraction of the layout width that must stay free beside the scaled image before the title
	 * text is shown next to it.
	 */
	public static final float WIDTH_RATIO = 0.3f;

	private static final float IMAGE_SCRREN_RATION = 0.2f;

	private static final int MIN_WIDTH = 450;

	/**
	 * Reload period in seconds. getRefreshRate converts it to milliseconds, so the clamped range
	 * of 30–120 gives 30000–120000 ms.
	 */
	private int refreshRate = AdConfigConst.BANNERAD_DEFAULT_REFRESH;

	private BaseRelativeLayout mainRL;// 父容器布局
	private ImageView adMarkImg;// 广告标识
	private ImageView adImg;// 广告图片
	private AdContent adContent;
	/**
	 * When false, setViewLayoutParas still builds and attaches the banner but leaves it GONE.
	 * initialize resets it, and only the no-argument and boolean loadAd variants set it.
	 */
	private boolean isDisplayLoadData = false;
	/**
	 * Decides whether the polling thread reloads. Load success and load failure both set it, while
	 * the close button and setLoop(false) clear it.
	 */
	private boolean isLoop = false;
	private volatile boolean isLoopRunning = false;
	/**
	 * Time of the last reload in milliseconds, written only by the polling thread.
	 */
	private long lastShowAdTimes = 0;
	private TextView titleView;
	private ViewGroup viewGroup;

	/**
	 * Reference banner size of 640x90. Its ratio sets the scaled layout height, and initialize
	 * passes it to setWidth and setHeight.
	 */
	private static final int WIDTH = 640;
	private static final int HEIGHT = 90;

	/**
	 * Records that the caller chose the close-button visibility through setShowCloseButton. Until
	 * then, setCloseImageVisible decides it.
	 */
	private boolean isSetShowCloseButton = false;
	private boolean isShowCloseButton = false;

	public int getRefreshRate() {
		return refreshRate * 1000;
	}

	/**
	 * 设置SDK视图
	 * 
	 * @param viewGroup
	 */
	public void initialize(Activity activity, ViewGroup viewGroup, String applianceId, String advertisingSpaceId) {

		super.initialize(activity, AdEnum.AdType.BANNER_AD, applianceId, advertisingSpaceId);
		this.viewGroup = viewGroup;
		// The next showAdView builds fresh views. The container keeps its old children until then.
		mainRL = null;
		adMarkImg = null;
		adImg = null;

		adContent = null;

		isDisplayLoadData = false;
		isSetShowCloseButton=false;
		isShowCloseButton=false;

		setWidth(WIDTH);
		setHeight(HEIGHT);
	}

	@Override
	public void loadAd(int SDKTYPE) {
		super.loadAd(SDKTYPE);
		// Starts polling after the request so that reloads continue. This overload leaves
		// isDisplayLoadData unchanged.
		loopLoadData();
	}

	/**
	 * A false isLoader requests SDK type 1, otherwise type 0. Unlike loadAd(int), this sets
	 * isDisplayLoadData, so the image is laid out and shown.
	 */
	public void loadAd(boolean isLoader) {
		isDisplayLoadData = true;
		int sdk_type = 0;
		if (!isLoader) {
			sdk_type = 1;
		}
		super.loadAd(sdk_type);
		loopLoadData();
	}

	public void loadAd() {
		isDisplayLoadData = true;
		super.loadAd(0);
		loopLoadData();
	}

	public void showAd() {
		try {
			// With no stored content, only onAdOpen fires. Any exception while building the view
			// is reported as a ServerError load failure, and onAdOpen is not called.
			if (adContent != null) {
				showAdView(adContent);
			}

			if (adListener != null) {
				adListener.onAdOpen();
			}
		} catch (Exception e) {
			if (adListener != null) {
				adListener.onLoadFail(ErrorMsg.ServerError.getCode(), ErrorMsg.ServerError.getMessage());
			}
		}
	}

	private BaseRelativeLayout createView() {
		// Each call builds a new container with the image, close button, ad mark and title as
		// children, added in that order. Layout params are applied later in setViewLayoutParas.
		final BaseRelativeLayout mainRL = new BaseRelativeLayout(activity);
		adImg = new ImageView(activity);
		mainRL.addView(adImg);
		mainRL.setBackgroundColor(Color.rgb(222, 221, 221));
		adImg.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView closeImg = new ImageView(activity);
		Drawable closeDrawable = ImageUtils.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_CLOSE_IMG);
		closeImg.setImageDrawable(closeDrawable);
		setCloseImg(closeImg);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainRL.setVisibility(View.GONE);
				// Clearing isLoop stops the poller from requesting again until a load result or
				// setLoop sets it back.
				BannerAd.this.mainRL = null;
				isLoop = false;

				if (adListener != null) {
					adListener.onAdClose();
				}
			}
		});
		mainRL.addView(closeImg);

		adMarkImg = new ImageView(activity);
		Drawable adMarkDrawable = ImageUtils.getDrawableFromAssets(activity, AdConfigConst.SSP_AD_MARK_IMG);

		adMarkImg.setImageDrawable(adMarkDrawable);
		mainRL.addView(adMarkImg);
		titleView = new TextView(activity);
		mainRL.addView(titleView);
		return mainRL;
	}

	@Override
	protected void showAdView(final AdContent adContent) {
		String localImagePath = adContent.getLocalImagePath();

		// Without a cached local image nothing is drawn, and the base showAdView is not called
		// either.
		if (!adContent.localImageIsExist()) {
			return;
		}
		final Bitmap tempBitmap = BitmapFactory.decodeFile(localImagePath);

		int adImageWidth = WIDTH;
		int adImageHeight = HEIGHT;
		DisplayMetrics metric = CommonUtil.windowDisplayMetrics(activity);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）

		// The maximum height keeps the 640:90 ratio of the shorter screen side. In portrait at
		// 1080x1920, max = 1080*90/640 = 151 and layoutHeight = 90*1080/640 = 151. In landscape at
		// 1920x1080, layoutHeight = 90*1920/640 = 270, which is capped to 151.
		int adImageMaxHeight = getAdImageMaxHeight(screenWidth);
		int layoutWidth = screenWidth;
		if (screenHeight < screenWidth) {
			adImageMaxHeight = getAdImageMaxHeight(screenHeight);
		}
		int layoutHeight = adImageMaxHeight;
		if (adImageWidth > 0) {
			// 按比例缩放widht=640,height=90;
			layoutHeight = adImageHeight * layoutWidth / adImageWidth;
			if (layoutHeight > adImageMaxHeight) {
				layoutHeight = adImageMaxHeight;
			}
		}

		// Scaling happens before posting, so the main thread only assigns the finished drawable.
		final Bitmap adBitmap = ImageUtils.bannerZoomImage(tempBitmap, layoutWidth, layoutHeight);

		final Drawable adDrawable = new BitmapDrawable(adBitmap);
		
		final int width = layoutWidth;
		final int height = layoutHeight;
		// The bitmap's own size can differ from the layout size. setViewLayoutParas uses it to
		// size the image view and to decide whether to show the title.
		final int imageHeight = adBitmap.getHeight();
		final int imageWidth = adBitmap.getWidth();
		// View creation and layout must run on the main thread, so they are posted through the
		// shared handler. super.showAdView below runs at once, before the posted work.
		runMainUIThread(new Runnable() {
			public void run() {
				setViewLayoutParas(adDrawable, width, height, adContent, imageWidth, imageHeight);
			}
		});
		super.showAdView(adContent);
	}

	/**
	 * Runs on the main thread. It replaces whatever the container held with a new banner. The
	 * banner stays GONE unless isDisplayLoadData is set.
	 */
	private void setViewLayoutParas(Drawable adDrawable, int width, int height, AdContent adContent, int imageWidth,
			int imageHeight) {
		mainRL = createView();
		if (viewGroup != null) {
			// Removes any earlier banner or other child so that the container holds only this
			// banner.
			viewGroup.removeAllViews();
			viewGroup.addView(mainRL);
		}
		mainRL.setVisibility(View.GONE);
		int closeImgHeightWidth = DimenUtil.dp2px(activity, 15);
		int margin = DimenUtil.dp2px(activity, 3);
		RelativeLayout.LayoutParams closeParas = new RelativeLayout.LayoutParams(closeImgHeightWidth, closeImgHeightWidth);
		closeParas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeParas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		getCloseImg().setLayoutParams(closeParas);

		// A newly created view has no layout params, so a new one is made with the computed size.
		ViewGroup.LayoutParams mainParas = mainRL.getLayoutParams();
		if (mainParas == null) {
			mainParas = new ViewGroup.LayoutParams(width, height);
		}
		mainParas.width = width;
		mainParas.height = height;
		// 设置广告标识显示
		int adMarkWidth = DimenUtil.dp2px(activity, 33);
		int adMarkHeight = DimenUtil.dp2px(activity, 12);
		RelativeLayout.LayoutParams adMarkImgParas = new RelativeLayout.LayoutParams(adMarkWidth, adMarkHeight);
		adMarkImgParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		adMarkImgParas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		adMarkImg.setLayoutParams(adMarkImgParas);

		mainRL.setLayoutParams(mainParas);
		if (isDisplayLoadData) {
			RelativeLayout.LayoutParams adParas = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			// A fixed id lets the title's RIGHT_OF rule refer to the image view.
			int adImgId = Integer.MAX_VALUE;
			adImg.setId(adImgId);

			boolean isShowTitle = false;
			// 显示标题
			if (((float) (width - imageWidth) / width) > WIDTH_RATIO) {
				isShowTitle = true;
			}

			if (isShowTitle) {
				RelativeLayout.LayoutParams titleParas = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				titleParas.addRule(RelativeLayout.RIGHT_OF, adImgId);
				titleView.setLayoutParams(titleParas);
				titleView.setGravity(Gravity.CENTER);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				int fontSize = 15;
				titleView.setTextSize(fontSize);
				titleView.setTextColor(activity.getResources().getColor(android.R.color.black));
				String title = "";
				if (adContent != null) {
					if (adContent.getAdProtocol() != null) {
						title = adContent.getAdProtocol().getTitle();
					}
				}
				// A null or empty title falls back to a fixed prompt text.
				if (TextUtils.isEmpty(title)) {
					title = "更多精彩内容，请立即点击！";
				}
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
				// The title and the image each get their own click handler, bound to this banner
				// and its content.
				titleView.setOnClickListener(new AdClick(activity, mainRL, this, adContent));
				adParas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				titleView.setVisibility(View.GONE);
				mainRL.removeView(titleView);
				adParas.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

			adImg.setLayoutParams(adParas);
			adImg.setImageDrawable(adDrawable);
			adImg.setOnClickListener(new AdClick(activity, mainRL, this, adContent));

			mainRL.setVisibility(View.VISIBLE);
		}
		
		// The caller's explicit choice from setShowCloseButton overrides the content-driven
		// visibility.
		if(!isSetShowCloseButton){
			setCloseImageVisible(getCloseImg(),adContent);
		}else{
			int visibility = View.VISIBLE;
			if(!isShowCloseButton){
				visibility = View.GONE;
			}
			getCloseImg().setVisibility(visibility);
		}
	}

	/**
	 * Polls every 3 s until the activity is null or finishing. It reloads only when isLoop is true
	 * and a full refresh period has passed since the last load. Closing the banner stops the
	 * reloads, but the thread keeps polling. Only one such thread runs at a time, however often
	 * loadAd is called.
	 */
	private void loopLoadData() {
		if (isLoopRunning) {
			return;
		}
		isLoopRunning = true;
		runNewThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Starting the clock here makes the first reload wait a full refresh period
					// after loadAd.
					lastShowAdTimes = System.currentTimeMillis();
					while (activity != null && (!activity.isFinishing())) {
						long currentTimes = System.currentTimeMillis();
						// The check runs every 3 s, so a reload can fire up to about 3 s after the
						// period ends.
						if ((currentTimes - lastShowAdTimes) >= getRefreshRate() && isLoop) {
							loadAdData(RequestAdParas.getSdkType(0));
							AdLog.v(TAG, "请求新广告，loadAdData执行完毕");
							lastShowAdTimes = currentTimes;
						}
						Thread.sleep(3000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reset once the loop ends, whether the activity is gone or finishing or an
				// exception occurred, so that a later loadAd can start a new thread.
				isLoopRunning = false;
			}
		});
	}

	@Override
	public void onAdDataLoadSuccess(List<AdContent> adContentList, AdContent adContent, int adCount) {
		super.onAdDataLoadSuccess(adContentList, adContent, adCount);
		this.adContent = adContent;
		// The server's show time is used only while refreshRate still equals the default. An
		// earlier setRefreshRate call with another value is therefore kept, and setRefreshRate
		// clamps the server value.
		if (refreshRate == AdConfigConst.BANNERAD_DEFAULT_REFRESH) {
			setRefreshRate(this.adContent.getShowTimes());
		}
		if (adListener != null) {
			adListener.onLoadSuccess();
		}
		showAd();
		// Set after showing, so the poller reloads only once a result has arrived.
		isLoop = true;
	}

	@Override
	public void onAdDataLoadFail(int errorCode, String errorMsg, Throwable arg) {
		if (adListener != null) {
			adListener.onLoadFail(errorCode, errorMsg);
		}
		// Failure also re-enables reloads, so the poller retries after the next refresh period.
		isLoop = true;
	}

	/**
	 * 广告轮询频次
	 * 
	 * @param refreshRate
	 */
	public void setRefreshRate(int refreshRate) {
		// Clamps the value to 30–120 seconds: 10 becomes 30 and 200 becomes 120.
		if (refreshRate < 30) {
			refreshRate = 30;
		} else if (refreshRate > 120) {
			refreshRate = 120;
		}
		this.refreshRate = refreshRate;
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}
	
	/**
	 * 是否设置显示关闭按钮
	 * @param isShowCloseButton
	 */
	public void setShowCloseButton(boolean isShowCloseButton){
		// Once this is called, setViewLayoutParas uses this flag instead of setCloseImageVisible.
		// initialize resets both fields.
		this.isSetShowCloseButton=true;
		this.isShowCloseButton=isShowCloseButton;
		
	}
	
	@Override
	public void setAdListener(AdListener adListener) {
		super.setAdListener(adListener);
	}
	
    private int getAdImageMaxHeight(int screenWidth){
    	// Integer division truncates: 1080*90/640 = 97200/640 = 151.
    	int maxHeight = ( screenWidth * HEIGHT ) / WIDTH;
    	return maxHeight;
    }
}
