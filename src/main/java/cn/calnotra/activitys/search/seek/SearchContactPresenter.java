/*
 * Counts and loads local search results off the main thread and switches the view between empty
 * and result layouts. search runs the group-table count and view.getData on the io scheduler, then
 * on the main thread stores the count in total and picks the layout. searchNextPage reuses that
 * total, so it depends on an earlier search call.
 */
package cn.calnotra.activitys.search.seek;

import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.db.DaoFactory;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchContactPresenter implements SeekContract.Presenter {

    private int total = 0;//結果統計個數

    public SeekContract.View view;

    public SearchContactPresenter(SeekContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void search(final String key) {
        // One-element array so the io-thread callback can write the count and the main-thread
        // subscriber can read it; a captured local must be final.
        final int[] count = new int[1];
        Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                // The count comes from the group table only, while the list comes from the view.
                count[0] = (int) DaoFactory.getInstance().getGroupDao().searchCountByKey(key);

                List<SearchResultBean> adapterData = view.getData(key);
                // Emits one item and never calls onCompleted or onError.
                subscriber.onNext(new SearchResult(count[0], adapterData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchResult searchResult) {
                // This reads the count of this search, then stores it in the field total.
                total = count[0];
                // The layout choice rests on the count alone; searchResult is not read here.
                if (count[0] == 0) {
                    view.showEmptyLayout();
                } else {
                    view.showResultLayout();
                    view.setRecycleViewData();
                }
            }
        });
    }

    /**
     * Fetches the next page from the view on the io thread, then asks the view to append it. total
     * is whatever the last search stored, or 0 if none ran.
     */
    @Override
    public void searchNextPage(final String key) {
        Observable.create(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                List<SearchResultBean> adapterData = view.getData(key);
                subscriber.onNext(new SearchResult(total, adapterData));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SearchResult searchResult) {
                // The emitted SearchResult is not read here.
                view.loadMoreData();
            }
        });

    }


}
