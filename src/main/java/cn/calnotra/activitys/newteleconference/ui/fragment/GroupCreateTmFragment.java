/*
 * Shows the members of a group, a department or a cached group and lets the user tick people into
 * a selection list that the caller passes to the constructor. loadAdapter must be called first: it
 * reads the members on an IO thread, builds the adapter and only then calls initEvent to wire
 * clicks and search. Each row has a state: 1 means unselected, 2 means selected, and 3 marks the
 * current user, which clicks ignore. Typed search text is filtered in the background, and clearing
 * the field restores the full list from allList. EventBus events deselect rows and restore the
 * search label.
 */
package cn.calnotra.activitys.newteleconference.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.newteleconference.adapter.ExpandMemberAdapter;
import cn.calnotra.activitys.newteleconference.bean.showData.ShowNormalStateBean;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.GroupCreateTmSelectNumEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.RemoveFromAllEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.ShowTvHideEDEvent;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.GroupRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.util.KeyBoardUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择群组成员
 */

public class GroupCreateTmFragment extends SupportBaseFragment {

    /**
     * Label shown in the search bar until rl_search is tapped, at which point it is swapped for
     * edit_search.
     */
    @BindView(R.id.header_search_bar_tv)
    TextView tv_search;

    @BindView(R.id.edit_search)
    EditText edit_search;

    @BindView(R.id.rv_select_members)
    RecyclerView rvSelectMembers;

    /**
     * Stays null until loadAdapter succeeds; the click and search wiring in initEvent attaches to
     * this instance.
     */
    ExpandMemberAdapter adapter;

