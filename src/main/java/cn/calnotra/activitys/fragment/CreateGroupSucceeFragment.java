/*
 * Shows the screen that follows creating a group: the group's name and icon, looked up in
 * GroupCacheManager by the id in the GID argument, plus a list of members added from this screen.
 * Views are bound in onCreateView, before onViewCreated reads the id and fills them. Tapping the
 * add-member row opens SelectUserCreateGroupActivity with request code 10086. onActivityResult
 * then puts each returned member at the front of the list and into disSelect, which is passed
 * along on the next launch. A scroll listener that refreshes the adapter is attached only between
 * onResume and onPause.
 */
package cn.calnotra.activitys.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.group.SelectUserCreateGroupActivity;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;

import java.util.ArrayList;
import java.util.List;


public class CreateGroupSucceeFragment extends SimbaBaseFragment {

    /**
     * Argument key for the group id. If there are no arguments at all, gid stays 0.
     */
    public static final String GID = "gid";


    public long gid;

    @BindView(R.id.image_group_face)
    ImageView imageGroupFace;
    @BindView(R.id.text_group_name)
    TextView textGroupName;
    @BindView(R.id.rv_haveselected)
    RecyclerView rv_list;
    /**
     * Members passed to the picker as "enable_select_items". It starts with the current user and
     * grows with each member added.
     */
    ArrayList<SelectMemberItem> disSelect;

    /**
     * Backs myadapter, with the newest additions first.
     */
    List<UserInfoBean> addedMembers;
    HaveSelcetedAdapter myadapter;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before initComponentValue, which looks the group up by gid.
        if (getArguments() != null) {
            gid = getArguments().getLong(GID);
        }
        initComponentValue();

        addedMembers = new ArrayList<>();
        disSelect = new ArrayList<>();
        disSelect.add(SelectMemberItem.createUserMember(GlobalVarData.getInstance().getCurrentUserId()));
        myadapter = new HaveSelcetedAdapter(addedMembers);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(myadapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume adds a fresh listener and keeps it in scrollListener so onPause can remove
        // exactly that one. Without the removal, listeners would pile up across resumes.
        rv_list.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refreshes the whole list on every scroll callback.
                CreateGroupSucceeFragment.this.myadapter.notifyDataSetChanged();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        rv_list.removeOnScrollListener(scrollListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_group_succee, container, false);
        // Binding here, before onViewCreated runs, fills the @BindView fields that onViewCreated
        // uses.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    protected void initComponentValue() {
        GroupBean groupBean = GroupCacheManager.getInstance().getGroup(gid);
        // If the group is not cached, the name and icon stay as the layout defines them.
        if (groupBean != null) {
            textGroupName.setText(groupBean.groupName);
            SimbaImageLoader.displayGroupIcon(imageGroupFace, groupBean);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick(R.id.layout_addmember)
    public void addMember()
    {
        Intent intent = new Intent(getActivity(), SelectUserCreateGroupActivity.class);
        // Caps the picker at 1000 members and tells it to add to the existing group gid.
        intent.putExtra("max",1000);
        intent.putParcelableArrayListExtra("enable_select_items", disSelect);
        intent.putExtra("groupId", gid);
        intent.putExtra("isAdd",true);
        // The same code, 10086, is matched in onActivityResult to recognise this request's reply.
        startActivityForResult(intent, 10086);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick changes nothing.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case 10086:
                    List<SelectMemberItem> members = (ArrayList<SelectMemberItem>) data.getSerializableExtra("members");
                    for (SelectMemberItem userinfo : members
                    ) {

                        disSelect.add(userinfo);
                        // Inserting each member at index 0 reverses the pick order: picking A then
                        // B shows B above A.
                        myadapter.add(0, UserCacheManager.getInstance().getUserInfoByUserId(userinfo.userid));
                    }
                    // Refreshes once, after the whole batch has been added.
                    myadapter.notifyDataSetChanged();

                    break;
            }
        }
    }

}
