/*
 * Subclass of UpdateException that adds no state; its three constructors forward the message and
 * cause, when given, to the matching superclass constructor.
 */
package com.quareto.sociax.t4.exception;

public class UpdateContentEmptyException extends UpdateException {
	private static final long serialVersionUID = 1L;

	public UpdateContentEmptyException() {
		super();
	}

	public UpdateContentEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UpdateContentEmptyException(String detailMessage) {
		super(detailMessage);
	}
}