    private View rootView;

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        // Any scroll of a non-empty list hides the soft keyboard so it stops covering the results.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //滑动隐藏键盘
            if(adapter.getItemCount()!=0){
                hideInputStatus();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_create_tm, null);
        }
        // A reused view may still be attached to its old container; Android throws if a view with
        // a parent is added again, so it is detached first.
        ViewGroup vg= (ViewGroup) rootView.getParent();
        if(vg!=null){
            vg.removeView(rootView);
        }
        // 绑定到butterknife
        ButterKnife.bind(this, rootView);

        // initView and initData run on every view creation, so max is recomputed and resultList is
        // reset each time.
        initView();

        initData();
        return rootView;
    }

    public GroupCreateTmFragment(){

    }

    /**
     * Keeps the caller's list itself, so additions and removals made by addSelect and removeSelect
     * are seen by whoever passed it in.
     */
    @SuppressLint("ValidFragment")
    public GroupCreateTmFragment(List<UserInfoBean> had_select_list){
        this.hadSelectList = had_select_list;
    }

    /**
     * Runs on an existing instance and returns a different fragment carrying GID and TYPE
     * arguments, which onCreate reads back.
     */
    public GroupCreateTmFragment newInstance(long gid , String type, List<UserInfoBean> had_select_list){
        Bundle bundle=new Bundle();
        bundle.putLong("GID",gid);
        bundle.putString("TYPE",type);
        GroupCreateTmFragment groupCreateTmFragment = new GroupCreateTmFragment(had_select_list);
        groupCreateTmFragment.setArguments(bundle);
        return groupCreateTmFragment;
    }

    private long gid;
    private String type;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; gid defaults to 0, and type picks the loading
        // branch in loadAdapter.
        gid=getArguments().getLong("GID",0);
        type=getArguments().getString("TYPE");
    }

    private void initView() {
        tv_search.setText("搜索");

        rvSelectMembers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSelectMembers.setOnScrollListener(mScrollListener);
    }

    @BindView(R.id.rl_search)
    RelativeLayout rl_search;
    /**
     * Called from loadAdapter's success callback, because the click listener below needs a
     * non-null adapter.
     */
    private void initEvent() {
        // Tapping the search bar swaps the label for the edit field, focuses it and opens the
        // keyboard.
        rl_search.setOnClickListener(v -> {
            tv_search.setVisibility(View.GONE);
            edit_search.setVisibility(View.VISIBLE);
            edit_search.requestFocus();
            KeyBoardUtil.showKeyBoard(edit_search);
        });

        //成员item点击
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {

            hideInputStatus();
            // State 1 becomes 2 only while fewer than max people are selected; with max 9 and 9
            // already chosen, a toast is shown instead. State 2 goes back to 1. State 3 matches
            // neither branch, so the current user can't be toggled.
            if(adapter.getItem(position).getState()==1){
                if(hadSelectList.size()>=max){
                    ToastUtils.display(getActivity(),"超出人数限制");
                } else {
                    adapter.getItem(position).setState(2);
                    addSelect(adapter.getItem(position));
                }
            }else if(adapter.getItem(position).getState()== 2){
                    adapter.getItem(position).setState(1);
                    removeSelect(adapter.getItem(position));
            }

            // The whole list is redrawn, and the event lets listeners refresh the selected count.
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new GroupCreateTmSelectNumEvent());
        });
        // The 500 ms debounce means quickly typing "abc" triggers one search, not three. Filtering
        // runs on the IO scheduler and the results are applied on the main thread.
        addSubscribe(
                RxTextView.textChanges(edit_search)
                .debounce(500, TimeUnit.MILLISECONDS)
                .map(charSequence -> charSequence.toString())
                .observeOn(Schedulers.io())
                .map(s -> {
                    // Empty text is passed on as null, and the subscriber then replaces it with
                    // filterAll. RxBinding emits the current text on subscription, so the first
                    // emission restores the full list.
                    if (s.equals("")) {
                        return null;
                    }
                    try {
                        return getData(s);
                    } catch (Exception e) {
                        // A failed search becomes an empty list, so the "no result" view is shown
                        // instead of the error handler running.
                        e.printStackTrace();
                        return new ArrayList<ShowNormalStateBean>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    if(results==null){
                        results = filterAll();
                    }
                    // Exactly one of the empty-result label and the list is visible at a time.
                    if(results.size()==0){
                        no_result_tv.setVisibility(View.VISIBLE);
                        rvSelectMembers.setVisibility(View.INVISIBLE);
                    } else {
                        no_result_tv.setVisibility(View.GONE);
                        rvSelectMembers.setVisibility(View.VISIBLE);
                    }
                    adapter.setNewData(results);
                }, throwable -> {
}));
    }

    @BindView(R.id.no_result_tv)
    TextView no_result_tv;

    private Dialog mDialog;

    public void showBuildAdapterDialog(){
        // The progress dialog is created lazily once and reused for later loads.
        if(mDialog==null){
            mDialog=new ProgressDialogBuilder(getActivity(),"成员加载中");
        }
        mDialog.show();
    }

    public void hideDialog(){
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }

    private void initData() {
        // Uses the resource limit minus one; a resource value of 10 gives max 9, the largest size
        // hadSelectList reaches through clicks.
        max = getResources().getInteger(R.integer.limit_tm_members) - 1;

        resultList=new ArrayList<>();
    }

    List<ShowNormalStateBean> resultList;
    /**
     * Relation records from the last loadAdapter call; getData searches these, not the adapter
     * rows.
     */
    List<GroupRelationBean> list;

    /**
     * 已经选择上的成员名单
     */
    List<UserInfoBean> hadSelectList;

    /**
     * Selection cap used by the click handler; set in initData.
     */
    int max;
    /**
     * 用于搜索恢复时调用
     */
    private List<ShowNormalStateBean> filterAll() {
        for (ShowNormalStateBean member : allList) {
            if (member.getState() != 3) {
                member.setState(1);
            }
        }

        for (ShowNormalStateBean member : allList) {
            for (UserInfoBean selectedUser : hadSelectList) {
                if (member.getState() != 3) {
                    if (member.getUserid() == selectedUser.userid) {
                        member.setState(2);
                        break;
                    }
                }
            }
        }

        return allList;
    }

    /**
     * 获取全部数据
     */
    public void loadAdapter() {
        // The dialog is hidden by either the success or the error callback.
        this.showBuildAdapterDialog();
        addSubscribe(Observable.<List<ShowNormalStateBean>>create(subscriber -> {
            // "GROUP" reads the local group-member table, "DEPART" reads department users, and any
            // other type uses the cached group's member list.
            if(type.equals("GROUP")){
                // Rows are ordered by Indexer, then Pinyin, then UserMember.
                List<GroupMemberTable> groupMemberTables = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder()
                        .where(GroupMemberTableDao.Properties.GroupNumber.eq(gid))
                        .orderAsc(GroupMemberTableDao.Properties.Indexer)
                        .orderAsc(GroupMemberTableDao.Properties.Pinyin)
                        .orderAsc(GroupMemberTableDao.Properties.UserMember)
                        .list();
                // Returning here emits nothing, so neither subscriber callback runs for this load.
                if(groupMemberTables == null){
                    return;
                }
                list = GroupDataMapper.transformGroupRelationBean(groupMemberTables);
            }else if(type.equals("DEPART")){
                List<UserInfoBean> departUsers=new ArrayList<>();
                // The department user cache is cleared before it is read. If no cached group
                // matches gid, the list stays empty.
                DepartCacheManager.getInstance().clearUserInfoList();
                GroupBean groupBean = GroupCacheManager.getInstance().getGroup(gid);
                if(groupBean!=null){
                    departUsers.addAll(DepartCacheManager.getInstance().getDepartRelation(groupBean.enterId, groupBean.departId));
                }
                list = new ArrayList<>();
                for (UserInfoBean bean: departUsers) {
                    list.add(GroupRelationBean.createByUserInfo(bean));
                }
            } else {
                list = GroupCacheManager.getInstance().getGroup(gid).getGroupMemberList();
            }
            // createAdapter also stores its result in allList, which is later used for search
            // restore.
            subscriber.onNext(createAdapter(list));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    adapter = new ExpandMemberAdapter(true , data);
                    // Turns off the adapter's number display for this screen.
                    adapter.isShowNumber = false;
                    rvSelectMembers.setAdapter(adapter);
                    // initEvent runs after each successful load, adding another search
                    // subscription and replacing the click listener.
                    initEvent();
                    hideDialog();
                }, throwable -> {
                    throwable.printStackTrace();
                    hideDialog();
                    ToastUtils.display(getActivity(),"成员加载失败");
                }));

    }

    List<ShowNormalStateBean> allList;
    /**
     * Builds one row per relation and records the rows as allList. The current user's row gets
     * state 3 and every other row starts at 1, whatever hadSelectList holds.
     */
    private List<ShowNormalStateBean> createAdapter(List<GroupRelationBean> list) {
        List<ShowNormalStateBean> adapterData=new ArrayList<>();

        for (GroupRelationBean relation : list) {
            ShowNormalStateBean bean;
            // A non-empty member alias is preferred over the username as the row label; the userid
            // string is passed as the second value.
            if (!TextUtil.isEmpty(relation.memberAlias)) {
                bean = new ShowNormalStateBean(relation.memberAlias, relation.userid + "");
            } else {
                bean = new ShowNormalStateBean(relation.username, relation.userid + "");
            }

            if (relation.userid == GlobalVarData.getInstance().getCurrentUserId()) {
                bean.setState(3);
            } else {
                bean.setState(1);
            }
            bean.setUserid(relation.userid);
            adapterData.add(bean);
        }
        allList = adapterData;
        return adapterData;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveFromAllEvent event) {
        int position = 0;
        ShowNormalStateBean member;
        for (int i = 0, size = adapter.getItemCount(); i < size; i++) {
            member = adapter.getItem(i);
            if (event.getUserID() == member.userid) {
                position = i;
                member.setState(1);
                adapter.notifyItemChanged(position);
                return;
            }
        }
    }


    private void addSelect(ShowNormalStateBean item) {
        // Looks the user up by id in the local user table; only a non-null result with a non-zero
        // userid is added to the selection list.
        UserInfoBean userInfoBean = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchByUserId(item.getUserid()));
        if (userInfoBean != null && userInfoBean.userid != 0) {
            hadSelectList.add(userInfoBean);
        }
    }

    private void removeSelect(ShowNormalStateBean item) {
        // Finds the first entry with the same userid and removes it; if there is no match, the
        // list is left unchanged.
        int index = -1;
        UserInfoBean selectedUser;
        for (int i = 0, size = hadSelectList.size(); i < size; i++) {
            selectedUser = hadSelectList.get(i);
            if (item.getUserid() == selectedUser.userid) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            hadSelectList.remove(index);
        }
    }

    /**
     * Case-insensitive substring search over username, alias, both pinyin forms and the userid
     * digits. For example, the query "Li" matches username "Lina", and "234" matches userid 12345.
     * Checks stop at the first hit, so a row is added once.
     */
    private List<ShowNormalStateBean> getData(String filterStr) {

        String s = filterStr.toLowerCase();

        List<ShowNormalStateBean> userInfoList = new ArrayList<>();

        for (GroupRelationBean groupRelationBean : list) {

            // Rows with userid 0 and the current user are left out of search results, unlike
            // allList, where the current user appears with state 3.
            if (groupRelationBean.userid != 0 && groupRelationBean.userid != GlobalVarData.getInstance().getCurrentUserId()) {
                boolean isAdd = false;
                if (groupRelationBean.username.toLowerCase().contains(s)) {
                    isAdd = true;
                } else if (groupRelationBean.memberAlias.toLowerCase().contains(s)) {
                    isAdd = true;
                } else if (groupRelationBean.getPinyin2().toLowerCase().contains(s)) {
                    isAdd = true;
                } else if (groupRelationBean.getPinyin().toLowerCase().contains(s)) {
                    isAdd = true;
                } else if ((groupRelationBean.userid + "").contains(s)) {
                    isAdd = true;
                }

                if (isAdd) {
                    ShowNormalStateBean row;
                    // Search rows are new objects, not the ones in allList, so ticks made here
                    // reach allList only through filterAll.
                    if (!TextUtil.isEmpty(groupRelationBean.memberAlias)) {
                        row = new ShowNormalStateBean(groupRelationBean.memberAlias, groupRelationBean.userid + "");
                    } else {
                        row = new ShowNormalStateBean(groupRelationBean.username, groupRelationBean.userid + "");
                    }
                    row.setUserid(groupRelationBean.userid);
                    row.setState(1);
                    // A row is marked 2 when its userid is already in hadSelectList.
                    for (UserInfoBean selectedUser : hadSelectList) {
                        if (row.getUserid() == selectedUser.userid) {
                            row.setState(2);
                        }
                    }
                    userInfoList.add(row);
                }
            }
        }
        return userInfoList;
    }

    //隐藏搜索框键盘
    public void hideInputStatus() {
        // Hides the soft keyboard opened for the search field.
        KeyBoardUtil.hideSoftInput(edit_search);
    }

    /**
     * Switches the search bar back from the edit field to its label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowTvHideEDEvent event){
        tv_search.setVisibility(View.VISIBLE);
        edit_search.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the shared RxManager's unsubscribe hook once the view is torn down.
        RxManager.getInstance().onUnsubscribe();
    }
}
