package com.core.http.response.comm;

import android.graphics.Bitmap;

/**
 * 图片类型响应消息回调接口
 */
public interface ImageHttpResponseCallBack extends HttpResponseCallBack {
	/**
	 * 返回图片类型数据
	 * @param btp 图片数据
	 */
	void onResponse(Bitmap btp);
}
