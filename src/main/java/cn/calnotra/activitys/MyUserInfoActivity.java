/*
 * Shows and edits the signed-in user's own profile: id, nickname, signature, sex, birthday,
 * phones, email and avatar, plus one tab per company membership found in the local enterprise
 * tables. On creation the views are found and listeners attached. The cached current user is drawn
 * at once, then a GetUserInfo request refreshes the global current user, the user DAO and the
 * views. Sex and birthday are edited here through EditUserInfo, other text fields open a separate
 * edit screen, the mobile number needs a password check first, and the avatar goes through capture
 * or pick, crop, local cache and upload. EventBus events drive reloads, and a background
 * membership lookup posts an event that builds the tabs on the main thread.
 */
package cn.calnotra.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.activitys.event.UserEvent;
import cn.calnotra.adapter.UnitUserDetailTabsAdapter;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.cache.UserImageCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.SelectDateDialog;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.dialog.SelectSexDialog;
import cn.calnotra.dialog.custom.ValidatePwdDialogBuilder;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CapturePhotoHelper;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;
import cn.calnotra.view.CustomScrollView;
import cn.calnotra.view.WrapContentHeightViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.enter.mapper.EnterDataMapper;
import pro.simba.data.source.user.mapper.UserDataMapper;
import pro.simba.db.enter.EnterUserTableDao;
import pro.simba.db.enter.bean.EnterUserTable;
import pro.simba.db.enter.manager.EnterDaoManager;
import pro.simba.db.person.bean.UserImageTable;
import pro.simba.domain.interactor.user.EditUserInfo;
import pro.simba.domain.interactor.user.GetUserInfo;
import pro.simba.domain.interactor.user.ValidatePwdForAccountBinding;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.utils.mapper.UserInfoMapper;

import rx.Subscriber;

/**
 * 描述: 用户详细
 */
