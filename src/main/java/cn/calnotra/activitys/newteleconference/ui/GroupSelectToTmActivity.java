/*
 * Lets the user pick group members for a cloud call or a conference. initData reads gid, type and
 * the destination from the intent, shows a GroupCreateTmFragment that shares had_select_list, and
 * starts a member sync. Tapping the count label swaps in an AllSelectedFragment built from the
 * same list, and the left button swaps back or closes; nowF records which fragment is showing.
 * Confirming hands the list to TmCache and shows a loading dialog until EnterConfMainEvent
 * arrives, which opens the chosen screen and finishes this one.
 */
package cn.calnotra.activitys.newteleconference.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.RefreshGroupListEvent;
import cn.calnotra.activitys.newteleconference.event.DialogEvent.EnterConfMainEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.GroupCreateTmSelectNumEvent;
import cn.calnotra.activitys.newteleconference.event.OtherEvent.RemoveFromAllEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.activitys.newteleconference.ui.fragment.GroupCreateTmFragment;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.selectmember.fragment.AllSelectedFragment;
import cn.calnotra.util.AdapterSelectSet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.group.GetGroupMembers;

public class GroupSelectToTmActivity extends SimbaHeaderActivity {
    /**
     * One less than the limit_tm_members resource. For example, a resource value of 10 gives 9,
     * which is shown in the label and used as the cap of every AdapterSelectSet.
     */
    private int max;
    FragmentTransaction fragmentTransaction;
    AllSelectedFragment had_select_fragment;
    GroupCreateTmFragment group_fragment;
    List<UserInfoBean> had_select_list;
    private String type;
    private Long gid;
    @BindView(R.id.select_members_count_tv)
    TextView tvHadSelect;
    @BindView(R.id.select_all_member_layout)
    LinearLayout select_all_member_layout;
    Unbinder unbinder;
    private boolean goCloud = true;//true 去云通话 false 去会议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_select_to_tm);
        // Binding has to come before initView and initData, because both use tvHadSelect or
        // select_all_member_layout.
        unbinder = ButterKnife.bind(this);
        useLeft = true;
        initComponent();
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        max = getResources().getInteger(R.integer.limit_tm_members) - 1;
        goCloud = getIntent().getBooleanExtra("GOCLOUD", true);
        // A missing GID extra falls back to 0L, and that value still goes to the fragment and to
        // the member sync.
        gid = getIntent().getLongExtra("GID", 0L);
        type = getIntent().getStringExtra("TYPE");

