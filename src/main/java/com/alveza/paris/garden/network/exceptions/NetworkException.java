/*
 * Carries a numeric error code next to its message and turns that code, once at construction, into
 * a string resource id that the UI can show. HTTP statuses 500, 503 and 404 each get their own
 * resource, and 504, 408 and 413 share the timeout one. Every other code, including the constants
 * declared here, falls back to the default message.
 */
package com.alveza.paris.garden.network.exceptions;

import com.alveza.paris.garden.R;

public class NetworkException extends Exception {

	private static final long serialVersionUID = 5973769841673431856L;

	public static int SC_DATA_NULL = -1;
	public static final int IO_GENERIC_EXCEPTION = 1000;
	public static final int SOCKET_TIMEOUT = 1001;
	public static final int SOCKET_EXCEPTION = 1002;
	public static final int NO_CONNECTION_AVAILABLE = 1003;
	public static final int AUTH_TOKEN_INVALID = 1004;
	public static final int DATA_INVALID = 1005;
	public static final int PARSING_ERROR = 1006;

	public static final int DATABASE_INSERT = 1007;
	public static final int DATABASE_UPDATE = 1008;
	public static final int DATABASE_DELETE = 1009;
	public static final int DATABASE_QUERY = 1010;

	private int errorCode;
	private String errorMessage;
	private int messageResId;

	public NetworkException(String msg, int errorCode) {
		super(msg);
		this.errorMessage = msg;
		this.errorCode = errorCode;
		// This call must come after errorCode is assigned, because setMessage switches on it to
		// pick messageResId.
		setMessage();
	}

	public int getMessageResId() {
		return messageResId;
	}

	/**
	 * Retourne le message erreur associé à l'exception.
	 */
	@Override
	public String toString() {
		// For the message "Timeout" with code 1001, this gives "Timeout (n° 1001 )".
		return errorMessage + " (n° " + errorCode + " )";
	}

	private void setMessage() {
		switch (errorCode) {
			case 500:
				this.messageResId = R.string.error_message_server_error;
				break;
			case 503:
				this.messageResId = R.string.error_message_service_unavailable;
				break;
			case 404:
				this.messageResId = R.string.error_message_not_found;
				break;
			case 504:
			case 408:
			case 413:
				this.messageResId = R.string.error_message_timeout;
				break;
			default:
				this.messageResId = R.string.error_message_default_message;
				break;
		}
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

}
