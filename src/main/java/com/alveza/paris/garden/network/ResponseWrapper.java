package com.alveza.paris.garden.network;

/**
 * A loader's answer: a code with either the loaded data (code 200) or an error message.
 */
public class ResponseWrapper {

	private int code;
	private Object data;
	private String message;

	public ResponseWrapper(int code, Object data) {
		this.code = code;
		this.data = data;
	}

	/**
	 * Overloads are chosen by static type, so String data lands in message unless it is cast to
	 * Object.
	 */
	public ResponseWrapper(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
