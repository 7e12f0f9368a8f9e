/*
 * Subclass of ListAreEmptyException that adds no state; unlike the comment-list variant, its
 * no-arg constructor supplies no default message, and the others forward message and cause.
 */
package com.quareto.sociax.t4.exception;

import com.quareto.sociax.thinksnsbase.exception.ListAreEmptyException;

public class WeiBoListAreEmptyException extends ListAreEmptyException {
	private static final long serialVersionUID = 1L;

	public WeiBoListAreEmptyException() {
		super();
	}

	public WeiBoListAreEmptyException(String detailMessage) {
		super(detailMessage);
	}

	public WeiBoListAreEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
