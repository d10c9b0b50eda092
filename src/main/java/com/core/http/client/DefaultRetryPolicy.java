/*
 * Counts timeouts for one request and doubles the timeout after each. With the defaults, the first
 * timeout raises the timeout from 10000 to 20000 ms and allows another try. The second timeout
 * pushes the count to 2, which is above DEFAULT_MAX_RETRIES, so the error is rethrown.
 */
package com.core.http.client;

/**
 * 默认重试策略：超时后重试，每次重试超时时间翻倍
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MAX_RETRIES = 1;

    private int currentTimeoutMs = DEFAULT_TIMEOUT_MS;
    private int currentRetryCount = 0;

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        currentTimeoutMs += currentTimeoutMs;
        if (currentRetryCount > DEFAULT_MAX_RETRIES) {
            throw error;
        }
    }
}
