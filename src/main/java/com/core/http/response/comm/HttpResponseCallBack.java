package com.core.http.response.comm;

/**
 * HTTP返回回调接口
 */
public interface HttpResponseCallBack {
	/**
	 * 请求错误返回
	 * @param status 响应状态
	 * @param responseString 响应消息
	 * @param throwable 异常
	 */
	void onErrorResponse(int status, String responseString, Throwable throwable);
}
