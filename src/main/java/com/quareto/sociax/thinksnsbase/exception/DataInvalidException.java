package com.quareto.sociax.thinksnsbase.exception;

/**
 * 接口返回的数据不合法
 */
public class DataInvalidException extends Exception {

	public DataInvalidException() {
		super();
	}

	public DataInvalidException(String detailMessage) {
		super(detailMessage);
	}

	public DataInvalidException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
