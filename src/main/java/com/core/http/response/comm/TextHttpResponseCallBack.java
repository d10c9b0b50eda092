package com.core.http.response.comm;

/**
 * 字符串类型响应消息回调接口
 */
public interface TextHttpResponseCallBack extends HttpResponseCallBack {
    /**
     * 成功返回
     * @param response 响应信息
     */
    void onSuccessResponse(String response);
}
