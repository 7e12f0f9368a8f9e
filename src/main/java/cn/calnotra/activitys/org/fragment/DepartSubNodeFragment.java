/*
 * Shows one department's child departments and members in a list, built off the main thread from
 * the department id, enterprise id and mode given in the fragment arguments. Tapping a department
 * posts a NextDepartEvent for the host to handle. Tapping a member selects it in
 * ATSelectOrgMemberActivity when in AT_MODE, and otherwise opens a chat with that user. onRefresh
 * fills the list or shows the empty layout, but does nothing while the fragment is hidden, so
 * onHiddenChanged calls it again when the fragment is shown. A sync event for the same enterprise
 * rebuilds the list, and switches to the top department first if this department was removed.
 */
package cn.calnotra.activitys.org.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.activitys.org.ATSelectOrgMemberActivity;
import cn.calnotra.activitys.org.OrganizationActivity;
import cn.calnotra.activitys.org.adapter.DepartAdapter;
import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.activitys.org.constructor.DepartSubNodeConstructor;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DepartSubNodeFragment extends SimbaBaseFragment {
    public static final String DEPART = "depart";
    public static final String ENTERID = "enterid";
    public static final String MODE = "mode";
    public static final String SHOWATALL = "showAtAll";

    DepartAdapter mDepartAdapter;
    public ListView mListView;
    /**
     * Last built list. The click handler indexes it by position, which works because onRefresh
     * gives this same list to the adapter.
     */
    List<NewDepartSubNodeItem> mList;
    /**是否隐藏状态*/
    boolean boolHiddem=false;
    /**
     * 是否显示@所有人
     */
    boolean showAtAll=false;

    public LinearLayout mEmptyLayout;

    private String departid;

    /**
     * Sync events whose enterId differs from this are ignored; it also supplies the top-department
     * id when this department is removed.
     */
    private long enterid;
    private int mode;

    Request request=null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_departsubnode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments every field keeps its default: departid null, enterid 0, mode 0,
        // showAtAll false.
        if (getArguments() != null) {
            departid = getArguments().getString(DEPART);
            enterid = getArguments().getLong(ENTERID);
            mode = getArguments().getInt(MODE);
            showAtAll = getArguments().getBoolean(SHOWATALL);
        }
        initComponent();
        initEvent();
    }

    protected void initComponent() {
        mListView = (ListView)getView().findViewById(R.id.organization_listview);
        mDepartAdapter=new DepartAdapter(getActivity());
        mListView.setAdapter(mDepartAdapter);
        mEmptyLayout = (LinearLayout) getView().findViewById(R.id.organization_layout_nohasmsg);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the view has been created.
        if (mDepartAdapter != null) {
            mDepartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        boolHiddem=hidden;
        // Coming back from hidden re-runs onRefresh, because onRefresh skips its work while
        // hidden; mListView is null before the view exists.
        if (!hidden && mListView != null) {
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        //取消volley请求
        if(request!=null){
            request.cancel();
        }
        super.onDestroy();
    }

    protected void initData() {
        // The list is built on the io scheduler and shown on the main thread. mList is assigned on
        // the main thread and read later by onRefresh and the click handler.
        addSubscribe(Observable.<List<NewDepartSubNodeItem>>create(subscriber -> {
            // AT_MODE is passed to the builder as a boolean flag.
            List<NewDepartSubNodeItem> list = DepartSubNodeConstructor.buildDepartSubNodes(departid, enterid, mode == OrganizationActivity.AT_MODE);
            // With showAtAll, the first item is replaced by an @all entry, but only when the list
            // has at least two items. For example, a list of 5 stays 5 long with a new first item,
            // while a one-item list is left unchanged.
            if (showAtAll && list != null && list.size() > 1) {
                list.remove(0);
                list.add(0, NewDepartSubNodeItem.createAtAllUser());
            }
            subscriber.onNext(list);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NewDepartSubNodeItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<NewDepartSubNodeItem> newDepartSubNodeItems) {
                        mList = newDepartSubNodeItems;
                        onRefresh();
                    }
                }));
    }

    public void onRefresh() {
        // While hidden, mList is kept but not shown; onHiddenChanged shows it later.
        if(!isHidden()){
            // mList is null before the first build finishes, or when the builder returns null.
            if(mList == null || mList.size() == 0){
                mEmptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mDepartAdapter.setList(mList);
                mDepartAdapter.notifyDataSetChanged();
                mEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
        {
            // position indexes mList, the same list that onRefresh gave the adapter.
            NewDepartSubNodeItem item= mList.get(position);
            switch (item.type) {
                case NewDepartSubNodeItem.TYPE_DEPART:
                    // Opening the sub-department is left to whatever subscribes to
                    // NextDepartEvent.
                    EventBus.getDefault().post(new NextDepartEvent(item.departid, item.getNodeTitle()));
                    break;
                case NewDepartSubNodeItem.TYPE_MEMBER:
                    if(mode == OrganizationActivity.AT_MODE){
                        // In AT_MODE a member is selected only when the host is
                        // ATSelectOrgMemberActivity; under any other host the tap does nothing.
                        if(getActivity() != null && getActivity() instanceof ATSelectOrgMemberActivity){
                            ATSelectOrgMemberActivity activity= (ATSelectOrgMemberActivity) getActivity();
                            activity.selectMember(item.userid,item.name);
                        }
                    }else {
                        OpenChatActivityUtil.openChatActivityByUser(item.userid, getActivity());
                    }
                    break;
                case NewDepartSubNodeItem.TYPE_TEXT:
                    // TYPE_TEXT rows pass their userid and name to the selection only when
                    // showAtAll is set.
                    if(showAtAll){
                        ATSelectOrgMemberActivity activity= (ATSelectOrgMemberActivity) getActivity();
                        activity.selectMember(item.userid,item.name);
                    }
                    break;
                default:
                    break;
            }
        });
        // Image loading pauses while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    public void userStatusChange(int userid) {
        // Rows are redrawn on a user status change, except while the fragment is hidden.
        if(!isHidden()){
            mDepartAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent event) {
        // Only events for this fragment's enterprise are handled.
        if (event != null && event.enterId == enterid) {
            if (!TextUtil.isEmpty(event.eventCode)
                    && event.eventCode.equals("dept_remove")     //部门被删除
                    && !TextUtil.isEmpty(event.departId)
                    && event.departId.equals(departid)) {
                // The removed department is replaced by the enterprise id as a string, which is
                // used as the top department; for example, enterid 42 gives "42".
                departid = "" + enterid; //切换部门id为顶级部门，跳转顶级部门
            }

            Activity activity = getActivity();
            // Only an OrganizationActivity host has its fragment cache cleared.
            if (activity instanceof OrganizationActivity) {
                ((OrganizationActivity)activity).clearFragmentsCache();
            }

            // The list is rebuilt for every event of this enterprise, not only for department
            // removals.
            initData();
        }
    }
}
