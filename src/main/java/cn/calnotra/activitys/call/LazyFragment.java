/*
 * Runs fetchData at most once per fragment instance, on the first moment the view exists and the
 * fragment is visible to the user, whichever event comes second.
 */
package cn.calnotra.activitys.call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calnotra.activitys.fragment.SimbaBaseFragment;

/**
 * 懒加载 Fragment：视图已建立且对用户可见时才调用一次 fetchData
 */
public class LazyFragment extends SimbaBaseFragment {

    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewInitiated = true;
        // Covers the case where visibility was already set before the view was created.
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where the view exists before the fragment becomes visible. Hiding it
        // also calls this, but the visibility check blocks the fetch.
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isDataInitiated is not reset, so a recreated view does not fetch again.
        isViewInitiated = false;
    }

    protected void prepareFetchData() {
        // All three conditions must hold. For example, a visible fragment whose view is not yet
        // created waits until onViewCreated.
        if (getUserVisibleHint() && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            fetchData();
        }
    }

    /** 首次可见时加载数据 */
    protected void fetchData() {
    }
}
