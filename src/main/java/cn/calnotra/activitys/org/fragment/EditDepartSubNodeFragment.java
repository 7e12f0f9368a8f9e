/*
 * Shows the sub-departments and members of one department for editing, with buttons to add
 * members, add a sub-department or rename the department. onViewCreated reads the enterprise id
 * and department id from the fragment arguments. initComponent then binds the views, chooses which
 * buttons show and calls initData, which builds the list on a pool thread and posts it back as an
 * InitDataEvent. The main-thread handler ignores events built for a different departid, then fills
 * the adapter or shows the empty layout. Organization-change events, enterprise sync events and
 * onShow all call initData again.
 */
package cn.calnotra.activitys.org.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.activitys.org.OrganizationEditActivity;
import cn.calnotra.activitys.org.adapter.EditDeaprtSubNodeAdapter;
import cn.calnotra.activitys.org.bean.NewDepartSubNodeItem;
import cn.calnotra.activitys.org.bean.NextDepartEvent;
import cn.calnotra.activitys.org.constructor.DepartSubNodeConstructor;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditDepartSubNodeFragment extends SimbaBaseFragment
{
    /**
     * Argument key for the enterprise id, read as a long in onViewCreated.
     */
    public static final String ENTER_ID = "enterid";

    /**
     * Argument key for the department id, read as a String.
     */
    public static final String DEPART = "departid";

    EditDeaprtSubNodeAdapter mDepartAdapter;

    public ListView mListView;

    public LinearLayout mEmptyLayout;

    /**
     * Items currently shown. Only a matching InitDataEvent replaces it, and the item click
     * listener indexes it by position, so it must be the same list the adapter holds.
     */
    List<NewDepartSubNodeItem> mList;

    private long enterid;

    /**
     * The sync handler can reset this to the enterprise id written as a string when the shown
     * department is removed.
     */
    private String departid;

    TextView mAddMemberText;
    TextView mAddDepartText;
    TextView mEditDepartText;
    View mEditDepartLine;
    View mAddMemberLine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_editdepartsubnode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, enterid stays 0 and departid stays null.
        if (getArguments() != null)
        {
            enterid = getArguments().getLong(ENTER_ID);
            departid = getArguments().getString(DEPART);
        }

        // initComponent must run first, because initEvent attaches listeners to the views that
        // initComponent finds.
        initComponent();
        initEvent();
    }

    /**
     * Builds the list on the shared thread pool and passes it back through EventBus, so the main
     * thread never waits on the build. The built list travels with the event, and mList and the
     * adapter only receive it once the event is delivered.
     */
    protected void initData()
    {
        SimbaApplication.simbaThreadpool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The id is copied before the build, so the event names the department the data
                // was built for even if departid changes while the build runs.
                String buildDepartid = departid;
                List<NewDepartSubNodeItem> list = DepartSubNodeConstructor.buildDepartSubNodes(buildDepartid, enterid);
                InitDataEvent initDataEvent = new InitDataEvent(buildDepartid);
                initDataEvent.list = list;
                EventBus.getDefault().post(initDataEvent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InitDataEvent event)
    {
        // A result built for a department other than the one now shown is stale and is dropped.
        // This happens, for example, when a removal has reset departid in the meantime.
        if (event == null || !event.departid.equals(departid))
        {
            return;
        }
        mList = event.list;
        // A null or empty list only switches to the empty layout; the adapter keeps its previous
        // list in that case.
        if (mList == null || mList.size() == 0)
        {
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);

        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mDepartAdapter.setList(mList);
            mDepartAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent event)
    {
        if (event == null)
        {
            return;
        }

        // Sync events that belong to another enterprise are ignored.
        if (event.enterId != enterid)
        {
            return;
        }

        // If the department on screen was removed, departid falls back to the enterprise id as
        // text, so the rebuild below lists that level instead.
        if (!TextUtil.isEmpty(event.eventCode) && event.eventCode.equals("dept_remove"))
        {
            if (!TextUtil.isEmpty(event.departId) && event.departId.equals(departid))
            {
                departid = "" + enterid;
            }
        }

        Activity activity = getActivity();

        // A host of this type has its cached fragments cleared before the rebuild; other hosts are
        // left alone.
        if (activity instanceof OrganizationEditActivity)
        {
            OrganizationEditActivity editActivity = (OrganizationEditActivity) activity;
            editActivity.clearFragmentsCache();
        }
        initData();
    }

    protected void initComponent()
    {
        // Without a view, the host is finished and nothing is bound, so initData does not run.
        if (getView() == null)
        {
            getActivity().finish();
        }
        else
        {
            mListView = (ListView) getView().findViewById(R.id.organization_listview);
            mDepartAdapter = new EditDeaprtSubNodeAdapter(getActivity());
            mListView.setAdapter(mDepartAdapter);

            mAddMemberText = (TextView) getView().findViewById(R.id.editdepartsubnode_text_add_member);
            mAddDepartText = (TextView) getView().findViewById(R.id.editdepartsubnode_text_add_depart);
            mEditDepartText = (TextView) getView().findViewById(R.id.editdepartsubnode_text_depart_edit);
            mEditDepartLine = getView().findViewById(R.id.editdepartsubnode_line_depart_edit);
            mAddMemberLine = getView().findViewById(R.id.editdepartsubnode_line_add_member);
            mEmptyLayout = (LinearLayout) getView().findViewById(R.id.organization_layout_nohasmsg);

            // Below the company level, the edit and add-member controls are shown. For the
            // company-level id, the add-member row is hidden, although its label is still set to
            // the batch-invite text.
            if (!DepartCacheManager.getInstance().isCompanyDepartid(departid))
            {
                mEditDepartText.setVisibility(View.VISIBLE);
                mEditDepartLine.setVisibility(View.VISIBLE);
                mAddMemberText.setVisibility(View.VISIBLE);
                mAddMemberLine.setVisibility(View.VISIBLE);
                mAddMemberText.setText("添加成员");
            }
            else
            {
                mAddMemberText.setVisibility(View.GONE);
                mAddMemberLine.setVisibility(View.GONE);
                mAddMemberText.setText("从通讯录批量邀请");
            }
            initData();
        }
    }

    @Override
    protected void initEvent()
    {
        mAddMemberText.setOnClickListener(mOnClickListener);

        mAddDepartText.setOnClickListener(mOnClickListener);

        mEditDepartText.setOnClickListener(mOnClickListener);

        // Image loading pauses while the list scrolls and while it flings (both flags true).
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        // The position is used as an index into mList, so mList must match what the adapter
        // displays.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
                NewDepartSubNodeItem item = mList.get(position);
                // 1: 部门, 2: 成员
                switch (item.type)
                {
                    case NewDepartSubNodeItem.TYPE_DEPART:
                        EventBus.getDefault().post(new NextDepartEvent(item.departid, item.getNodeTitle()));
                        break;
                    case NewDepartSubNodeItem.TYPE_MEMBER:
                        OpenChatActivityUtil.openChatActivityByUser(item.userid, getActivity());
                        break;
                    default:
                        break;
                }
            }
        );
    }

    /**
     * Only redraws the existing rows so that status changes show; the list is not rebuilt.
     */
    @Override
    public void userStatusChange(int userid)
    {
        if (mDepartAdapter != null)
        {
            mDepartAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.EventOrganizationData event)
    {
        if (event == null)
        {
            return;
        }
        // Every listed finish event, covering departments, members and the organization, rebuilds
        // the list; any other value is ignored.
        switch (event)
        {
            case ORGDATA_DEL_DEPART_FINISH:
            case ORGDATA_EDIT_DEPART_FINISH:
            case ORGDATA_EDIT_ORG_FINISH:
            case ORGDATA_DEL_MEMBER_FINISH:
            case ORGDATA_ADD_MEMBER_LIST_FINISH:
            case ORGDATA_ADD_MEMBER_FINISH:
            case ORGDATA_EDIT_MEMBER_FINISH:
            case ORGDATA_ADD_DEPART_FINISH:
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves all three text buttons and dispatches on the clicked view's id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.editdepartsubnode_text_add_member: //添加成员
                {
                    // A department below the company level opens the single-member screen; the
                    // company-level id opens the contact-based invite screen.
                    if (!DepartCacheManager.getInstance().isCompanyDepartid(departid))//顶级部门则从通讯录添加
                    {
                        ActivityUtil.toAddDepartMemberActivity(getActivity(), departid, enterid);
                    }
                    else
                    {
                        ActivityUtil.toAddmemberByContactActivity(getActivity(), departid, enterid);
                    }
                }
                break;
                case R.id.editdepartsubnode_text_add_depart: //添加部门
                {
                    ActivityUtil.toAddDepartmentActivity(getActivity(), departid, enterid);
                }
                break;
                case R.id.editdepartsubnode_text_depart_edit: //编辑部门
                {
                    // The current department name is loaded from the database and passed to the
                    // rename screen with the id.
                    ActivityUtil.toModifyDepNameActivity(getActivity(), departid, DaoFactory.getInstance().getDepartDao().searchDepart(departid, enterid).getDeptName(), enterid);
                }
                break;
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws on return so that rows show changes made while the fragment was away, without
        // rebuilding the list.
        if (mDepartAdapter != null)
        {
            mDepartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list each time this page is shown.
     */
    public void onShow()
    {
        initData();
    }

    /**
     * Carries the result from initData to the main-thread handler. departid tags which department
     * the list was built for, so stale results can be recognised.
     */
    class InitDataEvent
    {
        String departid;

        List<NewDepartSubNodeItem> list;

        public InitDataEvent(String departid)
        {
            this.departid = departid;
        }
    }
}
