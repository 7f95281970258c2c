/*
 * Holds a numeric error code and its message text, each filled through a setter.
 */
package com.torverel.installer.bankhttp.model;

public class ErrMessage {
	private int code;
	private String message;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
