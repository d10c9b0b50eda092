package com.core.http.response.comm;

/**
 * 二进制类型响应消息回调接口
 */
public interface BinaryHttpResponseCallBack extends HttpResponseCallBack {
	/**
	 * 返回二进制数据
	 * @param bytes 二进制数据
	 */
	void onResponse(byte[] bytes);
}
