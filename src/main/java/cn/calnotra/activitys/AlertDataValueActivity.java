/*
 * Lets the user edit one field of their own profile, or a friend's alias, and sends the change to
 * the server; the type extra picks the field. onCreate reads the starting value, title and type
 * from the intent, then validateLength sets the input type and a length cap for that field. The
 * save button stays disabled until the text changes. onRightBtnClick validates the input, writes
 * it into the current user and calls modifyMyUserInfo, or sends an EditFriendAlias request for a
 * remark, then closes the screen. Results arrive through rx Subscribers and are reported with
 * toasts and EventBus events.
 */
package cn.calnotra.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.AlertValueBaseActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.bean.FriendRelationBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.apkfuns.logutils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import pro.simba.data.source.friendgroup.mapper.FriendGroupDataMapper;
import pro.simba.db.person.bean.FriendTable;
import pro.simba.domain.interactor.friendgroup.EditFriendAlias;
import pro.simba.domain.interactor.user.EditUserInfo;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;

import rx.Subscriber;

public class AlertDataValueActivity extends AlertValueBaseActivity{
    //type 1 修改备注 2 修改手机号 3修改固话 4修改办公电话 5修改邮箱 6修改签名 7修改昵称
    
    public final static int ALERT_REMARK_TYPE = 1;
    public final static int ALERT_MOBILEPHONE = 2;
    public final static int ALERT_HOMEPHONE = 3;
    public final static int ALERT_WORKPHONE = 4;
    public final static int ALERT_EMAIL = 5;
    public final static int ALERT_SIGN = 6;
    public final static int ALERT_NICKNAME = 7;

    /**
     * Intent extra keys; onCreate reads ALERTVALUE, USERID, TYPE, TITLE and ALERTDESC.
     */
    public final static String ALERTVALUE = "alertValue";
    public final static String USERID = "userId";
    public final static String TYPE = "type";
    public final static String TITLE = "title";
    public final static String CHILDID = "childId";
    public final static String ALERTDESC = "alertDesc";
    
    /**
     * userId is the friend whose remark is edited and is 0 if the extra is missing. type selects
     * the field and stays 0 if absent, in which case no switch case matches.
     */
    public long userId;
    public int type = 0;
    public String value;
    public String title;
    public String desc;
    
