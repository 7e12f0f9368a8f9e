package cn.calnotra.lib.ajax;

/**
 * @description : 请求成功, v 为 Parser 解析出的结果
 */
public interface OnSuccessListener<T> {
	void onSuccess(T v, Response response);
}
