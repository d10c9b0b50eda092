/*
 * Moves a finished request's outcome onto the main thread. Each post creates a Handler on the main
 * looper and queues a task that calls deliverResponse on success or deliverError otherwise, then
 * runs the optional runnable. postError wraps the error in Response.error, so errors take the same
 * path as results.
 */
package com.core.http.client;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程分发请求结果
 */
public class HandlerDelivery implements ResponseDelivery {

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (response.isSuccess()) {
                    ((Request<Object>) request).deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error));
    }
}
