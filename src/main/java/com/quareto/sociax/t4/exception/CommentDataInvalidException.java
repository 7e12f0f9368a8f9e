/*
 * Subclass of DataInvalidException that adds no fields; each constructor forwards its message and
 * cause to the matching superclass constructor, so handlers for the base type also catch it.
 */
package com.quareto.sociax.t4.exception;

import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

public class CommentDataInvalidException extends DataInvalidException {
	private static final long serialVersionUID = 1L;

	public CommentDataInvalidException() {
		super();
	}

	public CommentDataInvalidException(String detailMessage) {
		super(detailMessage);
	}

	public CommentDataInvalidException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
