/*
 * Maps a few HTTP status names to numeric codes, plus REQUEST_ERROE at -100, outside the HTTP
 * range.
 */
package com.core.http;

public class HttpEnum {

	/**
	 * @description 常用的HttpStatus
	 */
	public enum HttpStatus {
		REQUEST_ERROE(-100),
		OK(200),
		CREATED(201),
		UNAUTHORIZED(401),
		FORBIDDEN(403),
		NOT_FOUND(404);

		HttpStatus(int value) {
			this.value = value;
		}

		private int value;

		public final int getValue() {
			return value;
		}
	}
}
