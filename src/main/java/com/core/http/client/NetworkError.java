/*
 * VolleyError for network-layer failures, optionally wrapping the underlying cause.
 */
package com.core.http.client;

/**
 * 网络层错误
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
