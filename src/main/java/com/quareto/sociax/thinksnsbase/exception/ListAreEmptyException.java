package com.quareto.sociax.thinksnsbase.exception;

/**
 * 接口返回的列表为空
 */
public class ListAreEmptyException extends Exception {

	public ListAreEmptyException() {
		super();
	}

	public ListAreEmptyException(String detailMessage) {
		super(detailMessage);
	}

	public ListAreEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
