/*
 * Specialises the member picker for choosing call participants: it hides the right search view,
 * fixes the header title and turns a confirmed selection into MemberStateBean entries kept in
 * TmCache. A tap on the right button checks the set's counts, shows a loading dialog and passes
 * the set to SelectSetUtil. When a SureSelectedEvent with SURE_CHOOSE_EVENT arrives on the main
 * thread, the dialog is dismissed and the selection is processed. The isforresult extra picks the
 * path: the invite path posts SelectMemberAfterEvent, while the start path rebuilds the start
 * list, posts SelectMemberStartEvent and may open CloudCallMainActivity. Both handlers end by
 * finishing the activity.
 */
package cn.calnotra.selectmember.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.calnotra.activitys.event.UserStatusEvent;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberAfterEvent;
import cn.calnotra.activitys.newteleconference.event.SelectMemberEvent.SelectMemberStartEvent;
import cn.calnotra.activitys.newteleconference.manager.TmCache;
import cn.calnotra.activitys.newteleconference.ui.CloudCallMainActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.SelectMemberItem;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.selectmember.SelectUserActivity;
import cn.calnotra.util.SelectSetUtil;
import cn.calnotra.util.TextUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTmMemberActivity extends SelectUserActivity {

    public SelectTmMemberActivity() {
        super();

    }

    ProgressDialogBuilder pDialog;
    Dialog noteDialog;
    private final int WHAT_finish = 1;
    public boolean isForInviteNew = false;

    @Override
    protected void initData() {
        // Extras are read before super.initData(), so isForInviteNew and to_where are already set
        // while the base class initialises.
        final Intent intent = getIntent();
        if (intent != null) {
            isForInviteNew = intent.getBooleanExtra(NAME_isInviteNew, false);
            to_where = intent.getIntExtra(TO_WHERA, 0);
        }
        super.initData();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mRightSearchView.setVisibility(View.GONE);
    }

    @Override
    protected void handTitleForSearch(SelectUserTitle event) {

    }

    /**
     * A WHAT_finish message dismisses the progress dialog if there is one and finishes; other
     * messages are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_finish) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                finish();
            }
        }
    };

    /**
     * This and the other pass-through overrides only delegate to SelectUserActivity.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserActivity.ToggleContactEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
    }

    @Override
    protected void onRightBtnClick() {
        // The base handling runs first, then confirmation starts.
        super.onRightBtnClick();
        onSureBtnClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setHeaderDefaultTitle() {
        setHeaderTitle("添加人员");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.SelectContactEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserTitle event) {
        super.onEventMainThread(event);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onSureBtnClick() {
        // Nothing happens unless checkDeptAndUserCount passes; the chosen list is processed later,
        // when SureSelectedEvent arrives.
        if (mSelectSet != null && mSelectSet.checkDeptAndUserCount()) {
            showLoadingDialog();
            SelectSetUtil.setAllSelectedList(mSelectSet);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserActivity.SureSelectedEvent event) {
        if (event != null) {
            switch (event) {
                case SURE_CHOOSE_EVENT:
                    // The dialog closes before any further checks, so a selection with no users or
                    // a failed count leaves the picker open.
                    dismissLoadingDialog();
                    //已经选择成功
                    if (mSelectSet.hasSelectedUser()) {
                        List<SelectMemberItem> selectedUserList = mSelectSet.getAllSelectUserList();
                        if (mSelectSet.checkChooseUserCount()) {
                            if (!isForInviteNew) {
                                // An exception while building the call list is printed and
                                // swallowed, which skips the finish() inside handleReadyToTm.
                                try {
                                    handleReadyToTm(selectedUserList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                handleTmingInviteNew(selectedUserList);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void handleTmingInviteNew(List<SelectMemberItem> list) {
        setChooseTmPersonData(list);
        // setChooseTmPersonData adds one entry per item, so this closes without an event only for
        // an empty list.
        if (TmCache.getChooseTmPersonData().size() > 0) {
            onInviteNew();
        } else {
            finish();
        }
    }

    private void setChooseTmPersonData(List<SelectMemberItem> selectedUserList) {
        // Only the chosen list is cleared; the start list is appended to, so every new bean ends
        // up in both lists.
        TmCache.getChooseTmPersonData().clear();
        Iterator<SelectMemberItem> iterator = selectedUserList.iterator();
        while (iterator.hasNext()) {
            SelectMemberItem memberItem = iterator.next();
            MemberStateBean tmMemberBean = new MemberStateBean(memberItem.name, memberItem.number, 2);
            // type 2: manually entered member
            if (memberItem.mType == SelectMemberItem.TYPE_CONTACT) {
                tmMemberBean.setManualInput(true);
            }
            tmMemberBean.setSimbaID(memberItem.userid);
            // Only a positive id is enriched from the user cache. A cached user's nickname
            // replaces the name. An empty or "0" conference number becomes the user id as text,
            // and an empty or "0" mobile then copies the conference number. For cached user 42
            // both become "42".
            if (tmMemberBean.getSimbaID() > 0) {
                UserInfoBean user_info = UserCacheManager.getInstance().getUserInfoByUserId(tmMemberBean.getSimbaID());
                if (user_info != null) {
                    tmMemberBean.setMemberName(user_info.getNickName());
                }
                if ((TextUtil.isEmpty(tmMemberBean.getConfPhoneNum())
                        || tmMemberBean.getConfPhoneNum().equals("0")) && user_info != null) {
                    tmMemberBean.setConfPhoneNum("" + user_info.userid);
                }
                if (TextUtil.isEmpty(tmMemberBean.getMobile())
                        || tmMemberBean.getMobile().equals("0")) {
                    tmMemberBean.setMobile(tmMemberBean.getConfPhoneNum());
                }
            }

            TmCache.getChooseTmPersonData().add(tmMemberBean);
            TmCache.getLst_beanForStartTm().add(tmMemberBean);
        }
    }

    private void handleReadyToTm(List<SelectMemberItem> list) throws Exception {
        // A null or empty selection just closes the picker.
        if (list == null || list.size() == 0) {
            finish();
        } else {
            setChooseTmPersonData(list);
            List<MemberStateBean> tmpLstBeanForStartTm = TmCache.getLst_beanForStartTm();
            List<MemberStateBean> tmpChooseTmPersonData = TmCache.getChooseTmPersonData();
            int size = tmpLstBeanForStartTm.size();
            int choose_person_size = tmpChooseTmPersonData.size();
            // For each chosen member with a nonzero id, the conference number is copied from every
            // start-list entry with that id, so the last match wins. Because the same beans were
            // just appended to the start list, each member also matches itself.
            for (int j = 0; j < choose_person_size; j++) {

                for (int i = 0; i < size; i++) {
                    if (tmpChooseTmPersonData.get(j).getSimbaID() != 0
                            && tmpLstBeanForStartTm.get(i).getSimbaID() == tmpChooseTmPersonData
                            .get(j).getSimbaID()) {
                        tmpChooseTmPersonData.get(j).setConfPhoneNum(
                                tmpLstBeanForStartTm.get(i).getConfPhoneNum());
                    }
                }
            }
            // The start list's head is put in front of the chosen members, the start list is
            // replaced by that combined list, and the head is removed from the chosen list again.
            // Example: start [H, X] and chosen [A, B] become start [H, X, A, B] after
            // setChooseTmPersonData. Chosen then becomes [H, A, B], the start list becomes [H, A,
            // B], and chosen returns to [A, B], so X is dropped.
            if (TmCache.getChooseTmPersonData().size() > 0) {
                TmCache.getChooseTmPersonData().add(0, TmCache.getLst_beanForStartTm().get(0));
                TmCache.getLst_beanForStartTm().clear();
                TmCache.getLst_beanForStartTm().addAll(TmCache.getChooseTmPersonData());
                TmCache.getChooseTmPersonData().remove(0);
                EventBus.getDefault().post(new SelectMemberStartEvent());

                // Only a to_where extra of 1 opens CloudCallMainActivity, with hadChoose set to
                // true.
                if (to_where == 1) {
                    Intent intent = new Intent(getActivity(), CloudCallMainActivity.class);
                    intent.putExtra("hadChoose", true);
                    startActivity(intent);
                }
            }

            finish();
        }
    }

    /**
     * NAME_isInviteNew and TO_WHERA are the extra keys read in initData.
     */
    public static final String NAME_isInviteNew = "isforresult";
    public static final int VALUE_REQUEST_CODE_inviteNew = 1;
    public static final int VALUE_REQUEST_CODE_createTm = 2;
    public static final String TO_WHERA = "to_where";
    private int to_where = 0;
    public static final String NAME_data_back = "data_back";

    public void onInviteNew() {
        new_inviteNewTmMember();
    }

    /**
     * The chosen members stay in TmCache after this activity closes.
     */
    private void new_inviteNewTmMember() {
        EventBus.getDefault().post(new SelectMemberAfterEvent());
        finish();
    }

    @Override
    public void switchSelectContactFragment() {
        super.switchSelectContactFragment();
    }

    @Override
    protected void setHeaderTitle(int titleResid) {
        super.setHeaderTitle(titleResid);
    }

    @Override
    protected void setHeaderTitle(String title) {
        super.setHeaderTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
