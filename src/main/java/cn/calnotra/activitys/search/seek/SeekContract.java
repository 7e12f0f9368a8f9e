/*
 * Groups the view and presenter interfaces for the seek search screen: the view fills, switches
 * and pages the result layouts and reads result pages, and the presenter starts a search or
 * fetches its next page.
 */
package cn.calnotra.activitys.search.seek;

import cn.calnotra.BasePresenter;
import cn.calnotra.BaseView;
import cn.calnotra.bean.SearchResultBean;

import java.util.List;

public class SeekContract {

    interface View extends BaseView<Presenter> {

        void setRecycleViewData();

        void showEmptyLayout();

        void showNormalLayout();

        void showResultLayout();

        void loadMoreData();

        List<SearchResultBean> getData(String filter);
    }

    interface Presenter extends BasePresenter {

        void searchNextPage(String key);

        void search(String key);

    }
}
