/*
 * Presenter base that holds its view between attachView and detachView; asynchronous callbacks
 * should check isViewAttached before using mView.
 */
package cn.calnotra.ui.mvp;

/**
 * @description : MVP 的 Presenter, 持有界面(mView)直到界面销毁
 */
public abstract class BasePresenter<V> {
	protected V mView;

	public void attachView(V view) {
		this.mView = view;
	}

	public void detachView() {
		this.mView = null;
	}

	public boolean isViewAttached() {
		return mView != null;
	}
}
