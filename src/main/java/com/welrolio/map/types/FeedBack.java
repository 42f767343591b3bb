package com.welrolio.map.types;

/**
 * The server's answer to a feedback post: code 5 means it was received.
 */
public class FeedBack implements WelrolioMapType {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
