/*
 * Raw HTTP result built by BasicNetwork: the status code, the body bytes (an empty array rather
 * than null there) and one value per header name.
 */
package com.core.http.client;

import java.util.Map;

/**
 * 一次HTTP请求的原始返回：状态码、数据和头信息
 */
public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
