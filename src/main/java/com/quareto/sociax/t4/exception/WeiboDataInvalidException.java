/*
 * Subclass of DataInvalidException that adds nothing; the constructors pass message and cause
 * through to the superclass, so handlers for the base type also catch it.
 */
package com.quareto.sociax.t4.exception;

import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

public class WeiboDataInvalidException extends DataInvalidException {
	private static final long serialVersionUID = 1L;

	public WeiboDataInvalidException() {
		super();
	}

	public WeiboDataInvalidException(String detailMessage) {
		super(detailMessage);
	}

	public WeiboDataInvalidException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
