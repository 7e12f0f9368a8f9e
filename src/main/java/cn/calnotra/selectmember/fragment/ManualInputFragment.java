/*
 * Turns a typed name and number into a Contact, wraps it as a manual SelectMemberItem and adds it
 * to the shared selection set. The add button stays disabled until the number field holds text. On
 * click, TmCommonCache.isSimbaNumber decides how the contact's user id and display name are
 * resolved from the local user table. When the set accepts the item, the fields are cleared, two
 * EventBus events tell other screens the selection changed, and a dialog is shown. mSelectSet must
 * be supplied through the constructor or setAdapterSelectSet before a click, or nothing is added.
 */
package cn.calnotra.selectmember.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.newteleconference.manager.GetIdForHeadPhoto;
import cn.calnotra.activitys.newteleconference.manager.TmCommonCache;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.AdapterSelectSet;
import cn.calnotra.util.Contact;
import cn.calnotra.util.DialogUtil;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pro.simba.utils.mapper.UserInfoMapper;

public class ManualInputFragment extends SupportBaseFragment {
    TextView btn_add;
    EditText edit_name;
    EditText edit_phonenum;
    View viewfrag;
    String tag = "ManualInputFragment";
    /**
     * Shared selection set; while it is null a click still builds the contact but adds it nowhere.
     */
    protected AdapterSelectSet<SelectMemberItem> mSelectSet;
    /**
     * Contacts added from this fragment, with duplicates skipped as judged by Contact.equals.
     */
    List<Contact> list_bean = new ArrayList<>();

    public ManualInputFragment() {
        super();
    }

    /**
     * Stores the set directly; the no-argument constructor leaves it null until
     * setAdapterSelectSet is called.
     */
    @SuppressLint("ValidFragment")
    public ManualInputFragment(AdapterSelectSet<SelectMemberItem> selectSet) {
        super();
        this.mSelectSet = selectSet;
    }

    public void setAdapterSelectSet(AdapterSelectSet<SelectMemberItem> selectSet) {
        this.mSelectSet = selectSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated before initView and initEvent because both look up children of
        // viewfrag.
        viewfrag = inflater.inflate(R.layout.tm_frag_manual_input, container,
                false);
        initView();
        initEvent();
        return viewfrag;
    }

    public void initView() {
        btn_add = (TextView) viewfrag.findViewById(R.id.tv_add);
        edit_name = (EditText) viewfrag.findViewById(R.id.manul_edit_name);
        edit_phonenum = (EditText) viewfrag.findViewById(R.id.manul_edit_phonenum);

        // The button starts disabled, and only the number watcher below enables it.
        btn_add.setEnabled(false);
    }

    public void initEvent() {
        edit_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only the number field drives the button; the name may stay empty. The text is not
            // trimmed here, so "  " enables the button, but the click handler trims it to "" and
            // shows the enter-number toast instead.
            @Override
            public void afterTextChanged(Editable s) {
                // 号码不为空时才允许添加
                if (s != null) {
                    String number = s.toString();
                    if (!TextUtil.isEmpty(number)) {
                        btn_add.setEnabled(true);
                        return;
                    }
                }
                btn_add.setEnabled(false);
            }
        });

        btn_add.setOnClickListener(v -> {
            String name = edit_name.getText().toString().trim();
            String num = edit_phonenum.getText().toString().trim();
            Contact bean = new Contact();
            if (num.equals("")) {
                ToastUtils.display(getActivity(), "请输入号码");
            } else {
                // The result chooses between resolving a user id from the number and parsing the
                // number itself as a user id.
                boolean isSimbaNumber = TmCommonCache.isSimbaNumber(num);
                if (!isSimbaNumber) {
                    bean.setUserid(GetIdForHeadPhoto.getUserIdFrom(num));
                    // A user id of 0 is treated as no matching user, so the local lookup is
                    // skipped and the typed name stays.
                    if (bean.getUserid() != 0L) {
                        UserInfoBean userInfoBean = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchByUserId(bean.getUserid()));
                        if (userInfoBean != null) {
                            // A nickname from the local user table replaces whatever name was
                            // typed.
                            name = userInfoBean.getNickName();
                        }
                    }
                    // With no name typed and no nickname found, the number becomes the display
                    // name, so name "" and number "12345" give a contact named "12345".
                    if (name.equals("")) {
                        name = num;
                    }
                    bean.setName(name);
                    bean.setPhoneNum(num);
                } else {
                    // A Simba number is parsed as a user id. If no local user matches, the contact
                    // keeps the typed name, or the number itself, with the parsed id.
                    UserInfoBean userInfoBean = UserInfoMapper.userInfoTable2UserInfoBean(DaoFactory.getInstance().getUserInfoDao().searchByUserId(RegexUtils.getLong(num)));
                    if (userInfoBean != null) {
                        bean.setName(userInfoBean.getNickName());
                        bean.setPhoneNum(num);
                        bean.setSimbaNumber(true);
                        bean.setUserid(userInfoBean.userid);
                    } else {
                        bean.setName(name.equals("") ? num : name);
                        bean.setPhoneNum(num);
                        bean.setSimbaNumber(true);
                        bean.setUserid(RegexUtils.getLong(num));
                    }
                }
                SelectMemberItem item = SelectMemberItem.createManualContact(bean);
                if (mSelectSet != null) {
                    // contains returns a status code rather than a boolean; only the three cases
                    // below are handled, and any other value does nothing.
                    int selectedStatus = mSelectSet.contains(item);
                    switch (selectedStatus) {
                        case AdapterSelectSet.UNSELECTED:
                            // When add returns false the fields keep their text and no events or
                            // dialog follow.
                            boolean success = mSelectSet.add(item);
                            if (success) {
                                edit_name.setText("");
                                edit_phonenum.setText("");
                                // ADD_EVENT is posted before UpdateUI, so listeners of the toggle
                                // event see the change first.
                                EventBus.getDefault().post(SelectUserActivity.ToggleContactEvent.ADD_EVENT);
                                EventBus.getDefault().post(new AllSelectedFragment.UpdateUI());
                                ToastUtils.display(getActivity(), "成功添加至已选择人员");
                                DialogUtil.showNoMoneyDialog(getActivity(), "提示", "添加成功，是否继续添加?", "继续", "完成",
                                        new DialogUtil.DialogViewListener() {
                                            @Override
                                            public void confirmDialogCallBack() {

                                            }

                                            @Override
                                            public void cancelDialogCallBack() {

                                            }
                                        }).show();
                            }
                            if (!list_bean.contains(bean))
                                list_bean.add(bean);
                            break;
                        // An item already selected and a disabled item get the same toast and are
                        // not added again.
                        case AdapterSelectSet.SELECTED:
                        case AdapterSelectSet.DISABLE:
                            ToastUtils.display(getActivity(), R.string.tm_toast_hadchoose);
                            break;
                    }
                }
            }
        });
    }
}
