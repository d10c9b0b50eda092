/*
 * Base HTTP helper. Each call wraps a URL and a callback in an anonymous CallBackRequest and adds
 * it to the shared RequestQueue, so the network work runs on a worker thread and the callback runs
 * on the main thread. Subclasses supply the parsing, and CallBackRequest turns every error into a
 * single onErrorResponse call.
 */
package com.core.http.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.http.HttpEnum;
import com.core.http.client.NetworkResponse;
import com.core.http.client.Request;
import com.core.http.client.RequestQueue;
import com.core.http.client.Response;
import com.core.http.client.VolleyError;
import com.core.http.response.comm.HttpResponseCallBack;
import com.core.http.response.comm.ImageHttpResponseCallBack;
import com.core.http.response.comm.TextHttpResponseCallBack;

import java.nio.charset.StandardCharsets;

/**
 * HTTP请求：请求在工作线程执行，回调在主线程
 */
public class HttpRequest {

    /**
     * Kept for subclasses; the methods in this class do not use it.
     */
    protected Context context;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * 下载图片，成功返回Bitmap
     */
    public void getDownloadImage(String url, final ImageHttpResponseCallBack callBack) {
        RequestQueue.getInstance().add(new CallBackRequest<Bitmap>(Request.Method.GET, url, null, callBack) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                // decodeByteArray returns null for bytes that are not an image, such as a text
                // page sent with status 200. That case becomes an error with no networkResponse,
                // so the callback gets REQUEST_ERROE and the error's text.
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
                if (bitmap == null) {
                    return Response.error(new VolleyError("not an image: " + getUrl()));
                }
                return Response.success(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap response) {
                callBack.onResponse(response);
            }
        });
    }

    /**
     * 文本请求，body为null时GET
     */
    protected void sendText(int method, String url, byte[] body, final TextHttpResponseCallBack callBack) {
        RequestQueue.getInstance().add(new CallBackRequest<String>(method, url, body, callBack) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is always decoded as UTF-8, whatever charset the response headers
                // declare.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
            }

            @Override
            protected void deliverResponse(String response) {
                callBack.onSuccessResponse(response);
            }
        });
    }

    /**
     * 错误统一交给回调：有服务器返回时带上其状态码和内容
     */
    protected abstract static class CallBackRequest<T> extends Request<T> {

        private final HttpResponseCallBack callBack;

        public CallBackRequest(int method, String url, byte[] body, HttpResponseCallBack callBack) {
            super(method, url, body);
            this.callBack = callBack;
        }

        @Override
        public void deliverError(VolleyError error) {
            // When the error carries a response, the callback gets its status and body text;
            // BasicNetwork builds ServerError from one for non-2xx replies, so a 500 gives status
            // 500. Timeouts and connection or parse errors carry none and map to REQUEST_ERROE
            // with the error's string form.
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                callBack.onErrorResponse(response.statusCode, new String(response.data, StandardCharsets.UTF_8), error);
            } else {
                callBack.onErrorResponse(HttpEnum.HttpStatus.REQUEST_ERROE.getValue(), String.valueOf(error), error);
            }
        }
    }
}
