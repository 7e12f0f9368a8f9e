package cn.calnotra;

/**
 * @description : MVP 的 View, 由 Presenter 把自己交给它
 */
public interface BaseView<T> {
	void setPresenter(T presenter);
}
