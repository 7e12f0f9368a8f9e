/*
 * Defines the contract for the user and group search screen: the presenter is handed to the view
 * through setPresenter, the view switches between its normal, searching, result and empty states,
 * and each friend or group response comes back to the view together with the key that produced it.
 */
package cn.calnotra.activitys.search;

import android.app.Activity;

import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.handler.result.SearchGroupResult;

/**
 * 搜索用户 / 搜索群：界面与 Presenter 的约定
 */
public interface SearchContract {

    interface View {
        void setPresenter(Presenter presenter);

        Activity getActivity();

        void showNormalLayout();

        void showSearching();

        void showResultLayout();

        void showEmptyResultLayout(String result);

        void dealResponse(SearchFriendResult response, String key);

        void dealResponse(SearchGroupResult response, String key);
    }

    interface Presenter {
        void searchWordKey(String key);

        void searchWordKey(String key, int pageNo, boolean showSearching);

        void cancelRequest();

        void onDestroy();
    }
}
