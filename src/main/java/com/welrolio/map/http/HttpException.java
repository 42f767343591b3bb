package com.welrolio.map.http;

public class HttpException {
	
	/**
	 * Error code for a caller that is not signed in.
	 */
	public static final int ERROR_NOT_SIGNED_IN = 1;
	
	/**
	 * The exception that is thrown when an RPC error occurs.
	 */
	public static class RpcException extends java.lang.Exception {
		private static final long serialVersionUID = 1L;
		/**
		 * Caller-defined error code, kept alongside the message.
		 */
		private int code_;

		/**
		 * Constructor.
		 * @param code The error code.
		 * @param message The error message.
		 */
		public RpcException(int code, String message) {
			super(message);
			code_ = code;
		}

		/**
		 * Returns the error code.
		 */
		public int getCode() {
			return code_;
		}
	}

}
