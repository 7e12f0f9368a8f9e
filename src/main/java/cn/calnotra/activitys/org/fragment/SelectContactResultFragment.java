/*
 * Second step of adding members from phone contacts: it shows the contacts already chosen, lets
 * the user pick the target department and sends the invitation. onCreate takes the department,
 * company and enterprise from the host AddMemberByContactActivity. onStart copies
 * ChooseContactFragment.list_choose into the adapter's list. requestAddList sends whatever mobiles
 * and userNames judgeParams last built, so judgeParams must run first for the current selection.
 * An OK reply stores result and calls OrganizationEditManager.addDepartMembers. When
 * ORGDATA_ADD_MEMBER_LIST_FINISH arrives, the handler either opens the partial-failure screen or
 * shows a success dialog.
 */
package cn.calnotra.activitys.org.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SimbaBaseFragment;
import cn.calnotra.activitys.org.AddMemberByContactActivity;
import cn.calnotra.activitys.org.AddMemberSomeFalseActivity;
import cn.calnotra.activitys.org.ChooseDepartmentActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.DepartBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.DepartCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.DialogToolOrg;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.lib.ActivityHelper;
import cn.calnotra.manager.OrganizationEditManager;
import cn.calnotra.util.Contact;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.enter.InviteUsersJoinEnter;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.InviteUsersJoinEnterResult;

import rx.Subscriber;

public class SelectContactResultFragment extends SimbaBaseFragment
{

    View view_frag;
    ListView lv_chooselist;
    RelativeLayout iv_chooseDep;
    TextView tv_depName;
    ChooseAdapter chooseAdapter;

    /**
     * depid and depName start from the host and are replaced when a department is picked in
     * onActivityResult. requestAddList sends the current depid.
     */
    String depid;
    String depName;
    long companyid;

    List<Contact> listContactBeanChoose = new ArrayList<Contact>();//存放已选的成员列表
    AddMemberByContactActivity addMemberByContactAct;
    long enterid = 0L;
    ActivityHelper helper;

    /**
     * Parallel lists filled by buildRequestData: entry i of userNames is the name sent with mobile
     * i.
     */
    List<String> mobiles = new ArrayList<String>();
    List<String> userNames = new ArrayList<String>();
    private InviteUsersJoinEnter inviteUsersJoinEnter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast requires that the host is AddMemberByContactActivity; every setting below is
        // read from it.
        addMemberByContactAct = (AddMemberByContactActivity) getActivity();
        depid = addMemberByContactAct.deptid;
        depName = addMemberByContactAct.depName;
        companyid = addMemberByContactAct.companyid;
        enterid = addMemberByContactAct.enterid;
        // The adapter is created here, before any view exists, because onStart notifies it and its
        // constructor needs the host's inflater.
        chooseAdapter = new ChooseAdapter();
        helper = new ActivityHelper(addMemberByContactAct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The views are found, filled and wired in that order, and the last two steps rely on the
        // fields that initComponent sets.
        view_frag = inflater.inflate(R.layout.frag_result_contact, container, false);
        initComponent(view_frag);
        initComponentValue();
        initEvent();
        return view_frag;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Rebuilt from the shared static selection on every start, so changes made in the choosing
        // step show here. A null selection leaves the list empty.
        listContactBeanChoose.clear();
        if (ChooseContactFragment.list_choose != null)
        {
            for (Contact contact : ChooseContactFragment.list_choose)
            {
                listContactBeanChoose.add(contact);
            }
        }
        chooseAdapter.notifyDataSetChanged();
    }

    @Override
    public void initComponent(View view_frag)
    {
        tv_depName = (TextView) view_frag.findViewById(R.id.fragResultContact_tv_departName);
        iv_chooseDep = (RelativeLayout) view_frag.findViewById(R.id.fragResultContact_iv_chooseDep);
        lv_chooselist = (ListView) view_frag.findViewById(R.id.fragResultContact_lv_chooseList);
    }

    @Override
    public void initComponentValue()
    {
        tv_depName.setText(depName);
        lv_chooselist.setAdapter(chooseAdapter);
    }

    @Override
    public void initEvent()
    {
        iv_chooseDep.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picked department comes back in onActivityResult under request code 0.
                Intent intent = new Intent(addMemberByContactAct,ChooseDepartmentActivity.class);
                intent.putExtra("enterid",enterid);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data is handled whatever the request or result code. Without data, the
        // current department stays.
        if (data != null)
        {
            depid = data.getStringExtra("name_checkid");
            //如果选择的是企业本身
            if(depid!=null && depid.equals(""+companyid)){
                CompanyBean companybean  = CompanyCacheManager.getInstance().getCompany(enterid);
                if(companybean!=null){
                    depName = companybean.name;
                }
            }else{
                DepartBean departBean = DepartCacheManager.getInstance().getDepart(depid,enterid);
                depName = departBean.departName;
            }
            tv_depName.setText(depName);
        }

    }

    /**
     * Per-row view cache, stored as the row view's tag.
     */
    private static class ViewHolder
    {
        ImageView iv;
        TextView tv_check;
        TextView nameText;
        TextView numberText;
        TextView alpha;
        View line;
    }

    /**
     * Reads listContactBeanChoose directly, so it must be notified whenever that list changes, as
     * onStart does.
     */
    public class ChooseAdapter extends BaseAdapter
    {

        LayoutInflater inflater;
        int marginLeft = 0;

        public ChooseAdapter()
        {
            inflater = addMemberByContactAct.getLayoutInflater();
            marginLeft = UIUtils.dp2px(mContext, 35);
        }

        @Override
        public int getCount()
        {
            return listContactBeanChoose.size();
        }

