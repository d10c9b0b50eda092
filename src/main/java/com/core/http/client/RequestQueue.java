/*
 * Process-wide queue that runs each added request on a fixed pool of four worker threads. Each
 * request goes through the network fetch, then the subclass's parse, then delivery to the main
 * thread through HandlerDelivery. getInstance is synchronized, so concurrent first calls share one
 * instance.
 */
package com.core.http.client;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：在工作线程执行请求，结果交给主线程分发
 */
public class RequestQueue {

    private static final int THREAD_POOL_SIZE = 4;

    private static RequestQueue instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    private final Network network = new BasicNetwork();
    private final ResponseDelivery delivery = new HandlerDelivery();

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(final Request<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkResponse networkResponse = network.performRequest(request);
                    delivery.postResponse(request, request.parseNetworkResponse(networkResponse));
                } catch (VolleyError error) {
                    // VolleyError must be caught before Exception, since it is an Exception.
                    // Otherwise it would be wrapped again and lose its networkResponse.
                    delivery.postError(request, error);
                } catch (Exception e) {
                    // Any other failure, such as a runtime exception in parseNetworkResponse, is
                    // wrapped so that the request still gets deliverError.
                    delivery.postError(request, new VolleyError(e));
                }
            }
        });
    }
}
