/*
 * Immutable result of one Ajax send: the request, its HTTP status and the raw bytes, which may be
 * null.
 */
package cn.calnotra.lib.ajax;

/**
 * @description : 一次请求的应答: 所属请求、HTTP 状态和原始数据
 */
public class Response {
	private final Ajax ajax;
	private final int httpStatus;
	private final byte[] data;

	public Response(Ajax ajax, int httpStatus, byte[] data) {
		this.ajax = ajax;
		this.httpStatus = httpStatus;
		this.data = data;
	}

	public Ajax getAjax() {
		return ajax;
	}

	/** 所属请求的 id */
	public int getId() {
		// Read from the Ajax on each call, so it follows a later setId.
		return ajax.getId();
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public byte[] getData() {
		return data;
	}
}
