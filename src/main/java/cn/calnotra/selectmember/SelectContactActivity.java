/*
 * An abstract Android activity that holds one content container and swaps contact-picking
 * fragments into it. On creation it fills the container with an all-contacts fragment and then
 * asks the subclass to read its intent data. SelectContactEvent values hide the cached fragments
 * and then show or add the requested list, or replace the container with a new search fragment.
 * SelectUserTitle values change the header text. Every fragment gets the shared click listener,
 * which passes picks to onSelectContact, and back presses work their way out through the fragments
 * before the activity closes.
 */
package cn.calnotra.selectmember;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.bean.SelectUserTitle;
import cn.calnotra.listener.SingleClickListener;
import cn.calnotra.selectmember.fragment.SelectContactFragment;
import cn.calnotra.selectmember.fragment.SelectDepartFragment;
import cn.calnotra.selectmember.fragment.SelectFriendFragment;
import cn.calnotra.selectmember.fragment.SelectGroupFragment;
import cn.calnotra.selectmember.fragment.SelectSearchContactFragment;
import cn.calnotra.selectmember.fragment.SelectSearchFragment;
import cn.calnotra.selectmember.fragment.SelectSearchGroupFragment;
import cn.calnotra.selectmember.fragment.SelectSearchOrgFragment;
import cn.calnotra.util.KeyBoardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must supply initIntentData and may override onSelectContact to act on a picked
 * contact or session.
 */
public abstract class SelectContactActivity extends SimbaHeaderActivity {

    /**
     * Set in onCreate before initComponent runs, because initComponent already commits the first
     * fragment through it.
     */
    private FragmentManager mFragmentManager;
    /**
     * Overwritten with a new transaction by each method that switches fragments, and committed at
     * the end of that same method.
     */
    private FragmentTransaction mFragmentTransaction;

    /**
     * Cached fragments stay null until their event first arrives, so hideFragments and the event
     * handler check each one for null.
     */
    private SelectContactFragment mSelectContactFragment;
    private SelectFriendFragment mSelectFriendFragment;
    private SelectGroupFragment mSelectGroupFragment;
    private SelectDepartFragment mSelectDepartFragment;

    private SelectSearchFragment mSelectSearchFragment;
    private SelectSearchContactFragment mSearchContactFragment;
    private SelectSearchGroupFragment mSearchGroupFragment;
    private SelectSearchOrgFragment mSearchOrgFragment;

    /**
     * These ids are only used, turned into strings, as the fragment manager tags for the matching
     * fragments.
     */
    private static final int CONTACT_FRAGMENTID = 1;//显示全部联系人
    private static final int FRIENDS_FRAGMENTID = 2;//显示好友fragment
    private static final int GROUPS_FRAGMENTID = 3;//显示群组fragment
    private static final int UNIT_FRAGMENTID = 5;//显示部门fragment

    private static final int SEARCH_FRAGMENTID = 6;//联系人群组搜索fragment
    private static final int SEARCH_CONTACTID = 7;//搜索联系人fragment
    private static final int SEARCH_GROUPID = 8;//搜索群fragment
    private static final int SEARCH_ORGID = 9;//搜索组织机构fragment

    protected ViewGroup containLayout;
    private LinearLayout selectBottomLayout;

    /**
     * Passed to each list and search fragment when it is created, so changing it later does not
     * affect fragments that already exist.
     */
    private boolean isCheckModule = false;//是否启用选择框

    /**
     * Defaults to the forward mode and is handed to each fragment through setContactType.
     */
    private int showContactType = SelectUserActivity.FORWARD_TYPE;


