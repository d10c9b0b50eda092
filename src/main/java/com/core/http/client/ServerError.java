/*
 * A VolleyError subtype, built with a NetworkResponse or with none.
 */
package com.core.http.client;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
