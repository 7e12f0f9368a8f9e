/*
 * Subclass of Apache HttpException that adds no state; its constructors forward the message and
 * cause to HttpException, so catch blocks for HttpException also receive it.
 */
package com.quareto.sociax.t4.exception;

import org.apache.http.HttpException;

public class HostNotFindException extends HttpException {
	private static final long serialVersionUID = 1L;

	public HostNotFindException() {
	}

	public HostNotFindException(String detailMessage) {
		super(detailMessage);
	}

	public HostNotFindException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
