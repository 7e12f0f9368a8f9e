/*
 * Base fragment that ties one presenter to its view over the fragment lifecycle. onCreate asks the
 * subclass for a presenter and attaches this fragment as the view, onCreateView inflates the
 * subclass layout, onActivityCreated calls fetchData once the view exists, and onDestroy detaches
 * the presenter before the fragment goes away.
 */
package cn.calnotra.ui.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description : MVP 的 Fragment: 创建时生成 Presenter 并把自己交给它, 销毁时解除; 界面建好后取数据
 */
public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends Fragment {
	protected P mPresenter;

	protected abstract P initPresenter();

	protected abstract int initLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void fetchData();

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter = initPresenter();
		if (mPresenter != null) {
			// Unchecked cast: the subclass must itself implement V, or the presenter gets a
			// ClassCastException when it first uses the view.
			mPresenter.attachView((V) this);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(initLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fetchData();
	}

	@Override
	public void onDestroy() {
		if (mPresenter != null) {
			mPresenter.detachView();
		}
		super.onDestroy();
	}
}
