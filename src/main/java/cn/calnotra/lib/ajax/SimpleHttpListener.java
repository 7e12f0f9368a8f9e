/*
 * Empty success and error callbacks in one class, so callers override only the one they need.
 */
package cn.calnotra.lib.ajax;

/**
 * @description : 同时是成功和失败回调的空实现
 */
public class SimpleHttpListener<T> implements OnSuccessListener<T>, OnErrorListener {

	@Override
	public void onSuccess(T v, Response response) {
	}

	@Override
	public void onError(Ajax ajax, Response response) {
	}
}
