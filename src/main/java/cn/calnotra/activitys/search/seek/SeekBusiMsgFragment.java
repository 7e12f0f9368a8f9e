/*
 * Searches business-message contacts as the user types in a SearchEditText and lists the matches
 * in a RecyclerView inside SeekActivity. When the view is created, it reads the hint flag and any
 * pending search text from the host activity, shows the keyboard, and wires the text listener,
 * item clicks and buttons. Each submitted key is escaped and looked up on an io thread through
 * search and getData. Results come back on the main thread, where they are dropped if the fragment
 * is detached or the typed key has moved on (isCancel). searchKey is shared by the listener,
 * isCancel and getData, and subscription holds the one running query, which a new search or
 * onDestroyView cancels.
 */
package cn.calnotra.activitys.search.seek;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.SearchResultBean;
import cn.calnotra.data.BusiMessageData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.view.SearchEditText;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SeekBusiMsgFragment extends Fragment {
  public static final String TAG = SeekContactFragment.class.getName();

  @BindView(R.id.busi_back_iv)
  ImageView busiBackIv;
  @BindView(R.id.search_busi_et)
  SearchEditText searchBusiEt;
  @BindView(R.id.search_busi_clean)
  ImageView searchBusiClean;
  @BindView(R.id.busi_cancel_tv)
  TextView busiCancelTv;
  @BindView(R.id.busi_listview)
  RecyclerView busiListview;
  @BindView(R.id.busi_no_result_tv)
  TextView busiNoResultTv;
  @BindView(R.id.progress)
  ProgressBar progress;
  @BindView(R.id.layout_progress)
  LinearLayout layoutProgress;

  /**
   * Created empty in initComponent and refilled with setNewData; clearAdapter swaps in emptyList
   * rather than null to empty it.
   */
  private SearchRcycAdapter searchRcycAdapter;
  /**
   * Shared empty list handed to the adapter whenever results are cleared.
   */
  private List<SearchResultBean> emptyList = new ArrayList<>();
  /**
   * Trimmed, unescaped text of the latest search; null until the first search or onResume sets it.
   */
  public String searchKey;
  /**
   * Read from the host activity in initComponent: 1 selects the public-account hint, and any other
   * value selects the function hint.
   */
  private int pubFlg=0;

  private Subscription subscription;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_seek_busi, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initComponent();
    initEvent();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Takes text the activity hands over and puts it in the box only when it is non-empty and
    // differs from searchKey, so coming back with the same key does not rewrite the field.
    String key = ((SeekActivity) getActivity()).dataToFragment();
    if (key != null && !"".equals(key)) {
      if (searchKey == null || !key.equals(searchKey)) {
        searchBusiEt.setText(key);
        searchKey = key;
      }
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops a running search so its observer no longer updates views after they are destroyed.
    unsubscribe();
  }

  protected void initComponent() {
     pubFlg=((SeekActivity) getActivity()).pubFlgToFragment();
    if(pubFlg==1){
      searchBusiEt.setHint(R.string.hint_search_pub_str);
    }else{
      searchBusiEt.setHint(R.string.hint_search_func_str);
    }
    KeyBoardUtil.showKeyBoard(searchBusiEt);
    // Starts with no data, and the layout manager is set before the adapter so results can be laid
    // out when they arrive.
    searchRcycAdapter = new SearchRcycAdapter(null);
    busiListview.setLayoutManager(new LinearLayoutManager(getActivity()));
    busiListview.setAdapter(searchRcycAdapter);

  }

  private boolean isCancel(String fileter){
    // filter is the escaped key a search started with. The search counts as cancelled if there is
    // no current key, or if filter no longer contains the escaped current key. For example, a
    // search for "abc" is dropped once searchKey becomes "abd", because "abc" does not contain
    // "abd".
    return searchKey==null||!fileter.contains(getSearchFilterKey(searchKey));
  }

  @Override
  public void onStop() {
    super.onStop();
    // onStop here and setCancel(false) in onStart are paired calls into the search box across the
    // fragment's visible lifetime.
    searchBusiEt.onStop();
  }

  @Override
  public void onStart() {
    super.onStart();
    searchBusiEt.setCancel(false);
  }

  private void initEvent() {
    searchBusiEt.setSearchListenerInterface(new SearchEditText.SearchListenerInterface() {
      @Override
      public void searchKey(String key) {
        //变更searchKey
        searchKey = key.trim();
        // A key that is blank after trimming starts no search, but searchKey still holds the empty
        // string.
        if(searchKey.length()>0) {
          clearAdapter();
          busiNoResultTv.setVisibility(View.GONE);
          layoutProgress.setVisibility(View.VISIBLE);
          search(getSearchFilterKey(searchKey));

        }

      }

      @Override
      public void cancelSearch() {

      }

      @Override
      public void textChange(String s) {
        if (s != null) {
          if (s.length() > 0) {
            searchBusiClean.setVisibility(View.VISIBLE);
          } else {
            // Emptying the box resets the idle state: no rows, and the spinner, clear button, list
            // and no-result text are all hidden.
            clearAdapter();
            layoutProgress.setVisibility(View.GONE);
            searchBusiClean.setVisibility(View.GONE);
            busiListview.setVisibility(View.GONE);
            busiNoResultTv.setVisibility(View.GONE);
          }
        }
      }
    });
    searchRcycAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        Object object = searchRcycAdapter.getItem(position);
        if (object == null) return;
        SearchResultBean sr = (SearchResultBean) object;
        if (sr.chatContactBean != null) {
          // A contact whose sessionId equals the current user's id opens its chat directly.
          // Otherwise, system messages go to the system-message screen and all other contacts go
          // to their business-message list.
          if(sr.chatContactBean.sessionId == GlobalVarData.getInstance().getCurrentUserId()){
            OpenChatActivityUtil.openChatActivityByContact(sr.chatContactBean, getActivity());
          }else{
            if (sr.chatContactBean.type == ContactType.SYSTEMMSGTYPE) {
              ActivityUtil.toSysMsgActivity(getActivity());
            } else {
              ActivityUtil.toBusiMsgListActivity(getActivity(),sr.chatContactBean);
            }
          }
        }
      }
    });

    busiListview.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the touch still reaches the list, which keeps scrolling normally while
        // the keyboard hides.
        KeyBoardUtil.hideSoftInput(searchBusiEt);
        return false;
      }
    });

  }

  @OnClick({R.id.busi_back_iv, R.id.search_busi_clean, R.id.busi_cancel_tv})
  public void onClick(View view) {
    switch (view.getId()) {
      // Back clears the text, removes this fragment and hides the activity's container for it
      // while leaving the activity open; cancel instead finishes the activity.
      case R.id.busi_back_iv:
        searchBusiEt.setText("");
        getFragmentManager().beginTransaction().remove(this).commit();
        getActivity().findViewById(R.id.content_fragment).setVisibility(View.GONE);

        break;
      case R.id.search_busi_clean:
        searchBusiEt.setText("");
        break;
      case R.id.busi_cancel_tv:
        getActivity().finish();
        break;
    }
  }

  private void clearAdapter(){
    if(searchRcycAdapter!=null) {
      searchRcycAdapter.setNewData(emptyList);
      searchRcycAdapter.notifyDataSetChanged();
    }
  }

  // Escapes single quotes and the LIKE wildcards % and _ (with '/' as escape character)
  public String getSearchFilterKey(String key) {
    // Example: 50%_off's becomes 50/%/_off''s, and a null key yields an empty string.
    String filter = "";
    if (key != null) {
      filter = key.replace("'", "''").replace("%", "/%").replace("_", "/_");
    }
    return filter.trim();
  }

  protected void unsubscribe() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  private void search(final String key) {
    // Only one query runs at a time: the previous subscription is cancelled before a new one is
    // made, the lookup runs on Schedulers.io(), and results are observed on the main thread.
    unsubscribe();
    subscription = Observable.create(new Observable.OnSubscribe<SearchResult>() {
      @Override
      public void call(Subscriber<? super SearchResult> subscriber) {
        long startTime = System.currentTimeMillis();
        // Checked before the lookup so a superseded key skips the data work; the error path then
        // shows the no-result text and hides the list.
        if(isCancel(key)){
          subscriber.onError(new Throwable());
          return;
        }
        List<SearchResultBean> list = getData(key);
        subscriber.onNext(new SearchResult(list.size(), list));

        LogUtils.d("call:"+(System.currentTimeMillis()-startTime)+" ms");
        subscriber.onCompleted();
      }
    })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SearchResult>() {
              @Override
              public void onCompleted() {
              }

              @Override
              public void onError(Throwable e) {
                layoutProgress.setVisibility(View.GONE);
                busiNoResultTv.setVisibility(View.VISIBLE);
                busiListview.setVisibility(View.GONE);
              }

              @Override
              public void onNext(SearchResult searchKey) {
                // Checked again on delivery because searchKey may have changed while the lookup
                // ran, or the fragment may have been detached.
                if (isAdded()&&!isCancel(key)) {
                  if (searchKey.total == 0) {
                    layoutProgress.setVisibility(View.GONE);
                    busiNoResultTv.setVisibility(View.VISIBLE);
                    busiListview.setVisibility(View.GONE);
                  } else {

                    // Fallback for an adapter that was never created; the data is still set again
                    // below.
                    if (searchRcycAdapter == null) {
                      searchRcycAdapter = new SearchRcycAdapter(searchKey.list);
                      busiListview.setAdapter(searchRcycAdapter);
                    }

                    layoutProgress.setVisibility(View.GONE);
                    busiNoResultTv.setVisibility(View.GONE);
                    busiListview.setVisibility(View.VISIBLE);
                    searchRcycAdapter.setNewData(searchKey.list);
                    searchRcycAdapter.notifyDataSetChanged();
                  }

                }
              }
            });

  }


  private List<SearchResultBean> getData(String filter) {
    List<SearchResultBean> newList = new ArrayList<>();
    // Each non-null contact is wrapped with the escaped filter; null entries and a null list are
    // skipped, so no matches reaches onNext as total 0.
    List<ChatContactBean> list=BusiMessageData.getInstance().searchBusi(searchKey);
    if (list != null) {
      for (ChatContactBean cs : list) {
        if (cs != null) {
          SearchResultBean result = new SearchResultBean(cs, filter);
          newList.add(result);
        }
      }
    }
    return newList;
  }


}