    /**
     * One listener instance is shared by every fragment, and each pick goes to the overridable
     * onSelectContact hook.
     */
    protected SingleClickListener mSingleClickListener = (type, sessionId, contactName) -> onSelectContact(type, sessionId, contactName);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectuser);

        // Must come before initComponent, which calls switchSelectContactFragment and so needs the
        // manager.
        mFragmentManager = getSupportFragmentManager();
        initComponent();
        initEvent();

        // Runs after the contact fragment transaction has been committed, so that fragment was set
        // up with the default showContactType.
        initIntentData();
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // A null transaction does nothing; otherwise only fragments created so far are hidden,
        // within the caller's transaction and not committed here.
        if (null != fragmentTransaction) {
            if (null != mSelectFriendFragment)
                fragmentTransaction.hide(mSelectFriendFragment);
            if (null != mSelectDepartFragment)
                fragmentTransaction.hide(mSelectDepartFragment);
            if (null != mSelectGroupFragment)
                fragmentTransaction.hide(mSelectGroupFragment);
            if (null != mSelectContactFragment)
                fragmentTransaction.hide(mSelectContactFragment);

            if (null != mSelectSearchFragment)
                fragmentTransaction.hide(mSelectSearchFragment);
            if (null != mSearchContactFragment)
                fragmentTransaction.hide(mSearchContactFragment);
            if (null != mSearchGroupFragment)
                fragmentTransaction.hide(mSearchGroupFragment);
            if (null != mSearchOrgFragment)
                fragmentTransaction.hide(mSearchOrgFragment);
        }
    }


    /**
     * Both overloads write to the base class's mTitleText.
     */
    protected void setHeaderTitle(String titles) {
        mTitleText.setText(titles);
    }

    protected void setHeaderTitle(int titleId) {
        mTitleText.setText(titleId);
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        selectBottomLayout = (LinearLayout) findViewById(R.id.select_members_bottom);
        // The bottom selection bar starts hidden.
        selectBottomLayout.setVisibility(View.GONE);

        containLayout = (ViewGroup) findViewById(R.id.content);
        // The header's right-hand button and search view start hidden.
        mRightLayout.setVisibility(View.GONE);
        mRightSearchView.setVisibility(View.GONE);

        switchSelectContactFragment();
    }

    public void switchSelectContactFragment() {

        // Always builds a new contact fragment and replaces everything in R.id.content, dropping
        // the earlier mSelectContactFragment reference. commitAllowingStateLoss lets this run even
        // after the state has been saved.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mSelectContactFragment = new SelectContactFragment();
        mSelectContactFragment.setSingleClickListener(mSingleClickListener);
        mSelectContactFragment.setIsCheckModule(isCheckModule);
        mSelectContactFragment.setContactType(showContactType);
        mFragmentTransaction.replace(R.id.content, mSelectContactFragment, CONTACT_FRAGMENTID + "");
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Rebuilds the contact list after a restore, so the screen goes back to the starting
        // fragment.
        switchSelectContactFragment();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SEARCH value is handled by the SelectContactEvent handler below on the main
                // thread.
                EventBus.getDefault().post(EventConstant.SelectContactEvent.SEARCH);
            }
        });
    }

    /**
     * 更新界面标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectUserTitle titleEvent) {
        // A null event leaves the title unchanged.
        if (null == titleEvent)
            return;
        // The keyboard is hidden before the title changes, and values without a case leave the
        // title as it is.
        KeyBoardUtil.hideSoftInput(mTitleText);
        switch (titleEvent) {
            case SELECT_FRIEND_TITLE:
                setHeaderTitle(R.string.select_friend);
                break;
            case SELECT_GROUP_TITLE:
                setHeaderTitle(R.string.select_group);
                break;
            case SELECT_UNIT_TITLE:
                setHeaderTitle(R.string.select_unit);
                break;
            case SELECT_CONTACT_TITLE:
                setHeaderTitle(R.string.select_contact);
                break;
            default:
                break;
        }

    }


    /**
     * 操作fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstant.SelectContactEvent fragmentType) {
        if (null == fragmentType)
            return;

        // Every cached fragment is hidden first, so that after the single commit only the
        // requested fragment is visible.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        //隐藏所有的fragment
        hideFragments(mFragmentTransaction);
        switch (fragmentType) {
            case FRIENDS:
                //显示好友 fragment
                if (null != mSelectFriendFragment) {
                    setHeaderTitle(R.string.select_friend);
                    mFragmentTransaction.show(mSelectFriendFragment);
                } else {
                    mSelectFriendFragment = new SelectFriendFragment();
                    mSelectFriendFragment.setSingleClickListener(mSingleClickListener);
                    mSelectFriendFragment.setContactType(showContactType);
                    mSelectFriendFragment.setIsCheckModule(isCheckModule);
                    mFragmentTransaction.add(R.id.content, mSelectFriendFragment, FRIENDS_FRAGMENTID + "");
                }
                break;
            case UNIT:
                //显示组织机构分组 fragment
                if (null != mSelectDepartFragment) {
                    setHeaderTitle(R.string.select_unit);
                    mFragmentTransaction.show(mSelectDepartFragment);

                    // When the event carries a department id, the visible department fragment is
                    // moved to that department within that enterprise.
                    if (null != fragmentType.departid) {
                        mSelectDepartFragment.initDepartViewByEnterClanid(fragmentType.departid, fragmentType.enterId);
                    }

                } else {
                    mSelectDepartFragment = new SelectDepartFragment();
                    // A new department fragment receives the target under the "depart" and
                    // "enterId" keys; with no id, no arguments are set.
                    if (null != fragmentType.departid) {
                        Bundle bundle = new Bundle();
                        bundle.putString("depart", fragmentType.departid);
                        bundle.putLong("enterId", fragmentType.enterId);
                        mSelectDepartFragment.setArguments(bundle);
                    }
                    mSelectDepartFragment.setSingleClickListener(mSingleClickListener);
                    mSelectDepartFragment.setIsCheckModule(isCheckModule);
                    mSelectDepartFragment.setContactType(showContactType);
                    mFragmentTransaction.add(R.id.content, mSelectDepartFragment, UNIT_FRAGMENTID + "");
                }
                break;
            case GROUPS:
                //显示群组 fragment
                if (null != mSelectGroupFragment) {
                    setHeaderTitle(R.string.select_group);
                    mFragmentTransaction.show(mSelectGroupFragment);
                } else {
                    // The group fragment receives only the click listener, not the contact type or
                    // check mode.
                    mSelectGroupFragment = new SelectGroupFragment();
                    mSelectGroupFragment.setSingleClickListener(mSingleClickListener);
                    mFragmentTransaction.add(R.id.content, mSelectGroupFragment, GROUPS_FRAGMENTID + "");
                }
                break;
            case CONTACT:
                //显示联系人 fragment
                if (null != mSelectContactFragment && mSelectContactFragment.isAdded()) {
                    mFragmentTransaction.show(mSelectContactFragment);
                } else {
                    mSelectContactFragment = new SelectContactFragment();
                    mSelectContactFragment.setContactType(showContactType);
                    mSelectContactFragment.setSingleClickListener(mSingleClickListener);
                    mSelectContactFragment.setIsCheckModule(isCheckModule);
                    mFragmentTransaction.add(R.id.content, mSelectContactFragment, CONTACT_FRAGMENTID + "");
                }
                break;
            case SEARCH:
                // replace removes every fragment from the container. The friend, department and
                // group fields are therefore cleared so those fragments are rebuilt on their next
                // event.
                mSelectSearchFragment = new SelectSearchFragment();
                mSelectSearchFragment.setSingleClickListener(mSingleClickListener);
                mSelectSearchFragment.setContactType(showContactType);
                mSelectSearchFragment.setIsCheckModule(isCheckModule);
                mFragmentTransaction.replace(R.id.content, mSelectSearchFragment, SEARCH_FRAGMENTID + "");
                mSelectFriendFragment = null;
                mSelectDepartFragment = null;
                mSelectGroupFragment = null;
                break;
            case SEARCH_CONTACT:
                // Each search fragment receives the event's searchKey under "search_key" and
                // replaces the container contents.
                Bundle contactArgs = new Bundle();
                contactArgs.putString("search_key", fragmentType.searchKey);
                mSearchContactFragment = new SelectSearchContactFragment();
                mSearchContactFragment.setArguments(contactArgs);
                mSearchContactFragment.setSingleClickListener(mSingleClickListener);
                mSearchContactFragment.setContactType(showContactType);
                mSearchContactFragment.setIsCheckModule(isCheckModule);
                mFragmentTransaction.replace(R.id.content, mSearchContactFragment, SEARCH_CONTACTID + "");
                break;
            case SEARCH_GROUP:
                Bundle groupArgs = new Bundle();
                groupArgs.putString("search_key", fragmentType.searchKey);
                mSearchGroupFragment = new SelectSearchGroupFragment();
                mSearchGroupFragment.setArguments(groupArgs);
                mSearchGroupFragment.setSingleClickListener(mSingleClickListener);
                mSearchGroupFragment.setContactType(showContactType);
                mSearchGroupFragment.setIsCheckModule(isCheckModule);
                mFragmentTransaction.replace(R.id.content, mSearchGroupFragment, SEARCH_GROUPID + "");
                break;
            case SEARCH_ORG:
                Bundle orgArgs = new Bundle();
                orgArgs.putString("search_key", fragmentType.searchKey);
                mSearchOrgFragment = new SelectSearchOrgFragment();
                mSearchOrgFragment.setArguments(orgArgs);
                mSearchOrgFragment.setSingleClickListener(mSingleClickListener);
                mSearchOrgFragment.setContactType(showContactType);
                mSearchOrgFragment.setIsCheckModule(isCheckModule);
                mFragmentTransaction.replace(R.id.content, mSearchOrgFragment, SEARCH_ORGID + "");
                break;
            default:
                break;
        }
        // One commit applies the hides and the show, add or replace together.
        mFragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the header again, goes through the same path as the left header
        // button and consumes the event. Every other key is passed to the base class.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            //会触发onLeftBtnClick事件
            onLeftBtnClick();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onLeftBtnClick() {
        // The activity closes only when no fragment handled the back step.
        if (!onFragmentBack()) {
            super.onBackPressed();
        }
    }


    /**
     * fragment back
     */
    protected boolean onFragmentBack() {
        // The steps run in order. First, a visible department fragment tries to move up one tree
        // level, and if it does, the back press ends there. Next, a hidden contact fragment is
        // shown again through the CONTACT event. For example, a department shown at a child level
        // climbs one level, while at its top level the contact list returns.
        boolean result = false;

        //如果部门fragment如果获取父节点树
        if (null != mSelectDepartFragment && mSelectDepartFragment.isVisible()) {
            result = mSelectDepartFragment.setParentTreeNode();
            if (result) {
                return result;
            }
        }

        // isHidden is true only for a fragment still added and hidden by a transaction, so a
        // contact fragment removed by a search replace does not count.
        if (null != mSelectContactFragment && mSelectContactFragment.isHidden()) {
            onEventMainThread(EventConstant.SelectContactEvent.CONTACT);
            result = true;
        }

        return result;
    }

    /**
     * Empty by default; subclasses override it to handle the type, session id and name from the
     * shared listener.
     */
    protected void onSelectContact(int type, long sessionId, String contactName) {
    }

    /**
     * Called once at the end of onCreate, after the views, events and first fragment have been set
     * up.
     */
    public abstract void initIntentData();

}
