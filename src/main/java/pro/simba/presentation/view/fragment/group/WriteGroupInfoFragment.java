/*
 * Collects a new group's name, type and public switch, then creates the group on the server. The
 * company list comes from the arguments, and initSelectCompany picks the initial type, preferring
 * the default company. selectGroupType hands the list and selection to CreateGroupActivity, which
 * can report back through switchSelectCompany or setCompanys. validLocalGroup first looks for a
 * local group with the same members and opens it if found. Otherwise createGroup checks
 * connectivity and the admin group limit and sends the request. On success it stores and caches
 * the group, adds a contact entry and opens the group's chat.
 */
package pro.simba.presentation.view.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.data.GroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.util.GeneratorMsgIdUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.OpenChatActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.common.bean.AccountTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.utils.FilterSameEnterUtil;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.AddGroupResult;
import pro.simba.imsdk.request.service.groupservice.AddGroupRequest;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.presentation.view.activity.group.CreateGroupActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteGroupInfoFragment extends SimbaBaseFragment {

    /**
     * Argument keys shared with SelectGroupTypeFragment for the company list and the selected
     * company.
     */
    public static String COMPANYS_PARAM = "companys";
    public static String SELECTED_COMPANY = "selectCompany";

    @BindView(R.id.edit_groupname)
    EditText editGroupname;
    @BindView(R.id.image_clear)
    ImageView imageClear;
    @BindView(R.id.layout_select_grouptype)
    LinearLayout layoutSelectGroupType;
    @BindView(R.id.text_grouptype)
    TextView textGrouptype;
    @BindView(R.id.image_member_arrow)
    ImageView imageMemberArrow;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.switchbutton_ispublic)
    SwitchButton switchbuttonIspublic;

    Unbinder bind;
    private ArrayList<CompanyBean> companys;
    /**
     * Null, or an enterId of 0, means a plain group; any other enterId makes the group internal to
     * that company.
     */
    private CompanyBean selectedCompany;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        companys = getArguments().getParcelableArrayList(COMPANYS_PARAM);

        // The selection must be set before initComponentValue reads it to label the type and reset
        // the switch.
        initSelectCompany();
        initEvent();
        initComponentValue();

        // Runs after initComponentValue, so this colour replaces the one it set.
        textGrouptype.setTextColor(getResources().getColor(R.color.words_color_999999));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_groupinfo,container,false);
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }

    @OnClick(R.id.layout_select_grouptype)
    public void selectGroupType(){

        // Nothing happens when no company list was supplied or when the host is not a
        // CreateGroupActivity.
        if (companys != null && getActivity() != null && getActivity() instanceof CreateGroupActivity){
            ((CreateGroupActivity)(getActivity())).selectGroupType(companys,selectedCompany);
        }
    }

    /**
     * 验证本地是否有相同
     * @param list
     */
    public void validLocalGroup(final List<SelectMemberItem> list){
        // A null or empty member list returns without a toast or a request.
        if (list==null || list.size() == 0)return;
        final List<SelectMemberItem> mList=list;
        long enterId = 0;
        if (selectedCompany != null) {
            enterId = selectedCompany.enterId;
        }
        // The second argument is 1 when a company with a non-zero enterId is selected and 0
        // otherwise. The lookup runs on the io scheduler and its result arrives on the main
        // thread.
        addSubscribe( FilterSameEnterUtil.validateLocalHasGroup(mList, enterId == 0 ? 0 : 1 )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupTable>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.display(getActivity(),"创建失败");
                    }

                    @Override
                    public void onNext(GroupTable groupTable) {
                        // A found GroupTable opens that group's chat instead of creating another
                        // one; a null result goes on to createGroup with the same list.
                        if (groupTable != null){
                            ToastUtils.display(getContext(),"匹配到有相同群成员的群组，正在为你调起");
                            OpenChatActivityUtil.openChatActivityByGroup(groupTable.getGroupNumber(),groupTable.getName(),getActivity());
                        }else {
                            createGroup(mList);
                        }
                    }
                }));

    }

    public void createGroup(List<SelectMemberItem> list){

        // Network availability and the IM connection must both hold; otherwise only the
        // disconnected message is shown.
        if (NetWorkUtils.isAvailable(getActivity()) && AotImCom.getInstance().isOnLine()  ) {
            if (getActivity() == null||!(getActivity() instanceof CreateGroupActivity))return;

            AccountTable account = GlobalVarData.getInstance().getAccount();
            if (account != null){
                // The limit compares the groups this user administers in the local DAO with the
                // integer resource create_group_count. For example, with a limit of 10 and 10
                // stored groups, creation stops with a toast. Without an account the check is
                // skipped.
                List<GroupTable> listGroup = DaoFactory.getInstance().getGroupDao().searchByAndmin(account.getUserId());
                int count = getResources().getInteger(R.integer.create_group_count);
                if (listGroup != null && listGroup.size() >= count){
                    ToastUtils.display(getContext(),"可创建群数量已达上限！");
                    return;
                }
            }
            String groupName = getGroupName(list);
            boolean ispublic = switchbuttonIspublic.isChecked();
            long enterid = 0;
            // isinternal becomes 1 only for a selected company with a non-zero enterId, and
            // enterid stays 0 for plain groups.
            short isinternal = 0;
            if (selectedCompany !=null){
                enterid = selectedCompany.enterId;
                if (enterid != 0){
                    isinternal = 1;
                }
            }
            ArrayList<Integer> userMembers = new ArrayList<>();
            for (SelectMemberItem member:list){
                // The current user is left out of the member list, and each remaining userid is
                // cast to int for the request.
                if (member.userid!=GlobalVarData.getInstance().getCurrentUserId()){
                    userMembers.add((int)member.userid);
                }
            }
            // showDialog runs in onStart before any result arrives, and dismissDialog runs on
            // either completion or error.
            addSubscribe(new AddGroupRequest().addGroup(groupName,isinternal,enterid,ispublic,"",userMembers)
                    .subscribe(new Subscriber<AddGroupResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showDialog();
                        }

                        @Override
                        public void onCompleted() {
                            dismissDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.display(getActivity(),"创建失败");
                            dismissDialog();
                        }

                        @Override
                        public void onNext(AddGroupResult addGroupResult) {
                            // A null result, or a result code other than Constant.OK, is a
                            // failure. The server's message is shown when it is present, otherwise
                            // a generic toast.
                            if (addGroupResult == null || addGroupResult.getResultCode() != Constant.OK){

                                if (addGroupResult != null && !TextUtil.isEmpty(addGroupResult.getResultMessage()) ){
                                    ToastUtils.display(getActivity(),addGroupResult.getResultMessage());
                                }else {
                                    ToastUtils.display(getActivity(),"创建失败");
                                }

                            }else {
                                ToastUtils.display(getActivity(),"创建成功");
                                if (addGroupResult.getGroupInfo()!=null){
                                    GroupInfo groupInfo = addGroupResult.getGroupInfo();
                                    GroupTable groupTable = GroupDataMapper.tranGroupTable(groupInfo);
                                    // When the mapped table reports a size of 0, the size of the
                                    // returned member list fills it in; for example, three members
                                    // give a size of 3.
                                    if (groupTable.getGroupSize() == 0){
                                        if (addGroupResult.getGroupMembers()!=null){
                                            groupTable.setGroupSize(addGroupResult.getGroupMembers().size());
                                        }
                                    }

                                    GroupBean mGroupBean = GroupDataMapper.transFormGroup(groupInfo);


                                    //保存群组数据
                                    DaoFactory.getInstance().getGroupDao().insert(groupTable);

                                    // The same GroupTable is also written in an async transaction
                                    // on the person session. initGroupData then reloads group
                                    // data, and the mapped GroupBean goes into the cache.
                                    PersonDaoManager.getInstance().startAsyncSession().runInTx(()->{
                                        PersonDaoManager.getInstance().getSession().getGroupTableDao().insertInTx(groupTable);
                                    });
                                    GroupData.getInstance().initGroupData();
                                    GroupCacheManager.getInstance().put(mGroupBean);

                                    //添加到联系人
                                    ChatContactBean chatContactBean = new ChatContactBean();
                                    // The contact entry is stamped with the SDK's current time and
                                    // uses the group number as its session id.
                                    chatContactBean.type = ContactType.GROUPTYPE;
                                    chatContactBean.time = GeneratorMsgIdUtil.getSDKNoewTime();
                                    chatContactBean.sessionId = groupInfo.getGroupNumber();
                                    ChatContactData.getInstance().addContact(chatContactBean);

                                    //跳转聊天
                                    OpenChatActivityUtil.openChatActivityByGroup(groupInfo.getGroupNumber(),groupInfo.getName(), false,getContext());
                                    // The hosting activity is finished after the chat is opened.
                                    getActivity().finish();
                                }
                            }
                        }
                    }));

        } else {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
        }
    }

    /**
     * 设置群名
     * @param list
     * @return
     */
    private String getGroupName(List<SelectMemberItem> list){
        // A typed name is returned unchanged. Otherwise up to the first three member names are
        // joined with a separator and cut to 20 characters. For example, members Ann, Bob, Cy and
        // Dee give Ann, Bob and Cy joined, with Dee left out.
        String groupName = editGroupname.getText().toString();
        if (TextUtil.isEmpty(groupName)){
            int i = 0;
            StringBuilder builder = new StringBuilder();
            for(SelectMemberItem member : list){
                if (i == 0){
                    builder.append(member.name);
                }else {
                    builder.append("、");
                    builder.append(member.name);
                }
                // The pre-increment counts the names appended, so the loop stops after the third
                // one.
                if (++i >= 3){
                    break;
                }
            }
            // substring(0,20) keeps 20 characters, so a 26-character joined string is cut to its
            // first 20.
            if (builder.length()>20){
                groupName = builder.substring(0,20);
            }else {
                groupName = builder.toString();
            }
        }
        return groupName;
    }

    /**
     * 初始化所在公司
     */
    private void initSelectCompany(){
        // The default company is used only if a listed company has the same enterId, and then the
        // default object itself is stored rather than the list element. Otherwise the first list
        // entry is used. With a null or empty list the selection is left unchanged.
        CompanyBean currenTenant = GlobalVarData.getInstance().getDefaultCompany();
        boolean defaultInList = false;

        if (companys != null && companys.size() > 0){
            for (CompanyBean company : companys){
                if (company != null && currenTenant != null && company.enterId == currenTenant.enterId){
                    selectedCompany = currenTenant;
                    defaultInList = true;
                    break;
                }
            }
            if (!defaultInList && companys.get(0) != null){
                selectedCompany = companys.get(0);
            }
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Clearing the text triggers afterTextChanged, which then hides the clear button.
        imageClear.setOnClickListener(v -> editGroupname.setText(""));

        editGroupname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button shows only when the trimmed text is non-empty, so a name made of
                // spaces keeps it hidden.
                String str = s.toString().trim();
                if (!TextUtil.isEmpty(str) && str.length() >0){
                    imageClear.setVisibility(View.VISIBLE);
                }else {
                    imageClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();

        // Runs again on every selection or list change, so the label, the selector state and the
        // public switch are reset each time.
        if (selectedCompany != null && selectedCompany.enterId != 0){
            textGrouptype.setText(String.format("内部群(%s)",selectedCompany.name));
        }else{
            textGrouptype.setText("普通群");
        }
        // With no companies the type row is disabled and its arrow hidden, leaving the plain-group
        // type as the only choice.
        if (companys == null || companys.size() == 0){
            layoutSelectGroupType.setEnabled(false);
            imageMemberArrow.setVisibility(View.GONE);

        }else{
            layoutSelectGroupType.setEnabled(true);
            imageMemberArrow.setVisibility(View.VISIBLE);
        }
        //默认权限都为全员（公开）
        textGrouptype.setTextColor(getResources().getColor(R.color.words_color_333333));
        switchbuttonIspublic.setChecked(true);
    }

    /**
     * Replacing the selection re-runs initComponentValue, which relabels the type.
     */
    public void switchSelectCompany(CompanyBean selectCompany){
        this.selectedCompany = selectCompany;
        initComponentValue();
    }

    /**
     * A new list re-runs initSelectCompany, but a null or empty list keeps the previous
     * selectedCompany.
     */
    public void setCompanys(ArrayList<CompanyBean> companys){
        this.companys = companys;
        initSelectCompany();
        initComponentValue();
    }
}
