/*
 * Runs group searches for a SearchContract view and turns each outcome into a view state: the
 * normal layout for an empty key, a searching indicator, results, or an empty-result message. The
 * constructor registers itself through setPresenter, so the view holds its presenter as soon as
 * this object exists. Requests go through the shared RxManager, and onDestroy unsubscribes through
 * it.
 */
package cn.calnotra.activitys.search;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.TextUtil;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.SearchGroupResult;
import pro.simba.imsdk.request.service.groupservice.SearchGroupRequest;

import rx.Subscriber;

/**
 * 搜索群组
 */

public class SearchGroupPresenter implements SearchContract.Presenter{

    SearchContract.View searchGroupView;


    public SearchGroupPresenter(SearchContract.View searchGroupFragment){
        this.searchGroupView=searchGroupFragment;
        this.searchGroupView.setPresenter(this);
    }

    @Override
    public void searchWordKey(String key) {

    }

    @Override
    public void searchWordKey(String key, int pageNo, boolean showSearching) {
        if(TextUtil.isEmpty(key)){
            searchGroupView.showNormalLayout();
        }else{
            if(showSearching&&pageNo==1){
                searchGroupView.showSearching();
            }
            RxManager.getInstance().doSubscribe(new SearchGroupRequest().searchGroup(key), new Subscriber<SearchGroupResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    searchGroupView.showEmptyResultLayout(searchGroupView.getActivity().getString(R.string.network_disconnect));
                }

                @Override
                public void onNext(SearchGroupResult searchGroupResult) {
                    // An OK result with zero entries shows a fixed no-more-results message. A
                    // non-OK code is reported as a lost connection only when the device has no
                    // network; otherwise the server's message is shown.
                    if(searchGroupResult.getResultCode()==Constant.OK){
                        if(searchGroupResult.getResult().size()>0){
                            searchGroupView.dealResponse(searchGroupResult,key);
                        }else{
                            searchGroupView.showEmptyResultLayout("没有更多的搜索结果");
                        }
                    }else{
                        if (!NetWorkUtils.isAvailable(searchGroupView.getActivity())) {
                            searchGroupView.showEmptyResultLayout(searchGroupView.getActivity().getString(R.string.network_disconnect));
                        } else {
                            searchGroupView.showEmptyResultLayout(searchGroupResult.getResultMessage());
                        }
                    }

                }
            });
        }
    }

    @Override
    public void cancelRequest() {
        // Only returns the view to its normal layout; subscriptions are released in onDestroy.
        searchGroupView.showNormalLayout();
    }

    @Override
    public void onDestroy() {
        RxManager.getInstance().onUnsubscribe();
    }
}
