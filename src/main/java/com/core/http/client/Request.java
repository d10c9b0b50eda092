/*
 * Describes one HTTP call for RequestQueue. BasicNetwork reads the method, URL, body, content type
 * and retry policy. A subclass parses the NetworkResponse on a worker thread, and HandlerDelivery
 * hands the result or error back on the main thread.
 */
package com.core.http.client;

/**
 * 网络请求基类：地址、方法、请求体和重试策略，结果由子类解析并分发
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final byte[] body;
    /**
     * Each request owns its own policy, so timeout doubling and retry counts never carry over to
     * another request.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy();

    /**
     * @param body POST的请求体，GET时为null
     */
    public Request(int method, String url, byte[] body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * 在工作线程解析网络返回
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * 在主线程分发解析后的结果
     */
    protected abstract void deliverResponse(T response);

    /**
     * 在主线程分发错误
     */
    public abstract void deliverError(VolleyError error);
}
