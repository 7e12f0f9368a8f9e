package com.quareto.sociax.t4.exception;

/**
 * 发布内容不符合要求
 */
public class UpdateException extends Exception {

	public UpdateException() {
		super();
	}

	public UpdateException(String detailMessage) {
		super(detailMessage);
	}

	public UpdateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
