/*
 * Subclass of UpdateException that adds no state; each constructor passes its message and cause
 * straight to the superclass, and the no-arg one calls the superclass default implicitly.
 */
package com.quareto.sociax.t4.exception;

public class CommentContentEmptyException extends UpdateException {
	private static final long serialVersionUID = 1L;

	public CommentContentEmptyException() {
	}

	public CommentContentEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CommentContentEmptyException(String detailMessage) {
		super(detailMessage);
	}
}