    @Override
    protected void initComponent() {
        super.initComponent();
        // Save starts disabled, so a tap on the unchanged starting value sends nothing.
        mRightBtn.setEnabled(false);
        mRightBtn.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        mAlertEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any edit enables save, even one that puts back the starting text. The watcher is
                // added after onCreate has set that text, so the initial setText does not trigger
                // it.
                mRightBtn.setEnabled(true);
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                
            }
        });
    }
    
    /***
     * 检查有新修改，不为空则发送请求
     */
    
    @Override
    protected void onRightBtnClick()
    {
        super.onRightBtnClick();
        // Both the network and the IM connection must be up; otherwise a toast is shown and the
        // screen stays open.
        if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine())
        {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
            return;
        }
        String value = TextUtil.getFliteStr(mAlertEdit.getText().toString().trim());
        UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
        // With no current user, nothing is sent and the screen is not closed.
        if(null == user){
            return;
        }
        
        switch (type)
        {
            case ALERT_MOBILEPHONE:
                // An invalid number shows a toast and returns before onBackPressed, so the user
                // can correct it.
                if(RegexUtils.isMobileNum(value))
                {
                    // The field is set on the user object before the request; a request that fails
                    // with an error reverts it.
                    user.mobile = value;
                    //向服务器去保存改值
                    modifyMyUserInfo(user);
                }else
                {
                    ToastUtils.display(this, "请输入正确的手机号码");
                    return;
                }
                break;
                
            case ALERT_REMARK_TYPE:
                // Remarks edit a friend, not the current user: the friend row is loaded by userId,
                // and if there is no row the screen stays open.
                FriendTable friendTable = DaoFactory.getInstance().getFriendDao().load(userId);
                if(friendTable == null){
                    return;
                }
                FriendRelationBean fr = FriendGroupDataMapper.transformFriendTable(friendTable);
                // A friend whose mapped userid is 0 is skipped, and the screen still closes below.
                if(null != fr && fr.userid != 0L)
                {
                    fr.memo = value;
                    // Kept in a field so onDestroy can unsubscribe it. The request is built from
                    // userId and value, not from fr.
                    editFriendAlias = new EditFriendAlias();
                    editFriendAlias.execute(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(BaseResult baseResult) {

                        }
                    }, EditFriendAlias.Params.forParams(userId,value));
                }
                break;
            
            case ALERT_HOMEPHONE:
                //向服务器去保存改值
                user.homePhone = value;
                modifyMyUserInfo(user);
                break;
                
            case ALERT_WORKPHONE:
                //向服务器去保存改值
                user.officePhone = value;
                modifyMyUserInfo(user);
                break;
                
            case ALERT_EMAIL:
                // An invalid email keeps the screen open with a toast, as the mobile check does.
                if(RegexUtils.checkEmail(value))
                {
                    user.email = value;
                    modifyMyUserInfo(user);
                }else
                {
                    ToastUtils.display(this, R.string.please_enter_the_correct_email_format);
                    return;
                }
                break;
                
            case ALERT_SIGN:
                //向服务器去保存改值
                user.sign = value;
                modifyMyUserInfo(user);
                break;
                
            case ALERT_NICKNAME:
                // An empty nickname is refused; home phone, work phone and sign accept any value,
                // including an empty one.
                if(TextUtil.isEmpty(value))
                {
                    ToastUtils.display(this, R.string.nickname_not_is_null);
                    return;
                }
                
                user.setNickName(value);
                modifyMyUserInfo(user);
                break;

        }
        // Reached by every case that did not return, including type 0. The screen closes right
        // after the request starts, without waiting for its result.
        onBackPressed();
    }
    
    /**
     * 向服务器保存个人信息
     * @param  user 修改后的个人信息
     */
    protected void modifyMyUserInfo(final UserInfoBean user)
    {
        // Repeats the online check from onRightBtnClick, so a direct call also refuses to send
        // while offline.
        if(!AotImCom.getInstance().isOnLine())
        {
            ToastUtils.display(this, R.string.im_connection_has_been_disconnected);
            return;
        }


        EditUserInfo editUserInfo = new EditUserInfo();
        // These callbacks run after onRightBtnClick has already called onBackPressed.
        editUserInfo.execute(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("modifyMyUserInfo fail");
                e.printStackTrace();
                // The current user was changed before the request: it is read again from the
                // database, which only a success writes.
                UserCacheManager.getInstance().clearByUserid(user.userid);
                GlobalVarData.getInstance().setCurrentUser(UserCacheManager.getInstance().getUserInfoByUserId(user.userid));
                // Notifies subscribers that this user's info should be refreshed.
                EventBus.getDefault().post(new SyncMsgEvent.SyncRefreshUserInfoEvent(user.userid));
                ToastUtils.display(getActivity(), "修改失败");
            }

            @Override
            public void onNext(BaseResult baseResult) {
                if(baseResult != null) {
                        if(baseResult.getResultCode() == Constant.OK) {
                            LogUtils.i("modifyMyUserInfo succee");
                            // On success, the UserObtainInfoEvent and the toast are both skipped
                            // when the server message is empty, so a silent success gives no
                            // feedback.
                            if(!TextUtil.isEmpty(baseResult.getResultMessage())) {
                                EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(GlobalVarData.getInstance().getCurrentUserId()));
                                ToastUtils.display(getActivity(), baseResult.getResultMessage());
                            }
                        }else {
                            // Any other result code shows the server message, or a generic failure
                            // text when that message is null; a null baseResult is ignored.
                            ToastUtils.display(getActivity(), baseResult.getResultMessage() == null ? "修改失败" : baseResult.getResultMessage());
                        }
                    }
            }
        }, EditUserInfo.Params.toParams(user));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Missing extras give null strings, userId 0 and type 0.
        Intent intent = getIntent();
        value = intent.getStringExtra(ALERTVALUE);
        userId = intent.getLongExtra(USERID, 0L);
        type = intent.getIntExtra(TYPE, 0);
        title = intent.getStringExtra(TITLE);
        desc = intent.getStringExtra(ALERTDESC);
        mAlertEdit.setText(value);
        mTitleText.setText(title);
        mRightBtn.setText(R.string.save);
        
        initComponent();
        initEvent();
        validateLength();
    }
    
    /**
     * Chooses the input mode and maximum length for the field type, never setting the cap below
     * the starting value's length, so existing text is not cut. Example: a mobile number of 18
     * characters raises the cap from 15 to 18, while one of 11 keeps 15. Type 0 keeps the default
     * of 30.
     */
    protected void validateLength()
    {
        int length = 30;
        switch (type)
        {
            case ALERT_REMARK_TYPE:
                length    = 20;
                if(value!=null && value.length() > length) {
                    length  = value.length();
                }
                // Remark, email, sign and nickname keep the default text input type; the three
                // phone types switch to the phone keypad.
                mAlertEdit.setSingleLine();
                break;
                
            case ALERT_MOBILEPHONE:
                mAlertEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mAlertEdit.setSingleLine();
                length = 15;
                if(value!=null && value.length()>length) {
                    length = value.length();
                }
                break;
       
            case ALERT_HOMEPHONE:
                mAlertEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mAlertEdit.setSingleLine();
                length = 15;
                if(value!=null && value.length() > length) {
                    length = value.length();
                }
                break;
            case ALERT_WORKPHONE:
                mAlertEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                mAlertEdit.setSingleLine();
                length = 15;
                if(value!=null && value.length() > length) {
                    length = value.length();
                }
                break;
            case ALERT_EMAIL:
                mAlertEdit.setSingleLine();
                length   = 120;
                if(value!=null && value.length() > length) {
                    length = value.length();
                }
                break;
            case ALERT_SIGN:
                mAlertEdit.setSingleLine(true);
                length   = 100;
                if(value!=null && value.length() > length) {
                    length = value.length();
                }
                break;
            
            case ALERT_NICKNAME:
                mAlertEdit.setSingleLine();
                length   = 20;
                if(value!=null && value.length() > length) {
                    length = value.length();
                }
                break;
        }
        
        // The LengthFilter limits further typing and is applied after the starting text was set.
        mAlertEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
        if(value != null) {
            // Puts the cursor at the end of the starting text.
            mAlertEdit.setSelection(value.length());
        }
        // Every matched case raised the cap to at least the value's length, so only type 0
        // truncates here: a 40-character value becomes 30 characters in this field.
        if(value!=null && value.length() > length ) {
            value = value.substring(0, length);
        }
    }

    private EditFriendAlias editFriendAlias;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the alias subscription when the screen is destroyed; the profile request from
        // modifyMyUserInfo is not tracked here.
        if(editFriendAlias != null)
            editFriendAlias.unsubscribe();
    }
}
