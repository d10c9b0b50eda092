/*
 * A NetworkError subtype, built with or without a causing Throwable.
 */
package com.core.http.client;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
