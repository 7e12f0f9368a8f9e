/*
 * Shows a paged list of past conferences in a RecyclerView and lets the user expand a row or start
 * the same conference again. Pages are requested through ConfHttpRequest, and the replies come
 * back as EventBus events handled on the main thread. Two counters drive paging: getData asks for
 * the next page, and the reply handler either appends its rows or undoes the counter after a
 * failure. Detail replies serve two purposes: isCreat and creatConfId tie a reply to a pending
 * restart, and the row with a matching conference id is filled in when it is expanded.
 */
package cn.calnotra.activitys.newteleconference.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.newteleconference.adapter.HistoryConfAdapter;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import cn.calnotra.activitys.newteleconference.event.DialogEvent.EnterConfMainEvent;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.ConfHttpRequestBaseEvent;
import cn.calnotra.activitys.newteleconference.event.HttpRequsetEvent.HistoryEvent;
import cn.calnotra.activitys.newteleconference.manager.TmActivityUtil;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.net.httpRequest.ConfHttpRequest;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.ui.NewConferenceMainActivity;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.RecordPlayer;
import cn.calnotra.util.AdapterSelectSet;

import com.ta.utdid2.android.utils.NetworkUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryTmFragment extends SupportBaseFragment {


    @BindView(R.id.rv_history_conf)
    RecyclerView rvHistoryConf;
    @BindView(R.id.null_view)
    RelativeLayout nullView;

    private HistoryConfAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private View rootView;
    /**
     * Read from the arguments in onCreate, so the fragment must be built through newInstance;
     * otherwise getArguments() is null and onCreate fails.
     */
    private boolean isChoose = false;


    /**
     * Passed into the adapter only when the adapter is first built in choose mode, so
     * setAdapterSelectSet has to be called before the view is created.
     */
    AdapterSelectSet<SelectMemberItem> hadSelect;

    /**
     * The first getData call always sends a request, because currentSize starts at 1 and this
     * starts at 1. Each page reply then replaces it with the server's value.
     */
    private int totalSize = 1;

    @BindView(R.id.text_empty)
    TextView textEmpty;

    /**
     * Number of the next page to ask for. It is advanced as soon as the request is sent, before
     * the reply arrives, and moved back by one when the reply reports failure.
     */
    private int currentSize = 1;

    public HistoryTmFragment newInstance(boolean isChoose) {
        Bundle b = new Bundle();
        b.putBoolean("isChoose", isChoose);
        HistoryTmFragment fragment = new HistoryTmFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private boolean isCreat = false;
    private String creatConfId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChoose = getArguments().getBoolean("isChoose");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and the adapter outlive a view recreation. The view is detached from
        // its old parent because a View can have only one parent. Each recreation also calls
        // getData, which asks for one more page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_conf, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initView();
        getData();
        initEvent();
        return rootView;
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(getActivity());
        rvHistoryConf.setLayoutManager(layoutManager);
        nullView.setVisibility(View.INVISIBLE);

        ((android.support.v7.widget.SimpleItemAnimator) rvHistoryConf.getItemAnimator()).setSupportsChangeAnimations(false);
        // The progress dialog shown here is closed by onResume, by a page reply, or by
        // onDestroyView.
        showDialog();
    }

    public void getData() {
        if (currentSize <= totalSize) {
            // The page counter and a page size of 15 are passed. Example: if the first reply sets
            // totalSize to 3, pages 2 and 3 are requested on later scrolls, and then currentSize
            // reaches 4 and requests stop.
            ConfHttpRequest.getInstance().getHistoryConferences("", "", "", currentSize, 15);
            currentSize++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissDialog();
    }

    /***
     * 上拉刷新监听器
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll event so the idle check can compare it with the item count.
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //最后一个可见的Item是列表末项时加载下一页
                if ((lastVisibleItem + 1) == layoutManager.getItemCount()) {
                    getData();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastVisibleItem = findLastVisibleItemPosition();
        }
    };
    /**
     * Holds the row's new expanded state after the most recent tap.
     */
    boolean nowEx = false;
    /**
     * Reset to -1 for each detail reply and then set to the matching row, if there is one.
     */
    int expandedPosition ;

    private void initEvent() {
        // Removing the listener first keeps a recreated view from holding two listeners, which
        // would request two pages at each end of scroll.
        rvHistoryConf.removeOnScrollListener(mScrollListener);
        rvHistoryConf.addOnScrollListener(mScrollListener);
        //设置adapter
        if (adapter == null) {
            if (isChoose) {
                adapter = new HistoryConfAdapter(true,new ArrayList<>(),hadSelect);
            } else {
                adapter = new HistoryConfAdapter(false,new ArrayList<>());
            }
        }
        adapter.setOnRecyclerViewItemChildClickListener((baseAdapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_item: {
                        // A tap flips the row's expanded flag. Details are requested only when the
                        // row opens and has no members yet, so collapsing a row or reopening one
                        // that is already loaded sends nothing.
                        boolean isEx = ((HistoryConfBean.ResultListBean)baseAdapter.getItem(position)).isExpand();
                        ((HistoryConfBean.ResultListBean)baseAdapter.getItem(position)).setExpand(!isEx);
                        baseAdapter.notifyItemChanged(position);
                        // The detail reply is applied to the row of the conference it was asked
                        // for, found by its id when the reply arrives.
                        nowEx = isEx ? false : true;
                        if (nowEx && ((HistoryConfBean.ResultListBean)baseAdapter.getItem(position)).getMembers() == null){
                            ConfHttpRequest.getInstance().getHistoryDetail(((HistoryConfBean.ResultListBean)baseAdapter.getItem(position)).getTmConfId());
                        }
                }break;
                case R.id.tv_again: {
                    showDialog();
                    builderConfAgain(((HistoryConfBean.ResultListBean)baseAdapter.getItem(position)));
                }break;
                default:
                    break;
            }
        });
        rvHistoryConf.setAdapter(adapter);
        nullView.setVisibility(View.INVISIBLE);
        rvHistoryConf.setVisibility(View.VISIBLE);
    }

    private void builderConfAgain(HistoryConfBean.ResultListBean resultListBean) {
        // With no member list, or one with at most one entry, the members come from a detail
        // request. isCreat marks that the detail reply for this conference should start it.
        if (resultListBean.getMembers()==null || resultListBean.getMembers().size()<=1){
            isCreat = true;
            creatConfId = resultListBean.getTmConfId();
            ConfHttpRequest.getInstance().getHistoryDetail(resultListBean.getTmConfId());
        }else {
            // If the row already holds more than one member, its own data is used and no request
            // is sent.
            TmCache.getFromHistory(resultListBean.getMembers(), resultListBean.getUserName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterConfMainEvent event) {
        TmActivityUtil.isMeeting(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryEvent event) {
        Intent intent = new Intent(getActivity(), NewConferenceMainActivity.class);
        // If the server reports a conference already running, a centred toast says it is being
        // entered, and the activity opens in mode 4 with that conference id as a string. Otherwise
        // the activity opens in mode 2 with no id.
        if (event.isMeeting()) {
            Toast toast = Toast.makeText(getActivity(), "您有正在进行的会议，正在进入中...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            intent.putExtra("MODE", 4);
            intent.putExtra("TMID", event.getConfID() + "");
        } else {

            intent.putExtra("MODE", 2);
        }
        startActivity(intent);
    }

    /**
     * 会议返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConfHttpRequestBaseEvent event) {
        if (event instanceof HistoryConfBean) {
            dismissDialog();
            HistoryConfBean historyConfBean = (HistoryConfBean) event;
            // Example: if page 3 fails, currentSize goes from 4 to 3, stays above 1, and the
            // method returns, so the list is left as it was. If page 1 fails, currentSize drops
            // from 2 to 1 and the code falls through to the empty-state handling.
            if (historyConfBean.code == -1) {
                // The failed page can be asked for again. Rows from earlier pages stay shown.
                currentSize--;
                if (currentSize > 1) {
                    return;
                }
            }
            totalSize = historyConfBean.getTotalSize();
            // When the total is zero, a failed reply shows either the no-network text or the
            // fetch-failed text, depending on connectivity. A successful reply shows the
            // no-records text.
            if (totalSize == 0) {
                if (historyConfBean.code == -1) {
                    nullView.setVisibility(View.VISIBLE);
                    rvHistoryConf.setVisibility(View.INVISIBLE);
                    if (!NetworkUtils.isConnectInternet(SimbaApplication.mContext)) {
                        textEmpty.setText("暂无网络连接");
                    } else {
                        textEmpty.setText("获取失败");
                    }
                } else {
                    nullView.setVisibility(View.VISIBLE);
                    rvHistoryConf.setVisibility(View.INVISIBLE);
                    textEmpty.setText("暂无会议记录");
                }
            } else {
                nullView.setVisibility(View.INVISIBLE);
                rvHistoryConf.setVisibility(View.VISIBLE);
                try {
                    // Each successful page is appended after the rows already shown.
                    adapter.addData(historyConfBean.getResultList());
                } catch (Exception e) {
                }

            }
        } else if (event instanceof HistoryConfDetailBean) {
            // Only the reply for the conference whose restart was requested starts it. The flag is
            // cleared so later detail replies for the same id do not start it again.
            if (isCreat && TextUtils.equals(creatConfId, ((HistoryConfDetailBean) event).getConfId())){
                isCreat = false;
                TmCache.getFromHistory(((HistoryConfDetailBean) event).getMembers(), ((HistoryConfDetailBean) event).getUserName());
            }
            // Filled in only if the row of this conference is still expanded and has not yet
            // received its members.
            expandedPosition = -1;
            // If more than one row has the same conference id, the last one found is used.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (TextUtils.equals(adapter.getItem(i).getTmConfId(), ((HistoryConfDetailBean) event).getConfId())) expandedPosition = i;
            }
            // A row that was collapsed before the reply arrived, or that already has members, is
            // left unchanged. Its details are requested again the next time it is expanded without
            // members.
            if (expandedPosition >= 0 && adapter.getItem(expandedPosition).isExpand() && adapter.getItem(expandedPosition).getMembers()==null){
                adapter.getItem(expandedPosition).setRecordURL(((HistoryConfDetailBean) event).getRecordFileUrl());
                adapter.getItem(expandedPosition).setMembers(((HistoryConfDetailBean) event).getMembers());
                adapter.getItem(expandedPosition).setCost(((HistoryConfDetailBean) event).getChargeSum());
                adapter.getItem(expandedPosition).setScheduserMobile(((HistoryConfDetailBean) event).getScheduserMobile());
                adapter.getItem(expandedPosition).setUserName(((HistoryConfDetailBean) event).getUserName());
                adapter.getItem(expandedPosition).setDuration(((HistoryConfDetailBean) event).getFileTimeLeg());
                adapter.notifyItemChanged(expandedPosition);
            }
        }
    }

    public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> mSelectSet) {
        this.hadSelect = mSelectSet;
    }


    /**
     * 找到最后可见的Item
     */
    public int findLastVisibleItemPosition() {
        // initView is the only place layoutManager is assigned, and it always creates a
        // LinearLayoutManager, so this cast matches it.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
        // Clears the RxManager subscriptions and the RecordPlayer progress listener when the view
        // goes away. rootView and the adapter are kept for the next onCreateView.
        RxManager.getInstance().onUnsubscribe();
        RecordPlayer.getInstance().setProgressListener(null);
    }
}
