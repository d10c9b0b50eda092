/*
 * Base error of the HTTP client. Only the NetworkResponse constructor fills networkResponse, which
 * HttpRequest uses to report the server's status and body.
 */
package com.core.http.client;

/**
 * 请求错误基类，服务器有返回时带上该返回
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
