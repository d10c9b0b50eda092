/*
 * A VolleyError subtype that declares no members of its own.
 */
package com.core.http.client;

public class TimeoutError extends VolleyError {
}
