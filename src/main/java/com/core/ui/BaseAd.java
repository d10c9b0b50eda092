/*
 * Holds the shared state of an ad: the host activity, ids, type, sign, keyword, listeners, fetched
 * content list, reference width and height, and the close-button view a subclass registers. It
 * also provides thread helpers. runNewThread starts a new thread on each call, while
 * runMainUIThread and runMainUIThreadDelay post to the main looper through one lazily created
 * Handler.
 */
package com.core.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.core.AdConfigConst;
import com.core.content.AdContent;
import com.zenlara.sdk.adInterface.AdInternalnterface;
import com.zenlara.sdk.adInterface.AdListener;

import java.util.List;

public class BaseAd {
	/**
	 * Public so that callers and subclasses can invoke callbacks directly. Subclasses check it for
	 * null before each call.
	 */
	public AdListener adListener;
	public AdInternalnterface adInternalnterface;
	protected Activity activity;// ActivityInstance
	protected String sign;
	protected String adType;
	protected String applianceId;
	protected String advertisingSpaceId;// 广告空间ID
	protected List<AdContent> adContentList;

	protected String keyword = "";

	protected Thread carouselAdThread;

	/**
	 * Number of ads requested per load. It starts at GET_AD_NUM and can be changed with
	 * setAdvertisingNum.
	 */
	protected int advertisingNum = AdConfigConst.GET_AD_NUM;

	private View closeImg;
	private int adCount;

	/**
	 * Zero until a subclass calls setWidth and setHeight, as BannerAd's initialize does with
	 * 640x90.
	 */
	private int width = 0;
	private int height = 0;

	public void setAdvertisingNum(int advertisingNum) {
		this.advertisingNum = advertisingNum;
	}

	/** 轮播广告 */
	private boolean isCarousel = false;
	public String activityWebClassName = "";

	public String getActivityWebClassName() {
		// TextUtils.isEmpty covers both null and empty strings, so clearing the name restores the
		// default.
		if (TextUtils.isEmpty(activityWebClassName)) {
			return AdConfigConst.DEFAULT_ACTIVITYWEB_CLASSNAME;
		}
		return activityWebClassName;
	}

	public void setActivityWebClassName(String activityWebClassName) {
		this.activityWebClassName = activityWebClassName;
	}

	public View getCloseImg() {
		return closeImg;
	}

	public void setCloseImg(View closeImg) {
		this.closeImg = closeImg;
	}

	public int getAdCount() {
		return adCount;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	private Handler handler;

	protected void runMainUIThread(Runnable runnable) {
		// The Handler is built on the main looper on first use, so these helpers work from any
		// thread. Both posting methods share it.
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}

	protected void runNewThread(Runnable runnable) {
		// There is no pooling: every call creates and starts a new thread.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	protected void runMainUIThreadDelay(Runnable runnable, long delayedTime) {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}
		handler.postDelayed(runnable, delayedTime);
	}

	/**
	 * 内部接口
	 * 
	 * @param adInternalnterface
	 */
	public void setAdInternaInterface(AdInternalnterface adInternalnterface) {
		this.adInternalnterface = adInternalnterface;
	}

	/**
	 * 设置回调监听
	 * 
	 * @param adListener
	 */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 绑定Activity
	 * 
	 * @param activity
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 设置广告类型：开屏/插屏/banner...
	 * 
	 * @param adType
	 */
	public void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * 设置应用ID
	 * 
	 * @param applianceId
	 */
	public void setApplianceId(String applianceId) {
		this.applianceId = applianceId;
	}

	/**
	 * 设置广告空间ID
	 * 
	 * @param advertisingSpaceId
	 */
	public void setAdvertisingSpaceId(String advertisingSpaceId) {
		this.advertisingSpaceId = advertisingSpaceId;
	}

	/**
	 * 设置签名标识
	 * 
	 * @param sign
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	/** 获取请求广告结果集 */
	public List<AdContent> getAdContentList() {
		return adContentList;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public void setCarousel(boolean isCarousel){
		this.isCarousel=isCarousel;
	}

	public boolean getCarousel(){
		return isCarousel;
	}

}
