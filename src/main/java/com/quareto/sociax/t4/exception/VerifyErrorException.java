/*
 * Subclass of Apache HttpException that adds no fields; each constructor passes its message and
 * cause on to HttpException, so it can be caught as that type.
 */
package com.quareto.sociax.t4.exception;

import org.apache.http.HttpException;

public class VerifyErrorException extends HttpException {
	private static final long serialVersionUID = 1L;

	public VerifyErrorException() {
		super();
	}

	public VerifyErrorException(String detailMessage) {
		super(detailMessage);
	}

	public VerifyErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
