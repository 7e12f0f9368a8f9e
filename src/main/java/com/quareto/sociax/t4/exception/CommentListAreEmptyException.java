/*
 * Subclass of ListAreEmptyException whose no-arg constructor supplies a fixed default message
 * saying there are no more comments; the other two constructors forward the caller's message and
 * cause unchanged.
 */
package com.quareto.sociax.t4.exception;

import com.quareto.sociax.thinksnsbase.exception.ListAreEmptyException;

public class CommentListAreEmptyException extends ListAreEmptyException {
	private static final long serialVersionUID = 1L;

	public CommentListAreEmptyException() {
		super("暂无更多评论");
	}

	public CommentListAreEmptyException(String detailMessage) {
		super(detailMessage);
	}

	public CommentListAreEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