public class MyUserInfoActivity extends SimbaHeaderActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Request code for the crop step. It starts the crop and is also a case label in
     * onActivityResult, so it must stay a constant value distinct from SelectPhotoDialog's capture
     * and library codes.
     */
    protected final int REQUEST_IMAGE_CROP = 3;

    /**
     * Row containers for each profile field; initEvent makes each one a click target, and onClick
     * routes them by view id.
     */
    protected RelativeLayout mFaceLayout;
    protected RelativeLayout mNicknameLayout;
    protected RelativeLayout mSignLayout;
    protected RelativeLayout mSexLayout;
    protected RelativeLayout mBirthdayLayout;
    protected RelativeLayout mMobilePhoneLayout;
    protected RelativeLayout mWorkPhoneLayout;
    protected RelativeLayout mHomePhoneLayout;
    protected RelativeLayout mEmailLayout;
    protected RelativeLayout mSimbaLayout;

    /**
     * Value views filled by setValue. The notice and cursor images for face and nickname are
     * switched as pairs by onResume and onClick, so one image of each pair is visible and the
     * other is gone.
     */
    protected TextView simbaNumText;
    protected TextView nickNameText;
    protected TextView signText;
    protected TextView birtyText;
    protected TextView sexText;
    protected TextView mobilePhoneText;
    protected TextView workPhoneText;
    protected TextView homePhoneText;
    protected TextView emailText;
    protected ImageView faceCursorImg;
    protected ImageView faceMsgNoticeImg;
    protected ImageView nameMdgNoticeImg;
    protected ImageView nameCursorImg;

    protected ImageView mFaceImg;

    protected CustomScrollView scrollView;
    /**
     * Created once in initComponentValue and then reused by setSex and setBirthDay. Both use it
     * without a null check; onCreate calls initComponentValue before any click can arrive.
     */
    private EditUserInfo mEditUserInfo;
    CapturePhotoHelper capturePhotoHelper;
    /**
     * Replaced with a new instance each time initComponentValue runs; onDestroy unsubscribes
     * whichever instance the field holds at that point.
     */
    GetUserInfo getUserInfo;
    /**
     * Avatar pipeline state. mImageUri is set by the photo dialog callback (capture target), by a
     * library result or by a crop result, and saveCropPhoto reads it to produce mFile.
     */
    private File mFile;
    private Uri mImageUri;
    /**
     * ButterKnife fields, bound in onCreate before initComponent and initEvent use them.
     */
    @BindView(R.id.viewpager)
    WrapContentHeightViewPager viewpager;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_tablayout_line)
    View viewTablayoutLine;
    /**
     * Company memberships of the current user. initUnitUserInfo writes this list on the thread
     * pool, and the UserObtainInfoEvent handler reads it once the posted event reaches the main
     * thread.
     */
    private List<UserInfoBean> unitUserList;
    UnitUserDetailTabsAdapter adapter;
    /**
     * Custom tab views in tab order; onPageSelected relies on a view's list index matching its
     * page position.
     */
    List<View> tabViews = new ArrayList<>();
    private ValidatePwdForAccountBinding validatePwdForAccountBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myuserinfo);
        // Binding has to come before initComponent and initEvent, which call methods on the bound
        // tabs and viewpager; without it those calls would throw a NullPointerException.
        ButterKnife.bind(this);
        initComponent();
        initEvent();
        mRightBtn.setVisibility(View.INVISIBLE);
        mTitleText.setText(R.string.my_info);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Runs after the views are found, because setValue writes into them. initUnitUserInfo then
        // starts the membership lookup that later decides whether the tabs appear.
        initComponentValue();
        initUnitUserInfo();
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        // The cached user is drawn first, so the screen is filled before the network answers; a
        // successful GetUserInfo result then overwrites it.
        UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
        setValue(user);
        getUserInfo = new GetUserInfo();
        getUserInfo.execute(new Subscriber<UserInfoResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // setValue ignores null, so after a failed fetch the cached values drawn earlier
                // simply stay on screen.
                setValue(null);
            }

            @Override
            public void onNext(UserInfoResult userInfoResult) {
                // Only a success code updates anything; any other result code is dropped without a
                // message.
                if (userInfoResult.getResultCode() == Constant.OK) {
                    UserInfoBean bean = UserDataMapper.transUserInfo(userInfoResult.getResult());

                    // The face URL is cached under the user id first, so image loads that look up
                    // by id can find the new avatar.
                    UserImageTable userImageTable = new UserImageTable(bean.userid, bean.faceUrl);
                    UserImageCacheManager.getInstance().saveUserImage(userImageTable);

                    // Replacing the global bean means that later clicks and edits start from the
                    // server copy.
                    GlobalVarData.getInstance().setCurrentUser(bean);
                    //存入userInfoDao, 清除用户缓存
                    DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(bean));
                    UserCacheManager.getInstance().clearByUserid(GlobalVarData.getInstance().getCurrentUserId());
                    setValue(bean);
                }
            }
        }, null);

        if (mEditUserInfo == null) {
            mEditUserInfo = new EditUserInfo();
        }
    }

    private void setValue(UserInfoBean bean) {
        if (bean != null) {
            // Each field falls back to a placeholder through getFliteStr. The mobile number uses
            // "未绑定" (not bound) and every other field uses "未设置" (not set). The numeric id becomes
            // text through string concatenation.
            simbaNumText.setText(TextUtil.getFliteStr(bean.userid + "", "未设置"));
            nickNameText.setText(TextUtil.getFliteStr(bean.nickname, "未设置"));
            birtyText.setText(TextUtil.getFliteStr(bean.birthday, "未设置"));
            sexText.setText(TextUtil.getFliteStr(bean.getSex(), "未设置"));
            mobilePhoneText.setText(TextUtil.getFliteStr(bean.mobile, "未绑定"));
            workPhoneText.setText(TextUtil.getFliteStr(bean.officePhone, "未设置"));
            homePhoneText.setText(TextUtil.getFliteStr(bean.homePhone, "未设置"));
            emailText.setText(TextUtil.getFliteStr(bean.email, "未设置"));
            signText.setText(TextUtil.getFliteStr(bean.sign, "未设置"));
            // With no face URL the image is loaded by user id instead. This is the same id-based
            // load that saveCropPhoto uses after caching a cropped file.
            if (!TextUtil.isEmpty(bean.faceUrl)) {
                SimbaImageLoader.displayImage(mFaceImg, bean.faceUrl, ImageConfig.headerOptions);
            } else {
                SimbaImageLoader.displayUnGrayImage(this.mFaceImg, GlobalVarData.getInstance().getCurrentUserId());
            }
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mNicknameLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_nickname);
        mMobilePhoneLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_mobilehone);
        mWorkPhoneLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_workphone);
        mHomePhoneLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_homephone);
        mEmailLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_email);
        mSexLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_sex);
        mBirthdayLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_birthday);
        mSimbaLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_simba);
        mFaceLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_face);
        mSignLayout = (RelativeLayout) findViewById(R.id.userinfo_layout_sign);
        scrollView = (CustomScrollView) findViewById(R.id.userinfo_scrollview);

        simbaNumText = (TextView) findViewById(R.id.userinfo_text_simba);
        nickNameText = (TextView) findViewById(R.id.userinfo_text_nickname);
        signText = (TextView) findViewById(R.id.userinfo_text_sign);
        birtyText = (TextView) findViewById(R.id.userinfo_text_birthday);
        sexText = (TextView) findViewById(R.id.userinfo_text_sex);
        mobilePhoneText = (TextView) findViewById(R.id.userinfo_text_mobilephone);
        workPhoneText = (TextView) findViewById(R.id.userinfo_text_workphone);
        homePhoneText = (TextView) findViewById(R.id.userinfo_text_homephone);
        emailText = (TextView) findViewById(R.id.userinfo_text_email);
        mFaceImg = (ImageView) findViewById(R.id.userinfo_img_face);
        faceMsgNoticeImg = (ImageView) findViewById(R.id.iv_face_msgnotice);
        faceCursorImg = (ImageView) findViewById(R.id.userinfo_img_face_cursor);
        nameMdgNoticeImg = (ImageView) findViewById(R.id.iv_nickname_msgnotice);
        nameCursorImg = (ImageView) findViewById(R.id.userinfo_img_nickname_cursor);
        capturePhotoHelper = new CapturePhotoHelper(this);

        // Tabs and pager start hidden until the UserObtainInfoEvent handler decides whether there
        // are memberships to show.
        tabs.setVisibility(View.INVISIBLE);
        viewpager.setVisibility(View.INVISIBLE);

        // A boolean resource decides whether the mobile row appears at all; GONE also removes the
        // space it would take.
        if (getResources().getBoolean(R.bool.show_userinfo_phone)) {
            mMobilePhoneLayout.setVisibility(View.VISIBLE);
        } else {
            mMobilePhoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mNicknameLayout.setOnClickListener(this);
        mMobilePhoneLayout.setOnClickListener(this);
        mWorkPhoneLayout.setOnClickListener(this);
        mHomePhoneLayout.setOnClickListener(this);
        mEmailLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mSimbaLayout.setOnClickListener(this);
        mFaceLayout.setOnClickListener(this);
        // The face image and the face row share one case in onClick, so tapping either one opens
        // the photo picker.
        mFaceImg.setOnClickListener(this);
        mSignLayout.setOnClickListener(this);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Walks tabViews with a running index so that only the view at the selected
                // position is marked selected. For example, with three tabs and position 2, views
                // 0 and 1 are cleared and view 2 is set.
                int index = 0;
                for (View view : tabViews) {
                    if (index == position) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                    index++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Per-account flags are stored under the current simba id string plus a suffix. A true
        // flag shows the notice image in place of the cursor. Checking them in onResume keeps the
        // marks current each time the screen comes back to the front.
        if (SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr() + "_check_avatar", false)) {
            faceMsgNoticeImg.setVisibility(View.VISIBLE);
            faceCursorImg.setVisibility(View.GONE);
        } else {
            faceCursorImg.setVisibility(View.VISIBLE);
            faceMsgNoticeImg.setVisibility(View.GONE);
        }
        if (SharePrefs.get(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr() + "_check_nickname", false)) {
            nameMdgNoticeImg.setVisibility(View.VISIBLE);
            nameCursorImg.setVisibility(View.GONE);
        } else {
            nameCursorImg.setVisibility(View.VISIBLE);
            nameMdgNoticeImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // Capture writes to the Uri that SelectPhotoDialog handed back in onClick, so
            // mImageUri already points at the photo when this branch runs.
            case SelectPhotoDialog.REQUEST_IMAGE_CAPTURE:// 拍照

                try {
                    // The crop result comes back under REQUEST_IMAGE_CROP and is handled by
                    // case 3.
                    capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SelectPhotoDialog.REQUEST_PHOTO_LIBRARY: // 从相册取图片
                // A library pick without data carries no image, so nothing further happens.
                if (data == null)
                    return;
                try {
                    mImageUri = data.getData();
                    if (mImageUri != null) {
                        // The content Uri is resolved to a file path and rebuilt as a file Uri
                        // before cropping. When no path can be resolved, the flow stops without
                        // cropping.
                        String fileName = Bitmaphelper.getImageRealPathFromURI(this, mImageUri);
                        if (fileName == null) {
                            return;
                        }
                        mImageUri = Uri.fromFile(new File(fileName));
                        capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REQUEST_IMAGE_CROP:
                try {
                    // The helper's crop target is the default; a Uri returned in the result data
                    // takes precedence over it.
                    mImageUri = capturePhotoHelper.getCropImageUri();
                    if (data != null && data.getData() != null) {
                        mImageUri = data.getData();
                    }
                    saveCropPhoto();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 保存裁剪的图片
     */
    private void saveCropPhoto() {
        // A null file means the crop could not be saved, and then nothing is cached or uploaded.
        mFile = capturePhotoHelper.saveCropPhotoToFilepath(mImageUri);
        if (mFile != null) {
            // The local path is stored under the current user id so that the id-based load on the
            // next line can find the new file; the upload then runs with that same file.
            UserImageTable userImageTable = new UserImageTable(GlobalVarData.getInstance().getCurrentUserId(), mFile.getPath());
            UserImageCacheManager.getInstance().saveUserImage(userImageTable);
            SimbaImageLoader.displayUnGrayImage(mFaceImg, GlobalVarData.getInstance().getCurrentUserId());
            UploadFileManager.uploadHeaderImage(mFile);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.UpdateUserInfoEvent event) {
        // setSex and setBirthDay post this event after every non-null edit result. A non-empty
        // error message is shown as a toast, then the profile is fetched from the server again.
        if (event != null) {
            if (!TextUtil.isEmpty(event.errmsg)) {
                ToastUtils.display(getActivity(), event.errmsg);
            }
            initComponentValue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshUserInfoEvent event) {
        if (event != null) {
            // Sync events for other users are ignored; only a match with the signed-in user's id
            // triggers a reload.
            if (GlobalVarData.getInstance().getCurrentUserId() == event.userId) {
                initComponentValue();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click; most branches skip their action when no current user is set.
        UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.userinfo_layout_face:
            case R.id.userinfo_img_face:
                // Opening the avatar picker clears the stored notice flag and swaps the notice
                // image for the cursor, matching what onResume will show next time.
                SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr() + "_check_avatar", false);
                faceCursorImg.setVisibility(View.VISIBLE);
                faceMsgNoticeImg.setVisibility(View.GONE);
                // The dialog's callback stores the capture Uri in mImageUri, and the capture
                // branch of onActivityResult later crops it.
                SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this, Gravity.BOTTOM, imageUri -> mImageUri = imageUri);
                selectPhotoDialog.show();
                break;
            case R.id.userinfo_layout_nickname://昵称
                // Same flag-clearing and image swap as the avatar case, using the nickname key.
                SharePrefs.set(SimbaApplication.mContext, GlobalVarData.getInstance().getCurrentSimbaIdStr() + "_check_nickname", false);
                nameCursorImg.setVisibility(View.VISIBLE);
                nameMdgNoticeImg.setVisibility(View.GONE);
                if (user != null) {
                    // Text fields open the shared edit screen with the user id, the current value,
                    // a title and a numeric code. The codes are 7 for nickname, 4 for work phone,
                    // 3 for home phone, 5 for email and 6 for signature.
                    ActivityUtil.toAlertDataActivity(this, user.userid, user.nickname, "昵称", 7);
                }
                break;
            case R.id.userinfo_layout_sex:
                setSex();
                break;
            case R.id.userinfo_layout_birthday:
                setBirthDay();
                break;
            case R.id.userinfo_layout_mobilehone:
                if (user != null) {
                    // The mobile number is not edited here; a password check must pass first, see
                    // showValidatePwdDialog.
                    showValidatePwdDialog();
                }
                break;
            case R.id.userinfo_layout_workphone:
                if (user != null) {
                    ActivityUtil.toAlertDataActivity(this, user.userid, user.officePhone, "工作电话", 4);
                }
                break;
            case R.id.userinfo_layout_homephone:
                if (user != null) {
                    ActivityUtil.toAlertDataActivity(this, user.userid, user.homePhone, "家庭电话", 3);
                }
                break;
            case R.id.userinfo_layout_email:
                if (user != null) {
                    ActivityUtil.toAlertDataActivity(this, user.userid, user.email, "邮箱地址", 5);
                }
                break;
            case R.id.userinfo_layout_sign:
                if (user != null) {
                    ActivityUtil.toAlertDataActivity(this, user.userid, user.sign, "个性签名", 6);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs both a usable network and an online IM connection before the date dialog opens;
     * otherwise only a disconnection toast is shown.
     */
    public void setBirthDay() {
        if (NetWorkUtils.isAvailable(this.getActivity()) && AotImCom.getInstance().isOnLine()) {
            String birthday = GlobalVarData.getInstance().getCurrentUser().birthday;
            SelectDateDialog dialog = new SelectDateDialog(this, birthday, R.style.Style_Self_Info_Dlg);
            dialog.setOnAfterDismissListener((iYear, iMonth, iDay) -> {
                // Month and day values from 1 to 9 are zero-padded, and other values are used as
                // given. For example, 1990, 3, 17 becomes "1990-03-17" and 2001, 12, 5 becomes
                // "2001-12-05".
                String month;
                if (iMonth > 0 && iMonth < 10) {
                    month = "-0" + iMonth;
                } else {
                    month = "-" + iMonth;
                }
                String day;
                if (iDay > 0 && iDay < 10) {
                    day = "-0" + iDay;
                } else {
                    day = "-" + iDay;
                }
                final String birth = iYear + month + day;

                UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
                if (user != null) {
                    // The new date is written into the global current-user bean, and that bean is
                    // what toParams sends, so the request carries every other field as it stands.
                    user.birthday = birth;
                    mEditUserInfo.execute(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.display(MyUserInfoActivity.this, "修改失败");
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            if (baseResult != null) {
                                if (baseResult.getResultCode() == Constant.OK) {
                                    // On success the label is set from the local string without
                                    // waiting for the refetch that the posted event triggers.
                                    birtyText.setText(birth);
                                    SimbaImageLoader.displayUnGrayImage(mFaceImg, GlobalVarData.getInstance().getCurrentUserId());
                                }
                                // Posted for any non-null result, whether it succeeded or not, so
                                // the UpdateUserInfoEvent handler can show a message and reload.
                                EventBus.getDefault().post(new UserEvent.UpdateUserInfoEvent(baseResult.getResultCode(), baseResult.getResultMessage()));
                            }
                        }
                    }, EditUserInfo.Params.toParams(user));
                }
            });
            dialog.show();
        } else {
            ToastUtils.display(this.getActivity(), getString(R.string.im_connection_has_been_disconnected));
        }
    }

    /**
     * The dialog opens without any connection check; the IM online state is tested only after a
     * sex has been chosen.
     */
    public void setSex() {
        int sex = GlobalVarData.getInstance().getCurrentUser().sex;
        SelectSexDialog dialog = new SelectSexDialog(this, sex, R.style.Style_Self_Info_Dlg);
        dialog.setOnAfterDismissListener(selectedSex -> {
            if (AotImCom.getInstance().isOnLine()) {
                UserInfoBean user = GlobalVarData.getInstance().getCurrentUser();
                if (user != null) {
                    // As with the birthday, the global bean is changed in place and then sent as
                    // the request parameters.
                    user.sex = selectedSex;
                    mEditUserInfo.execute(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.display(MyUserInfoActivity.this, "修改失败");
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            if (baseResult != null) {
                                if (baseResult.getResultCode() == Constant.OK) {
                                    sexText.setText(user.getSex());
                                    // On success the changed bean is also written to the user DAO,
                                    // so the local table follows the server.
                                    DaoFactory.getInstance().getUserInfoDao().insert(UserInfoMapper.userInfoBean2UserInfoTable(user));
                                    SimbaImageLoader.displayUnGrayImage(mFaceImg, GlobalVarData.getInstance().getCurrentUserId());
                                }
                                EventBus.getDefault().post(new UserEvent.UpdateUserInfoEvent(baseResult.getResultCode(), baseResult.getResultMessage()));
                            }
                        }
                    }, EditUserInfo.Params.toParams(user));
                }
            } else {
                ToastUtils.display(MyUserInfoActivity.this, R.string.network_disconnect);
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The local flag is fixed at false. With a network, the pull-to-refresh view is completed
        // at once without loading anything. Without a network, only a toast is shown and the view
        // is not completed here.
        boolean refreshing = false;
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtils.display(this, R.string.network_disconnect);
        } else if (!refreshing) {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * 获取单位成员信息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent.UserObtainInfoEvent event) {
        // Sticky, so an event posted before the subscriber is registered is still delivered on
        // registration. Events carrying another simba id are ignored.
        if (event != null && GlobalVarData.getInstance().getCurrentSimbaId() == event.simbaid) {
            // Tabs appear only when at least one membership remains and the first one has a
            // non-zero enterprise id; otherwise the whole tab area is removed with GONE.
            if (unitUserList != null && unitUserList.size() > 0 && unitUserList.get(0).enterId != 0) {
                // An existing adapter is refilled; the first time, an adapter is created and
                // attached to the pager.
                if (adapter != null) {
                    adapter.setUnitUserList(unitUserList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new UnitUserDetailTabsAdapter(getSupportFragmentManager(), GlobalVarData.getInstance().getCurrentSimbaId());
                    adapter.setUnitUserList(unitUserList);
                    viewpager.setAdapter(adapter);
                }
                // The offscreen limit equals the membership count, so every page stays alive.
                viewpager.setOffscreenPageLimit(unitUserList.size());
                // setupWithViewPager rebuilds the tabs from the adapter. Each tab then gets a
                // custom TextView titled with its page title, and the first one starts
                // highlighted.
                tabs.setupWithViewPager(viewpager);
                tabs.setVisibility(View.VISIBLE);
                viewTablayoutLine.setVisibility(View.VISIBLE);
                viewpager.setVisibility(View.VISIBLE);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    TabLayout.Tab tab = tabs.getTabAt(i);
                    View view = getTabView(adapter.getPageTitle(i).toString());
                    tabViews.add(view);
                    if (tab != null) {
                        tab.setCustomView(view);
                    }
                    if (i == 0) {
                        view.setSelected(true);
                    }
                }
            } else {
                tabs.setVisibility(View.GONE);
                viewTablayoutLine.setVisibility(View.GONE);
                viewpager.setVisibility(View.GONE);
            }
            // The profile fetch is rerun after the tab area has been settled.
            initComponentValue();
        }
    }

    /**
     * 单位信息刷新
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncRefreshEnterEvent event) {
        // Sticky like the membership event; any enterprise refresh reruns the background
        // membership lookup.
        if (event != null) {
            initUnitUserInfo();
        }
    }

    public View getTabView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        // A color state list, so the text color can follow the selected flag that onPageSelected
        // sets.
        tv.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
        tv.setGravity(Gravity.CENTER);
        // 60dp is converted to pixels, giving short titles a usable width. Longer titles wrap to
        // at most two lines and are cut with an ellipsis after that.
        tv.setMinWidth(UIUtils.dp2px(this, 60));
        return tv;
    }

    /**
     * 刷新用户数据
     */
    @Override
    public void refreshUserData() {
        // Hook from the base class; here it reruns the server fetch and redraws the profile.
        super.refreshUserData();
        initComponentValue();
    }

    /**
     * 获取用户信息
     */
    private void initUnitUserInfo() {
        // The database query runs off the main thread; its result reaches the UI only through the
        // posted UserObtainInfoEvent.
        SimbaApplication.simbaThreadpool.execute(() -> {
            // Selects the enterprise user rows whose user number equals the current user id.
            List<EnterUserTable> enterUserTables = EnterDaoManager.getInstance().getSession().getEnterUserTableDao().queryBuilder().where(EnterUserTableDao.Properties.UserNumber.eq(GlobalVarData.getInstance().getCurrentUserId())).list();
            if (enterUserTables != null) {
                unitUserList = EnterDataMapper.enterUserTable2Userinfo(enterUserTables);

                if (unitUserList != null) {
                    // Entries whose company is not in CompanyCacheManager are dropped. remove(i--)
                    // steps the index back, so the element that shifts into slot i is checked
                    // next. For example, with [A, B, C] and B unknown: at i = 1 B is removed, i
                    // becomes 0, the loop raises it to 1, and C is checked.
                    for (int i = 0; i < unitUserList.size(); i++) {
                        UserInfoBean user = unitUserList.get(i);
                        CompanyBean companyBean = CompanyCacheManager.getInstance().getCompany(user.enterId);
                        if (companyBean != null) {
                            user.enterName = companyBean.name;
                        } else {
                            unitUserList.remove(i--);
                        }
                    }
                }
            }
            // Posted in every case and carrying only the simba id; the handler reads unitUserList
            // itself.
            EventBus.getDefault().post(new UserEvent.UserObtainInfoEvent(GlobalVarData.getInstance().getCurrentSimbaId()));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEditUserInfo != null) {
            mEditUserInfo.unsubscribe();
        }
        if (getUserInfo != null) {
            getUserInfo.unsubscribe();
        }
    }

    /**
     * A non-cancelable password dialog; confirm hands a password of at least six characters to
     * validatePwdForAccountBinding.
     */
    private void showValidatePwdDialog() {
        final ValidatePwdDialogBuilder builder = new ValidatePwdDialogBuilder(getActivity());
        builder.setCancelable(false);
        builder.withCustomTitleText("验证密码");
        builder.withCustomTitleGravity(Gravity.CENTER_HORIZONTAL);
        builder.withMessageText("如果忘记密码，请先在登录界面通过“忘记密码”来重设密码");
        builder.withMessageTextGravity(Gravity.CENTER_HORIZONTAL);
        builder.withButton1Text("取消");
        builder.withButton2Text("确认");
        builder.setButton1Click(view -> builder.dismiss());
        builder.setButton2Click(view -> {
            String pwd = builder.getEditTextString();
            // Shorter input is rejected locally without a request. Empty text shows "密码不能为空"
            // (password empty), and 1 to 5 characters show "密码错误" (wrong password); for example,
            // "abc" gives the second toast. The dialog is dismissed in every case.
            if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
                validatePwdForAccountBinding(pwd);
            } else {
                if (TextUtil.isEmpty(pwd)) {
                    ToastUtils.display(getActivity(), "密码不能为空");
                } else {
                    ToastUtils.display(getActivity(), "密码错误");
                }
            }
            builder.dismiss();
        });
        builder.show();
    }

    private void validatePwdForAccountBinding(String pwd) {
        // Needs network and an online IM connection. The empty check below repeats the dialog's
        // own check for any direct caller.
        if (NetWorkUtils.isAvailable(getActivity()) && AotImCom.getInstance().isOnLine()) {
            if (!TextUtils.isEmpty(pwd)) {
                // The loading dialog is dismissed in both onNext and onError, so it closes
                // whichever way the reply arrives.
                showLoadingDialog();
                validatePwdForAccountBinding = new ValidatePwdForAccountBinding();
                validatePwdForAccountBinding.execute(new Subscriber<ValidatePwdResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtils.display(getActivity(), "密码验证失败");
                    }

                    @Override
                    public void onNext(ValidatePwdResult validatePwdResult) {
                        dismissLoadingDialog();
                        if (validatePwdResult != null && validatePwdResult.getResultCode() == Constant.OK) {
                            // On success the server's commit key is handed on to the mobile
                            // authentication screen.
                            ActivityUtil.toMobileAuthenticationActivity(getActivity(), validatePwdResult.getCommitKey());
                        } else {
                            // A failure shows the server's message when it has one, and otherwise
                            // the generic "密码验证失败" (password check failed).
                            if (validatePwdResult != null && !TextUtils.isEmpty(validatePwdResult.getResultMessage())) {
                                ToastUtils.display(getActivity(), validatePwdResult.getResultMessage());
                            } else {
                                ToastUtils.display(getActivity(), "密码验证失败");
                            }
                        }
                    }
                }, ValidatePwdForAccountBinding.Params.toParams(pwd));
            }
        } else {
            ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
        }
    }
}