        // Created once and never reassigned. This same instance goes to the fragment, to
        // createSelectItem and to TmCache.
        had_select_list = new ArrayList<>();
        // With max 9 this reads 已选0人,可选9人. Gray marks an empty selection.
        tvHadSelect.setText("已选" + had_select_list.size() + "人,可选" + max + "人");
        tvHadSelect.setTextColor(getResources().getColor(R.color.gray));
        // 显示群组成员
        group_fragment = new GroupCreateTmFragment().newInstance(gid, type, had_select_list);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, group_fragment);
        // commitAllowingStateLoss does not throw if the state is already saved, but the
        // transaction can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        // 群成员同步
        GetGroupMembers getGroupMembers = new GetGroupMembers();
        // The fragment's list is reloaded when a RefreshGroupListEvent arrives; see the handler
        // below.
        getGroupMembers.execGetGroupMembers(gid);
    }


    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // The loading dialog stays up until EnterConfMainEvent, whose handler dismisses it and
        // leaves the screen.
        TmCache.getFromSelect(had_select_list);
        showLoadingDialog();
    }

    private void initView() {
        // INVISIBLE hides select-all but keeps its space in the layout.
        select_all_member_layout.setVisibility(View.INVISIBLE);
        mTitleText.setText("选择成员");
        mRightBtn.setText("确定");
        mBackText.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        tvHadSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked there is nothing to review, so the tap is ignored.
                if (had_select_list.size() == 0) {
                    return;
                }
                // The confirm button is hidden while the selection is being reviewed;
                // onUseLeftBtnClick shows it again.
                mRightBtn.setVisibility(View.GONE);
                nowF = 2;
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (group_fragment != null)
                    fragmentTransaction.hide(group_fragment);
                // An already added fragment is reused: it gets a fresh set from the current list,
                // and UpdateUI is posted so it redraws. Otherwise a new one is added with tag "1".
                if (had_select_fragment != null && had_select_fragment.isAdded()) {
                    had_select_fragment.setAdapterSelectSet(createSelectItem(had_select_list));
                    EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                    fragmentTransaction.show(had_select_fragment);
                } else {
                    had_select_fragment = new AllSelectedFragment(createSelectItem(had_select_list));
                    fragmentTransaction.add(R.id.frame_layout, had_select_fragment, "1");
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Builds a new set, capped at max, with one member item per user id in list order. An empty
     * list gives an empty set.
     */
    private AdapterSelectSet<SelectMemberItem> createSelectItem(List<UserInfoBean> had_select_list) {
        AdapterSelectSet<SelectMemberItem> selectSet = new AdapterSelectSet<>();
        selectSet.setMaxSelectCount(max);
        for (UserInfoBean user : had_select_list) {
            SelectMemberItem bean = SelectMemberItem.createUserMember(user.userid);
            selectSet.add(bean);
        }
        return selectSet;
    }


    /**
     * 1 while the group list is showing, 2 while the selected list is showing; the left button
     * uses it to choose between closing and switching back.
     */
    int nowF = 1;

    @Override
    protected void onUseLeftBtnClick() {
        super.onUseLeftBtnClick();
        // From the group list, back closes the screen. From the selected list, it restores the
        // group list and the confirm button.
        if (nowF == 1)
            finish();
        else {
            mRightBtn.setVisibility(View.VISIBLE);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            nowF = 1;
            if (had_select_fragment != null)
                fragmentTransaction.hide(had_select_fragment);
            // The group fragment is rebuilt from gid, type and the shared list only when it is not
            // currently added.
            if (group_fragment != null && group_fragment.isAdded()) {
                fragmentTransaction.show(group_fragment);
            } else {
                group_fragment = new GroupCreateTmFragment().newInstance(gid, type, had_select_list);
                fragmentTransaction.add(R.id.frame_layout, group_fragment, "1");
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs after any change to the selection. For example, 3 picks with max 9 reads 已选3人,可选9人 in
     * blue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupCreateTmSelectNumEvent event) {
        tvHadSelect.setText("已选" + had_select_list.size() + "人,可选" + max + "人");
        if (had_select_list.size() == 0)
            tvHadSelect.setTextColor(getResources().getColor(R.color.gray));
        else
            tvHadSelect.setTextColor(getResources().getColor(R.color.common_blue_color));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RemoveFromAllEvent event) {
        // Takes the index of the first entry whose userid equals the event's id, removes that
        // entry, and then posts a count event so the label updates.
        int position = 0;
        int size = had_select_list.size();
        for (int i = 0; i < size; i++) {
            UserInfoBean tmp = had_select_list.get(i);
            if (event.getUserID() == tmp.userid) {
                position = i;
                break;
            }
        }
        had_select_list.remove(position);
        EventBus.getDefault().post(new GroupCreateTmSelectNumEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterConfMainEvent event) {
        dismissLoadingDialog();
        Intent intent;
        // goCloud picks the destination; the conference screen also gets MODE 2.
        if (goCloud) {
            intent = new Intent(getActivity(), CloudCallMainActivity.class);
        } else {
            intent = new Intent(getActivity(), NewConferenceMainActivity.class);
            intent.putExtra("MODE", 2);
        }
        // Both destinations receive hadChoose=true.
        intent.putExtra("hadChoose", true);
        startActivity(intent);
        // Finishing means that back from the next screen does not return to the picker.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshGroupListEvent event) {
        // Reloads the group list, for example after the member sync started in initData.
        if (event != null)
            group_fragment.loadAdapter();
    }


    @Override
    protected void onDestroy() {
        // unbind may run only once, and onDestroy is the only place that calls it.
        if (unbinder != null)
            unbinder.unbind();
        // Drops the subscriptions held by the shared RxManager before the activity is destroyed.
        RxManager.getInstance().onUnsubscribe();
        super.onDestroy();
    }
}