        @Override
        public Object getItem(int position)
        {
            return listContactBeanChoose.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled through the ViewHolder tag. The fields set below are rewritten on
            // every call, so a reused row does not keep another contact's data.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.adapter_choose_contact, null);
                holder = new ViewHolder();

                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameText = (TextView) convertView.findViewById(R.id.selectcontact_text_name);
                holder.tv_check = (TextView) convertView.findViewById(R.id.item_addressbook_tv_check);
                holder.numberText = (TextView) convertView.findViewById(R.id.selectcontact_text_title);
                holder.iv = (ImageView) convertView.findViewById(R.id.selectcontact_image_header);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // This list only shows contacts already chosen, so the letter header and the check
            // mark stay hidden.
            holder.alpha.setVisibility(View.GONE);
            holder.tv_check.setVisibility(View.INVISIBLE);
            Contact contact = listContactBeanChoose.get(position);
            
            SimbaImageLoader.displayPhoneContactHeadImage(holder.iv, contact);
            holder.nameText.setText(contact.getName());
            holder.numberText.setText(contact.getPhoneNum());
            return convertView;

        }
    }

    /**
     * True when no OK result has been stored, either because no reply has arrived or because every
     * reply failed; only an OK reply sets result.
     */
    private boolean isSomeFalse(){
        return result == null || result.getResultCode() != Constant.OK;

    }
    /**
     * Returns false only when nothing was chosen. Contacts without a phone number are skipped.
     * Each added mobile gets a name, falling back to the number itself, so both lists stay the
     * same length. For example, three contacts, one with no number and one with no name, give two
     * mobiles and two names, one of which is a number. mobiles and userNames are cleared first,
     * then filled from the current selection.
     */
    private boolean buildRequestData(){
        mobiles.clear();
        userNames.clear();
        boolean isBuild = true;
        if (listContactBeanChoose.size() < 1)
        {
            isBuild = false;
        }else {
            for (Contact contact : listContactBeanChoose) {
                if (TextUtils.isEmpty(contact.getPhoneNum())) {
                    continue;
                }
                mobiles.add(contact.getPhoneNum());
                if(!TextUtils.isEmpty(contact.getName())){
                    userNames.add(contact.getName());
                }else {
                    userNames.add(contact.getPhoneNum());
                }
            }
        }
        return isBuild;
    }

    /**
     * Shows a toast and returns false when nothing is selected. In both cases mobiles and
     * userNames are rebuilt from the current selection.
     */
    public boolean judgeParams(){
        boolean needAddmember = true;
        if(!buildRequestData()){
            ToastUtils.display(addMemberByContactAct,"请选择人员");
            needAddmember = false;
        }
        return needAddmember;
    }

    InviteUsersJoinEnterResult result;
    public void requestAddList(){
        // The new mobiles plus the enterprise's current members must not exceed org_member_count.
        // For example, with a limit of 500 and 498 members, three mobiles are refused with a toast
        // and no request is sent.
        int orgMembers = DaoFactory.getInstance().getEnterUserDao().searchUserCountByEnterId(enterid);
        if(mobiles.size() + orgMembers > getActivity().getResources().getInteger(R.integer.org_member_count)){
            ToastUtils.display(getActivity(), getActivity().getResources().getString(R.string.org_member_limit_text));
            return;
        }

        // The same check against the chosen department, using depart_member_count and the
        // department's current member count.
        int members =DaoFactory.getInstance().getDeptMemberDao().searchMemberCountByDepartId(enterid,depid);
        if(mobiles.size()+members> getActivity().getResources().getInteger(R.integer.depart_member_count)){
            ToastUtils.display(getActivity(), "该部门已达人数上限");
            return;
        }
        // Kept in a field so that onDestroy can unsubscribe it.
        inviteUsersJoinEnter = new InviteUsersJoinEnter();
        inviteUsersJoinEnter.execute(new Subscriber<InviteUsersJoinEnterResult>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                ToastUtils.display(addMemberByContactAct, "添加失败");
            }

            @Override
            public void onNext(InviteUsersJoinEnterResult inviteUsersJoinEnterResult) {
                // A null or non-OK reply counts as a failure. result is not updated, so it keeps
                // any earlier value.
                if (inviteUsersJoinEnterResult == null ||
                        inviteUsersJoinEnterResult.getResultCode() != Constant.OK) {
                    ToastUtils.display(addMemberByContactAct, "添加失败");
                } else {
                    result = inviteUsersJoinEnterResult;
                    OrganizationEditManager.addDepartMembers();
                }
            }
        },InviteUsersJoinEnter.Params.toParams(mobiles, userNames, enterid, depid));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.EventOrganizationData event)
    {
        // Only the member-list finish event is handled. Without a stored OK result, the host is
        // replaced by the partial-failure screen; otherwise the dialog reports mobiles.size(), the
        // number of chosen contacts with a phone number, and the chosen department name.
        switch (event)
        {
            case ORGDATA_ADD_MEMBER_LIST_FINISH:
                if (isSomeFalse())
                {
                    Intent i = new Intent();
                    i.setClass(addMemberByContactAct, AddMemberSomeFalseActivity.class);
                    addMemberByContactAct.startActivity(i);
                    addMemberByContactAct.finish();
                }
                else
                {
                    DialogToolOrg.createDialogAddlistmemberSuccess(addMemberByContactAct, mobiles.size(), depName);
                }

                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unsubscribes the pending invite request so its callbacks stop once the fragment is
        // destroyed.
        if(null != inviteUsersJoinEnter){
            inviteUsersJoinEnter.unsubscribe();
        }
    }
}
