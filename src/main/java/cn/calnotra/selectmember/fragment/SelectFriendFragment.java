/*
 * Lists all of the user's friends for contact selection through a SelectFriendAdapter, reloading
 * them from FriendGroupData and posting the friend title event on every onResume. The setters
 * store the click listener, check mode, contact type and selection set in fields of
 * BaseSelectUserFragment and push them into adapters that already exist. initComponent and
 * initData apply the stored values when the adapter is created later. The search layout inherited
 * from the base class is hidden.
 */
package cn.calnotra.selectmember.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.selectmember.adapter.SelectFriendAdapter;
import cn.calnotra.util.AdapterSelectSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Android recreates fragments through the no-argument constructor, so a set passed to the other
 * constructor must be supplied again through setAdapterSelectSet.
 */
@SuppressLint("ValidFragment")
public class SelectFriendFragment extends BaseSelectUserFragment {

    private static final String TAG = SelectFriendFragment.class.getName();

    private SelectFriendAdapter mAdapter;
    private ListView mListView = null;
    private List<FriendRelationBean> mListData = null;

    public SelectFriendFragment() {

    }

    public SelectFriendFragment(AdapterSelectSet<SelectMemberItem> selectSet) {
        mSelectSet = selectSet;
    }

    /**
     * 单击回调
     */
    @Override
    public void setSingleClickListener(SingleClickListener listener) {
        // The listener goes to both the friend and search adapters when they exist; initComponent
        // hands it to a friend adapter created later.
        this.mSingleClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setSingleClickListener(mSingleClickListener);
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.setSingleClickListener(mSingleClickListener);
        }

    }

    /**
     * 选择人，群，部门
     */
    @Override
    public void setContactType(int showContact) {
        // The base class stores showContactType; here the existing adapter receives it and
        // redraws.
        super.setContactType(showContact);
        if (mAdapter != null) {
            mAdapter.setShowContactType(this.showContactType);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始化checkbox
     */
    @Override
    public void setIsCheckModule(boolean isCheckModule) {
        this.isCheckModule = isCheckModule;
        if (mAdapter != null) {
            mAdapter.setIsCheckModule(isCheckModule);
        }
        if (mSearchAdapter != null) {
            mSearchAdapter.setIsCheckModule(isCheckModule);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select, container, false);

        // initComponent must run first because initEvent sets a listener on mListView, which it
        // creates.
        initComponent(root);

        initEvent();

        return root;
    }

    @Override
    public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
        this.mSelectSet = selectSet;
        if (this.mAdapter != null) {
            this.mAdapter.setAdapterSelectSet(this.mSelectSet);
        }
    }
    /**
     * Requires mAdapter, so it works only after onCreateView; onResume meets this because it
     * follows view creation.
     */
    protected void initData() {
        mListData = FriendGroupData.getInstance().getAllFriends();
        mAdapter.setList(mListData);
        mAdapter.setAdapterSelectSet(mSelectSet);
        mAdapter.setShowContactType(showContactType);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(SelectUserTitle.SELECT_FRIEND_TITLE);
        initData();
    }


    @Override
    protected void initComponent(View root) {
        super.initComponent(root);

        this.mListView = (ListView) root.findViewById(R.id.select_listview);
        mAdapter = new SelectFriendAdapter(getActivity());
        mAdapter.setSingleClickListener(mSingleClickListener);
        mListView.setAdapter(mAdapter);

        this.mSearchLayout.setVisibility(View.GONE);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
        // The base handling runs first, then the friend list redraws its check states.
        super.onEventMainThread(event);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Image loading pauses both while the list scrolls and while it flings.
        this.mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true));
    }

}
