package cn.calnotra.data;

/**
 * @description : 数据刷新的回调
 */
public interface Callback<T> {
	/**
	 * @param isValid 这次刷新是否校验过(清理了无效会话)
	 */
	void onNext(boolean isValid, T ret);
}
