/*
 * Declares one call that turns a Request into a NetworkResponse or throws VolleyError.
 */
package com.core.http.client;

/**
 * @description: 简单实现网络请求
 */
public interface Network {

    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
