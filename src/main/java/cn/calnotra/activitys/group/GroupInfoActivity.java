/*
 * Shows the settings screen for one chat group and lets members and managers change them. The
 * group id comes from the "groupId" intent extra or saved state, and the group itself is loaded
 * from GroupCacheManager. onCreate runs validate, then initComponent (visibility by group type and
 * role), initEvent (listeners) and initComponentValue (texts and switch states). A pull gesture or
 * the right header button calls refreshGroupInfo, which fetches the group from the server, writes
 * it to cache and database, and reruns both init methods. One RecyclerView holds either the
 * organization list for the internal-group upgrade or the join-verification choices. While it is
 * visible, the back key and the right button act on that list instead of the page.
 */
package cn.calnotra.activitys.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.RoamingMsgActivity;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.event.ClearContactRecordEvent;
import cn.calnotra.activitys.event.QuitGroupEvent;
import cn.calnotra.activitys.event.RefreshGroupInfoEvent;
import cn.calnotra.activitys.event.RefreshGroupReminderEvent;
import cn.calnotra.activitys.event.SyncMsgEvent;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.ContactType;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.bean.UserInfoBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.cache.LastMsgCacheManager;
import cn.calnotra.cache.UserCacheManager;
import cn.calnotra.data.ChatContactData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.CommonAlertDialog;
import cn.calnotra.dialog.CommonTitleAlertDialog;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.file.upload.UploadFileManager;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.im.constant.AotImUrlConstant;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.manager.CommonDepartManager;
import cn.calnotra.manager.GroupManager;
import cn.calnotra.manager.NewContactItemManager;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.CapturePhotoHelper;
import cn.calnotra.util.EventBusUtil;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.SharePrefs;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.view.SimbaClassicDefaultHeader;
import cn.calnotra.view.switchbutton.SwitchButton;

import com.tbruyelle.rxpermissions.RxPermissions;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.data.source.im.mapper.SessionTypeMapper;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.db.person.GroupMemberTableDao;
import pro.simba.db.person.bean.GroupMemberTable;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.enter.SetMasterEnter;
import pro.simba.domain.interactor.group.CancelReminder;
import pro.simba.domain.interactor.group.DissolveGroup;
import pro.simba.domain.interactor.group.EditGroupAvatar;
import pro.simba.domain.interactor.group.EditGroupIdentityVerification;
import pro.simba.domain.interactor.group.GetGroupMembers;
import pro.simba.domain.interactor.group.QuitGroup;
import pro.simba.domain.interactor.group.SetupReminder;
import pro.simba.domain.interactor.group.UpgradeToInternalGroup;
import pro.simba.domain.interactor.group.subscriber.GetGroupMembersSubscriber;
import pro.simba.domain.manager.message.RecentSessionMaintainManager;
import pro.simba.domain.utils.FilterSameEnterUtil;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.GetGroupInfoResult;
import pro.simba.imsdk.request.service.groupservice.CloseGroupIvitationRequest;
import pro.simba.imsdk.request.service.groupservice.EditGroupAttributeRequest;
import pro.simba.imsdk.request.service.groupservice.GetGroupInfoRequest;
import pro.simba.imsdk.request.service.groupservice.OpenGroupIvitationRequest;
import pro.simba.imsdk.types.GroupAttribute;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.presentation.view.adapter.GroupIdentityVerificationAdapter;
import pro.simba.presentation.view.adapter.SelectGroupTypeAdapter;
import pro.simba.utils.entiity.GroupIdentity;
import pro.simba.utils.mapper.EnterMapper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 群个人信息页面
 */
public class GroupInfoActivity extends SimbaHeaderActivity implements SwitchButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy; after unbind the bound view
     * fields are cleared, which is why delayed runnables null-check views.
     */
    Unbinder unbinder;

    /**
     * One key serves both as the intent extra read in initData and as the Bundle key written in
     * onSaveInstanceState and read back on recreation.
     */
    public static final String GROUPID = "groupId";
    /**
     * Group number of the screen; 0 means no id was supplied, and validate then leaves the screen.
     * It is narrowed to int wherever a request takes an int group number.
     */
    long gid;
    /**
     * Current snapshot of the group, first taken from GroupCacheManager in validate and replaced
     * on every refresh or onResume; most handlers read it, so it must be set before any listener
     * fires.
     */
    private GroupBean group;
    @BindView(R.id.groupinfo_text_addmember_label)
    TextView groupinfoTextAddmemberLabel;
    @BindView(R.id.groupinfo_tv_post_label)
    TextView groupinfoTvPostLabel;
    @BindView(R.id.groupinfo_scrollview)
    ScrollView groupinfoScrollview;
    @BindView(R.id.groupinfo_ptrclassicframelayout)
    PtrClassicFrameLayout groupinfoPtrClassic;
    /**
     * Pull header; a new one is built on every initPtrFrame call, which runs again each time
     * initComponent is rerun after a refresh.
     */
    SimbaClassicDefaultHeader mPtrClassicHeader;
    @BindView(R.id.groupinfo_view)
    View groupinfoView;
    @BindView(R.id.groupinfo_iv_face)
    ImageView groupinfoIvFace;
    @BindView(R.id.groupinfo_iv_edit_face)
    ImageView groupinfoIvEditFace;
    @BindView(R.id.groupinfo_tv_groupname)
    TextView groupinfoTvGroupname;
    @BindView(R.id.groupinfo_tv_gid)
    TextView groupinfoTvGid;
    @BindView(R.id.groupinfo_tv_grouptype)
    ImageView groupinfoTvGroupType;
    @BindView(R.id.groupinfo_layout_synopsis)
    RelativeLayout groupinfoLayoutSynopsis;
    @BindView(R.id.groupinfo_layout_member)
    RelativeLayout groupinfoLayoutMember;
    @BindView(R.id.groupinfo_layout_addmember)
    RelativeLayout groupinfoLayoutAddmember;
    @BindView(R.id.groupinfo_layout_roamingmessage)
    LinearLayout groupinfoLayoutRoamingmessage;
    @BindView(R.id.groupinfo_layout_sharedspace)
    LinearLayout groupinfoLayoutSharedspace;
    @BindView(R.id.groupinfo_layout_offlinefile)
    LinearLayout groupinfoLayoutOfflinefile;
    @BindView(R.id.groupinfo_layout_notice)
    RelativeLayout groupinfoLayoutNotice;
    @BindView(R.id.groupinfo_layout_name)
    RelativeLayout groupinfoLayoutName;
    @BindView(R.id.groupinfo_layout_number)
    RelativeLayout groupinfoLayoutNumber;
    @BindView(R.id.groupinfo_layout_boss)
    RelativeLayout groupinfoLayoutBoss;
    @BindView(R.id.groupinfo_layout_upgrade)
    RelativeLayout groupinfoLayoutUpgrade;
    @BindView(R.id.groupinfo_layout_defaultorg)
    RelativeLayout groupinfoLayoutDefaultorg;
    @BindView(R.id.groupinfo_layout_org_members)
    RelativeLayout groupinfoLayoutOrgMembers;
    @BindView(R.id.groupinfo_layout_commondept)
    RelativeLayout groupinfoLayoutCommondept;
    @BindView(R.id.groupinfo_layout_setuptop)
    RelativeLayout groupinfoLayoutSetuptop;
    @BindView(R.id.groupinfo_layout_msgprompt)
    RelativeLayout groupinfoLayoutMsgprompt;
    @BindView(R.id.groupinfo_layout_apply)
    RelativeLayout groupinfoLayoutApply;
    @BindView(R.id.groupinfo_layout_album)
    RelativeLayout groupinfoLayoutAlbum;
    @BindView(R.id.groupinfo_layout_homework)
    RelativeLayout groupinfoLayoutHomework;
    @BindView(R.id.groupinfo_layout_vote)
    RelativeLayout groupinfoLayoutVote;
    @BindView(R.id.groupinfo_layout_clear_msgreocrd)
    RelativeLayout groupinfoLayoutClearMsgreocrd;
    @BindView(R.id.groupinfo_layout_openinvite)
    RelativeLayout groupinfoLayoutOpeninvite;
    @BindView(R.id.groupinfo_layout_openinvite_describe)
    LinearLayout groupinfoLayoutOpenInviteDescribe;
    @BindView(R.id.groupinfo_btn_roamingmsg)
    TextView groupinfoBtnRoamingmsg;
    @BindView(R.id.groupinfo_btn_sharedspace)
    TextView groupinfoBtnSharedspace;
    @BindView(R.id.groupinfo_btn_offlinefile)
    TextView groupinfoBtnOfflinefile;
    @BindView(R.id.groupinfo_text_exitOrDisband)
    TextView groupinfoTextExitOrDisband;
    @BindView(R.id.groupinfo_checkbox_setuptop)
    SwitchButton groupinfoCheckboxSetuptop;
    @BindView(R.id.groupinfo_checkbox_msgprompt)
    SwitchButton groupinfoCheckboxMsgprompt;
    @BindView(R.id.groupinfo_checkbox_defaultorg)
    SwitchButton groupinfoCheckboxDefaultorg;
    @BindView(R.id.groupinfo_checkbox_commondept)
    SwitchButton groupinfoCheckboxCommondept;
    @BindView(R.id.groupinfo_checkbox_openinvite)
    SwitchButton groupinfoCheckboxOpeninvite;


    @BindView(R.id.groupinfo_tv_name_content)
    TextView groupinfoTvNameContent;
    @BindView(R.id.groupinfo_tv_number_content)
    TextView groupinfoTvNumberContent;
    @BindView(R.id.groupinfo_tv_commondept_label)
    TextView groupinfoTvCommondeptLabel;
    @BindView(R.id.groupinfo_tv_name_label)
    TextView groupinfoTvNameLabel;
    @BindView(R.id.groupinfo_tv_synopsis_content)
    TextView groupinfoTvSynopsisContent;
    @BindView(R.id.groupinfo_tv_apply_content)
    TextView groupinfoTvApplyContent;
    @BindView(R.id.groupinfo_tv_number_label)
    TextView groupinfoTvNumberLabel;
    @BindView(R.id.groupinfo_tv_defaultorg_label)
    TextView groupinfoTvDefaultorgLabel;
    @BindView(R.id.groupinfo_tv_member_content)
    TextView groupinfoTvMemberContent;
    @BindView(R.id.groupinfo_tv_clear_msgrecord_content)
    TextView groupinfoTvClearMsgrecordContent;
    @BindView(R.id.groupinfo_tv_setuptop_label)
    TextView groupinfoTvSetuptopLabel;
    @BindView(R.id.groupinfo_tv_member_label)
    TextView groupinfoTvMemberLabel;
    @BindView(R.id.groupinfo_tv_notice_content)
    TextView groupinfoTvNoticeContent;
    @BindView(R.id.groupinfo_tv_brief_label)
    TextView groupinfoTvBriefLabel;
    @BindView(R.id.groupinfo_tv_msgprompt_label)
    TextView groupinfoTvMsgpromptLabel;
    @BindView(R.id.groupinfo_tv_openinvite_label)
    TextView groupinfoTvOpeninviteLabel;
    @BindView(R.id.groupinfo_tv_clear_msgrecord_label)
    TextView groupinfoTvClearMsgrecordLabel;

    @BindView(R.id.groupinfo_img_count_icon)
    ImageView groupinfoImgCountIcon;
    @BindView(R.id.groupinfo_img_brief_icon)
    ImageView groupinfoImgBriefIcon;
    @BindView(R.id.groupinfo_img_boss_icon)
    ImageView groupinfoImgBossIcon;
    @BindView(R.id.groupinfo_img_name_icon)
    ImageView groupinfoImgNameIcon;
    @BindView(R.id.groupinfo_img_post_icon)
    ImageView groupinfoImgPostIcon;
    @BindView(R.id.groupinfo_img_number_icon)
    ImageView groupinfoImgNumberIcon;
    @BindView(R.id.groupinfo_iv_clear_msgrecord_icon)
    ImageView groupinfoIvClearMsgrecordIcon;
    @BindView(R.id.groupinfo_upgrade_line)
    View groupinfoUpgradeLine;
    @BindView(R.id.groupinfo_layout_opensearch)
    RelativeLayout groupinfoLayoutOpenSearch;
    @BindView(R.id.groupinfo_checkbox_opensearch)
    SwitchButton groupinfoCheckboxOpenSearch;
    @BindView(R.id.groupinfo_tv_upgrade_describe)
    TextView groupinfoTvUpgradeDescribe;
    @BindView(R.id.groupinfo_tv_openinvite_describe)
    TextView groupinfoTvOpeninviteDescribe;
    @BindView(R.id.groupinfo_text_upgrade_label)
    TextView groupinfoTextUpgradeLabel;
    @BindView(R.id.groupinfo_upgrade_orgcyc)
    RecyclerView groupinfoUpgradeOrgCyc;
    @BindView(R.id.groupinfo_upgrade_empty)
    View groupinfoUpgradeEmpty;
    @BindView(R.id.groupinfo_addmember_empty)
    View groupinfoAddmemberEmpty;
    @BindView(R.id.groupinfo_tv_boss_label)
    TextView groupinfoTvBossLabel;

    @BindView(R.id.groupinfo_tv_boss_name)
    TextView groupinfoTvBossName;

    @BindView(R.id.groupinfo_tv_org_members_content)
    TextView groupinfoTvOrgMembersContent;
    @BindView(R.id.layout_group_face)
    LinearLayout layoutGroupFace;
    @BindView(R.id.view_bottom_line)
    View viewBottomLine;
    @BindView(R.id.image_face_arrow)
    ImageView imageFaceArrow;

    @BindView(R.id.header_hide_img)
    ImageView headerHideImg;
    @BindView(R.id.header_title_layout)
    LinearLayout headerTitleLayout;
    @BindView(R.id.header_text_back)
    TextView headerTextBack;
    @BindView(R.id.header_btn_left)
    ImageView headerBtnLeft;
    @BindView(R.id.header_iv_right_search)
    ImageView headerIvRightSearch;
    @BindView(R.id.header_iv_right_add)
    ImageView headerIvRightAdd;
    @BindView(R.id.header_layout_left)
    LinearLayout headerLayoutLeft;
    @BindView(R.id.header_text_title)
    TextView headerTextTitle;
    @BindView(R.id.header_text_title_detail)
    TextView headerTextTitleDetail;
    @BindView(R.id.header_close_btn)
    Button headerCloseBtn;
    @BindView(R.id.header_cancel_btn)
    Button headerCancelBtn;
    @BindView(R.id.header_btn_right)
    Button headerBtnRight;
    @BindView(R.id.header_layout_right)
    LinearLayout headerLayoutRight;
    @BindView(R.id.header_progressbar)
    ProgressBar headerProgressbar;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;

    /**
     * Each use-case object below is kept in a field only so onDestroy can unsubscribe it; a new
     * instance is created per operation and overwrites the previous one.
     */
    private UpgradeToInternalGroup upgradeToInternalGroup;
    private SetMasterEnter setMasterEnter;
    private DissolveGroup mDissolveGroup;
    private QuitGroup mQuitGroup;
    /**
     * Holds the most recent confirmation dialog (quit, dissolve or clear history); each new dialog
     * replaces the reference.
     */
    private Dialog dialog;

    /**
     * Copied from group.isAdmin() in initComponentValue; it picks dissolve or quit for the bottom
     * bar and how the group owner row opens a profile.
     */
    private boolean isAdmin = false;

    /**
     * Set by the SelectPhotoDialog callback before the camera or gallery returns, then overwritten
     * at each step of the pick–crop flow in onActivityResult.
     */
    private Uri mImageUri;
    /**
     * Cropped image file; read later by the delayed preview runnable and by the upload callback,
     * so it must still point to the same file when those run.
     */
    private File mFile;
    /**
     * Current join-verification setting built from group.identityVerification; shown as the apply
     * row text and used as the preselected item when that list opens.
     */
    private GroupIdentity selectIdentity;
    /**
     * Organization chosen for the upgrade to an internal group; 0 means none chosen, and
     * upgradeGroup refuses to proceed in that case.
     */
    private long enterid;
    EditGroupAvatar editGroupAvatar;

    /**
     * Created in onCreate only after validate succeeds; onActivityResult relies on it for cropping
     * and saving.
     */
    CapturePhotoHelper capturePhotoHelper;

    /**
     * Request code passed to startPhotoZoom and matched in onActivityResult to handle the crop
     * result.
     */
    protected final int REQUEST_IMAGE_CROP = 3;

    /**
     * Created lazily on the first refresh and reused for later ones.
     */
    private GetGroupInfoRequest getGroupInfoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupinfo);
        unbinder = ButterKnife.bind(this);
        // Reads the intent id first so a saved id from a recreated activity, read just below,
        // overrides it.
        initData();
        if (savedInstanceState != null && savedInstanceState.containsKey(GROUPID)) {//activity 回收时会调用onCreate方法，传入之前保存的状态值，以备恢复
            gid = savedInstanceState.getLong(GROUPID);
            // On recreation, GroupManager.getGroupMember is called again with the restored id
            // before validation.
            GroupManager.getGroupMember(gid);
        }
        // If validate fails it has already called onBackPressed, so nothing else is set up and the
        // use cases stay null.
        if (validate()) {
            initComponent();
            initEvent();
            initComponentValue();
            // These use cases must exist before the bottom bar can be tapped, since quitGroup and
            // deleteGroup call execute on them without a null check.
            mQuitGroup = new QuitGroup();
            mDissolveGroup = new DissolveGroup();
            capturePhotoHelper = new CapturePhotoHelper(this);
            // Starts a member fetch for this group at creation; the result goes to
            // GetGroupMembersSubscriber, not to this screen directly.
            refreshGroupMember();
        }
    }

    /**
     * 关键参数判断，如groupid，正常情况下不允许有异常
     *
     * @return
     */
    protected boolean validate() {
        // Returns true only when gid is non-zero and the cache holds a group for it; otherwise it
        // calls onBackPressed, which finishes the screen when no selection list is open. It also
        // refreshes the group field from cache on each onResume without redrawing the views.
        boolean valid = false;
        if (gid == 0) {
            onBackPressed();
        } else {
            group = GroupCacheManager.getInstance().getGroup(gid);
            if (group == null) {
                onBackPressed();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        // The right header button starts as "更新" (refresh); setTitleInfo switches it to "确定" while
        // the organization list is shown.
        mTitleText.setText(getString(R.string.group_info));
        mRightLayout.setVisibility(View.VISIBLE);
        mRightBtn.setText("更新");
        mRightBtn.setVisibility(View.VISIBLE);
        if (group != null) {
            // Only shows or hides views; a view hidden by an earlier call stays hidden unless the
            // branch taken now sets it visible again, so reruns after a refresh do not fully reset
            // the layout.
            showByGroupTypeAndMemberIdentity(group);
        }
        // The same RecyclerView hosts both the organization list and the verification list, so it
        // needs its layout manager once here.
        groupinfoUpgradeOrgCyc.setLayoutManager(new LinearLayoutManager(this));
        initPtrFrame();
    }

    /**
     * 根据群类型和群成员权限显示页面的信息
     *
     * @param group
     */
    private void showByGroupTypeAndMemberIdentity(GroupBean group) {
        // The open-search switch is on when the attribute is PUBLIC or INNER and off for any other
        // value; with a null attribute the switch is left as it was.
        if (group.getAttribute() != null) {
            if (group.getAttribute() == GroupAttribute.GROUP_ATTRIBUTE_PUBLIC || group.getAttribute() == GroupAttribute.GROUP_ATTRIBUTE_INNER) {
                groupinfoCheckboxOpenSearch.setCheckedNoAnimate(true);
            } else {
                groupinfoCheckboxOpenSearch.setCheckedNoAnimate(false);
            }
        }
        // Branches on group type: public group, department or organization group, and internal
        // group; for any other type only the switch above is updated.
        if (group.type == GroupBean.GROUPTYPE) {// 公开群
            groupinfoTvGid.setVisibility(View.GONE);
            groupinfoLayoutDefaultorg.setVisibility(View.GONE);
            groupinfoLayoutCommondept.setVisibility(View.GONE);
            groupinfoLayoutOrgMembers.setVisibility(View.GONE);// 隐藏组织成员
            groupinfoTvGroupType.setVisibility(View.INVISIBLE);
            groupinfoIvEditFace.setVisibility(View.VISIBLE);
            // Within a public group, the owner gets the open-search row, managers lose it and the
            // upgrade row, and plain members also lose face editing, the edit icons, the apply row
            // and the invitation settings.
            if (group.isAdmin()) {// 超级管理员
                groupinfoLayoutOpenSearch.setVisibility(View.VISIBLE);// 是否对外搜索
                groupinfoUpgradeLine.setVisibility(View.GONE);
                groupinfoUpgradeEmpty.setVisibility(View.GONE);
            } else if (group.isManager()) {
                groupinfoLayoutOpenSearch.setVisibility(View.GONE);
                groupinfoLayoutUpgrade.setVisibility(View.GONE);
                groupinfoTvUpgradeDescribe.setVisibility(View.GONE);
            } else {
                groupinfoLayoutOpenSearch.setVisibility(View.GONE);
                groupinfoIvEditFace.setVisibility(View.GONE);
                groupinfoLayoutUpgrade.setVisibility(View.GONE);
                groupinfoTvUpgradeDescribe.setVisibility(View.GONE);
                groupinfoImgPostIcon.setVisibility(View.GONE);
                groupinfoImgBriefIcon.setVisibility(View.GONE);
                //如果开放邀请，等就显示
                if (group.isOpenInvitation()) {
                    groupinfoLayoutAddmember.setVisibility(View.VISIBLE);
                    groupinfoAddmemberEmpty.setVisibility(View.VISIBLE);
                } else {
                    groupinfoLayoutAddmember.setVisibility(View.GONE);
                    groupinfoAddmemberEmpty.setVisibility(View.GONE);
                }
                groupinfoLayoutApply.setVisibility(View.GONE);
                groupinfoLayoutOpeninvite.setVisibility(View.GONE);
                groupinfoLayoutOpenInviteDescribe.setVisibility(View.GONE);
            }
            // Album, homework and vote entries appear only in public groups, each controlled by
            // its own boolean resource.
            groupinfoLayoutAlbum.setVisibility(getResources().getBoolean(R.bool.show_group_album) ? View.VISIBLE : View.GONE);
            groupinfoLayoutHomework.setVisibility(getResources().getBoolean(R.bool.show_group_homework) ? View.VISIBLE : View.GONE);
            groupinfoLayoutVote.setVisibility(getResources().getBoolean(R.bool.show_group_vote) ? View.VISIBLE : View.GONE);
        } else if (group.type == GroupBean.DEPARTGROUPTYPE || group.type == GroupBean.ORGGROUPTYPE) {// 若此群为部门群或组织群
            groupinfoLayoutOpenSearch.setVisibility(View.GONE);
            imageFaceArrow.setVisibility(View.GONE);
            layoutGroupFace.setEnabled(false);
            groupinfoLayoutAlbum.setVisibility(View.GONE);
            groupinfoLayoutHomework.setVisibility(View.GONE);
            groupinfoLayoutVote.setVisibility(View.GONE);
            groupinfoLayoutBoss.setVisibility(View.GONE);//群主
            groupinfoLayoutSynopsis.setVisibility(View.GONE);
            groupinfoLayoutNotice.setVisibility(View.GONE);
            findViewById(R.id.groupinfo_line_synopsis).setVisibility(View.GONE);
            groupinfoTextExitOrDisband.setVisibility(View.GONE);
            groupinfoLayoutUpgrade.setVisibility(View.GONE);
            groupinfoTvUpgradeDescribe.setVisibility(View.GONE);
            groupinfoLayoutMember.setVisibility(View.GONE);
            groupinfoLayoutOpeninvite.setVisibility(View.GONE);
            groupinfoLayoutOpenInviteDescribe.setVisibility(View.GONE);
            groupinfoLayoutAddmember.setVisibility(View.GONE);
            groupinfoAddmemberEmpty.setVisibility(View.GONE);
            groupinfoLayoutName.setVisibility(View.GONE);
            groupinfoUpgradeLine.setVisibility(View.GONE);
            groupinfoUpgradeEmpty.setVisibility(View.GONE);
            groupinfoLayoutApply.setVisibility(View.GONE);
            groupinfoImgBriefIcon.setVisibility(View.GONE);
            groupinfoTvGroupType.setVisibility(View.VISIBLE);
            // An organization group shows the default-organization switch but not the
            // common-department one; a department group shows the reverse.
            if (group.type == GroupBean.ORGGROUPTYPE) {
                groupinfoLayoutCommondept.setVisibility(View.GONE);
                groupinfoTvGroupType.setImageResource(R.drawable.tag_org);// 标签--组织
            } else {
                groupinfoLayoutDefaultorg.setVisibility(View.GONE);
                groupinfoTvGroupType.setImageResource(R.drawable.tag_department);// 标签--部门
            }
        } else if (group.type == GroupBean.GROUPTYPEINNER) {// 若此群为内部群
            if (group.isAdmin()) {// 超级管理员
                groupinfoLayoutOpenSearch.setVisibility(View.VISIBLE);
            } else {
                groupinfoLayoutOpenSearch.setVisibility(View.GONE);
            }
            groupinfoUpgradeLine.setVisibility(View.VISIBLE);
            groupinfoUpgradeEmpty.setVisibility(View.VISIBLE);
            groupinfoLayoutOrgMembers.setVisibility(View.GONE);// 隐藏组织成员
            groupinfoLayoutDefaultorg.setVisibility(View.GONE);
            groupinfoLayoutCommondept.setVisibility(View.GONE);
            groupinfoLayoutUpgrade.setVisibility(View.GONE);
            groupinfoTvUpgradeDescribe.setVisibility(View.GONE);
            groupinfoTvGroupType.setVisibility(View.VISIBLE);
            groupinfoTvGroupType.setImageResource(R.drawable.tag_internal);
            // Plain members of an internal group get the same restrictions as in a public group:
            // no edit icons, no apply or invitation settings, add-member only when invitations are
            // open.
            if (!group.isAdmin() && !group.isManager()) {
                groupinfoImgPostIcon.setVisibility(View.GONE);
                groupinfoImgBriefIcon.setVisibility(View.GONE);
                //如果开放邀请，等就显示
                if (group.isOpenInvitation()) {
                    groupinfoLayoutAddmember.setVisibility(View.VISIBLE);
                    groupinfoAddmemberEmpty.setVisibility(View.VISIBLE);
                } else {
                    groupinfoLayoutAddmember.setVisibility(View.GONE);
                    groupinfoAddmemberEmpty.setVisibility(View.GONE);
                }
                groupinfoLayoutApply.setVisibility(View.GONE);
                groupinfoLayoutOpeninvite.setVisibility(View.GONE);
                groupinfoLayoutOpenInviteDescribe.setVisibility(View.GONE);
                groupinfoIvEditFace.setVisibility(View.GONE);
            } else {
                groupinfoIvEditFace.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.layout_group_face)
    public void modifyGroupFace() {
        // Only owners or managers can change the face. The listener set in initEvent replaces this
        // ButterKnife binding on the same view, and onClick routes back here. The dialog callback
        // only stores the chosen Uri; the picture itself comes back in onActivityResult.
        if (group != null && (group.isAdmin() || group.isManager())) {
            new SelectPhotoDialog(this, Gravity.BOTTOM, imageUri -> {
                mImageUri = imageUri;
            }).show();
        }
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        // With the selection list visible the button confirms the upgrade; otherwise it shows a
        // loading dialog and refetches the group.
        if (groupinfoUpgradeOrgCyc != null && groupinfoUpgradeOrgCyc.getVisibility() == View.VISIBLE) {
            upgradeGroup();
        } else {
            showLoadingDialog();
            refreshGroupInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the group from cache so edits made on other screens reach the handlers, and
        // closes any pull header left open.
        validate();
        refreshComplete();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Taps on rows and content views are routed to onClick(View), switch flips to
        // onCheckedChanged.
        findViewById(R.id.groupinfo_layout_clear_msgreocrd).setOnClickListener(this);
        layoutGroupFace.setOnClickListener(this);
        groupinfoLayoutAddmember.setOnClickListener(this);
        groupinfoLayoutMember.setOnClickListener(this);
        groupinfoLayoutSynopsis.setOnClickListener(this);
        groupinfoLayoutNotice.setOnClickListener(this);
        groupinfoLayoutRoamingmessage.setOnClickListener(this);
        groupinfoLayoutSharedspace.setOnClickListener(this);
        groupinfoLayoutOfflinefile.setOnClickListener(this);
        groupinfoLayoutBoss.setOnClickListener(this);// 群主
        groupinfoLayoutOrgMembers.setOnClickListener(this);// 组织成员
        groupinfoLayoutName.setOnClickListener(this);// 群昵称
        groupinfoLayoutUpgrade.setOnClickListener(this);
        groupinfoLayoutDefaultorg.setOnClickListener(this);
        groupinfoLayoutCommondept.setOnClickListener(this);
        groupinfoLayoutOpeninvite.setOnClickListener(this);
        groupinfoLayoutApply.setOnClickListener(this);
        findViewById(R.id.groupinfo_layout_setuptop).setOnClickListener(this);
        findViewById(R.id.groupinfo_layout_msgprompt).setOnClickListener(this);
        findViewById(R.id.groupinfo_tv_notice_content).setOnClickListener(this);
        findViewById(R.id.groupinfo_tv_synopsis_content).setOnClickListener(this);
        // Scrolling movement lets long notice or synopsis text scroll inside its TextView.
        groupinfoTvNoticeContent.setMovementMethod(new ScrollingMovementMethod());
        groupinfoTvSynopsisContent.setMovementMethod(new ScrollingMovementMethod());

        groupinfoCheckboxSetuptop.setOnCheckedChangeListener(this);
        groupinfoCheckboxMsgprompt.setOnCheckedChangeListener(this);
        groupinfoCheckboxOpeninvite.setOnCheckedChangeListener(this);
        groupinfoCheckboxCommondept.setOnCheckedChangeListener(this);
        groupinfoCheckboxDefaultorg.setOnCheckedChangeListener(this);
        groupinfoCheckboxOpenSearch.setOnCheckedChangeListener(this);

        // 退出或解散群
        findViewById(R.id.layout_bottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAdmin picks the action: the owner dissolves the group, everyone else leaves
                // it.
                if (isAdmin) {// 群主，点击解散群聊
                    deleteGroup();
                } else {
                    quitGroup();
                }

            }
        });
    }

    /**
     * 退出群
     */
    private void quitGroup() {
        // After confirmation, the request is sent only while the IM connection is online and a
        // current user exists; with no current user, confirming does nothing visible.
        dialog = new CommonAlertDialog(this, getString(R.string.quit_group), new CommonAlertDialog.ClearBtnOnClickListener() {
            @Override
            public void onClick() {
                if (AotImCom.getInstance().isOnLine()) {
                    if (GlobalVarData.getInstance().getCurrentUser() != null) {
                        mQuitGroup.execute(new Subscriber<BaseResult>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_net_commonerror));
                            }

                            @Override
                            public void onNext(BaseResult baseResult) {
                                // Result code 305 is handled the same as Constant.OK: a
                                // QuitGroupEvent is posted so other screens update, and the screen
                                // finishes; any other result or a null result shows a toast.
                                if (baseResult != null && baseResult.getResultCode() == Constant.OK ||
                                        baseResult != null && baseResult.getResultCode() == 305) {
                                    // 退出群，刷新底部联系人界面
                                    EventBusUtil.post(QuitGroupEvent.createFromBean(group));
                                    finish();
                                }else{
                                    ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_net_respnull));
                                }
                            }
                        }, QuitGroup.Params.toParams((int) group.gid));
                    }
                } else {
                    ToastUtils.display(GroupInfoActivity.this, GroupInfoActivity.this.getString(R.string.im_connection_has_been_disconnected));
                }
            }
        });
        dialog.show();
    }

    /**
     * 删除群
     */
    private void deleteGroup() {
        dialog = new CommonAlertDialog(this, getString(R.string.dissolution_group), new CommonAlertDialog.ClearBtnOnClickListener() {

            @Override
            public void onClick() {
                // Dissolving checks both device network and IM connection, while quitting checks
                // only the IM connection.
                if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine()) {
                    ToastUtils.display(GroupInfoActivity.this, GroupInfoActivity.this.getString(R.string.im_connection_has_been_disconnected));
                } else {
                    mDissolveGroup.execute(new Subscriber<BaseResult>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_net_commonerror));
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            // Result code 321 is handled the same as Constant.OK; on success the
                            // same QuitGroupEvent as quitting is posted, then the screen closes.
                            if (baseResult != null && baseResult.getResultCode() == Constant.OK ||
                                    baseResult != null && baseResult.getResultCode() == 321) {
                                EventBusUtil.post(QuitGroupEvent.createFromBean(group));
                                finish();
                            } else{
                                ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_net_respnull));
                            }
                        }
                    }, DissolveGroup.Params.toParams((int) group.gid));
                }
            }
        });
        dialog.show();
    }

    private void initData() {
        // A missing extra yields 0, which validate treats as invalid.
        gid = getIntent().getLongExtra(GROUPID, 0L);
    }

    /**
     * 初始化组件的值
     */
    @Override
    protected void initComponentValue() {
        // Runs again after each refresh, so every value here is rewritten from the current group;
        // with no group or a zero id the screen is left.
        if (group != null && gid != 0) {
            if (group != null) {
                isAdmin = group.isAdmin();
            }
            selectIdentity = new GroupIdentity(group.identityVerification);
            // 群成员人数 初始化UI数据
            int memberCount = group.getMemberCount();
            // Shows the count with the "人" suffix, e.g. 12 gives "12人"; a count of 0 makes the
            // text INVISIBLE, which keeps its space in the layout.
            groupinfoTvMemberContent.setText(memberCount + "人");
            groupinfoTvMemberContent.setVisibility(memberCount > 0 ? View.VISIBLE : View.INVISIBLE);
            groupinfoTvOrgMembersContent.setText(memberCount + "人");
            groupinfoTvOrgMembersContent.setVisibility(memberCount > 0 ? View.VISIBLE : View.INVISIBLE);
            groupinfoTvGroupname.setText(group.groupName);
            groupinfoTvBossName.setText(group.getCreatorName());
            groupinfoTvNameContent.setText(group.groupName);
            groupinfoTvNumberContent.setText("" + group.gid);
            if (group.notice != null) {
                groupinfoTvNoticeContent.setText(group.notice);
                // Line count is known only after layout, so alignment is chosen in a posted
                // runnable: more than one line aligns to the start, a single line to the end.
                groupinfoTvNoticeContent.post(new Runnable() {

                    @Override
                    public void run() {
                        if (groupinfoTvNoticeContent.getLineCount() > 1) {
                            groupinfoTvNoticeContent.setGravity(Gravity.START);
                        } else {
                            groupinfoTvNoticeContent.setGravity(Gravity.END);
                        }
                    }
                });

            }
            if (group.synopsis != null) {

                // The synopsis is trimmed before display, so leading and trailing blank lines do
                // not affect the line count check below.
                groupinfoTvSynopsisContent.setText(group.synopsis.trim());
                groupinfoTvSynopsisContent.post(new Runnable() {

                    @Override
                    public void run() {

                        if (groupinfoTvSynopsisContent.getLineCount() > 1) {
                            groupinfoTvSynopsisContent.setGravity(Gravity.START);
                        } else {
                            groupinfoTvSynopsisContent.setGravity(Gravity.END);
                        }
                    }
                });

            }
            groupinfoTvApplyContent.setText(selectIdentity.getName());
            if (isAdmin) {
                groupinfoTextExitOrDisband.setText(R.string.dissolution_of_the_group);
            } else {
                groupinfoTextExitOrDisband.setText(R.string.quit_of_the_group);
            }

            // Top status comes from the group's contact; with no contact the switch shows off.
            if (group.getContact() != null) {//没有联系人，无法置顶
                groupinfoCheckboxSetuptop.setCheckedNoAnimate(group.getContact().getIsTop());
            } else {
                groupinfoCheckboxSetuptop.setCheckedNoAnimate(false);
            }

            // The switch is the inverse of isReminder: it is on when isReminder is false.
            // refreshGroupReminder keeps the same inversion.
            groupinfoCheckboxMsgprompt.setCheckedNoAnimate(!group.isReminder);
            groupinfoCheckboxOpeninvite.setCheckedNoAnimate(group.isOpenInvitation());

            // This only turns the switch on when the group's organization is the user's saved
            // default; it is never turned off here, so an earlier checked state survives a rerun.
            if (SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) == group.enterId) {
                groupinfoCheckboxDefaultorg.setCheckedNoAnimate(true);
            }

            if (CommonDepartManager.getInstance().isCommonDepart(group.departId, GlobalVarData.getInstance().getCurrentUserId(), group.enterId)) {
                groupinfoCheckboxCommondept.setCheckedNoAnimate(true);

            } else {
                groupinfoCheckboxCommondept.setCheckedNoAnimate(false);
            }
            SimbaImageLoader.displayGroupIcon(groupinfoIvFace, group);

            // Non-public groups get a caption naming their organization, using its short name when
            // present and its full name otherwise. For example, an organization with short name
            // "Acme" gives "\"Acme\"的全员群" for an organization group. With no name found the
            // caption is hidden.
            if (group != null && group.type != GroupBean.GROUPTYPE) {
                groupinfoTvGid.setVisibility(View.VISIBLE);
                // The quit or dissolve bar is hidden for all non-public groups, then shown again
                // only for internal groups further down.
                layoutBottom.setVisibility(View.GONE);
                String enterName = "";
                EnterTable et = DaoFactory.getInstance().getEnterDao().searchByEnterid(group.enterId);
                if (et != null && !TextUtil.isEmpty(et.getShortName())) {
                    enterName = et.getShortName();
                } else if (et != null) {
                    enterName = et.getEnterName();
                }

                if (group.type == GroupBean.ORGGROUPTYPE) {
                    if (!TextUtil.isEmpty(enterName)) {
                        // For an organization group the title is replaced by the organization name
                        // and the face by the organization icon.
                        groupinfoTvGroupname.setText(enterName);
                        groupinfoTvGid.setText("\"" + enterName + "\"的全员群");
                        SimbaImageLoader.displayEnterIcon(groupinfoIvFace);
                    } else {
                        groupinfoTvGid.setVisibility(View.GONE);
                    }
                } else if (group.type == GroupBean.DEPARTGROUPTYPE) {
                    if (!TextUtil.isEmpty(enterName)) {
                        groupinfoTvGid.setText("\"" + enterName + "\"的部门群");
                        SimbaImageLoader.displayDepartIcon(groupinfoIvFace);
                    } else {
                        groupinfoTvGid.setVisibility(View.GONE);
                    }
                } else if (group.type == GroupBean.GROUPTYPEINNER) {
                    layoutBottom.setVisibility(View.VISIBLE);
                    if (!TextUtil.isEmpty(enterName)) {
                        groupinfoTvGid.setText("\"" + enterName + "\"的内部群");
                    } else {
                        groupinfoTvGid.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            onBackPressed();
        }
    }

    /***
     * 清理聊天纪录
     */
    public void clearChatRecord() {
        dialog = new CommonTitleAlertDialog(GroupInfoActivity.this, getString(R.string.clear_msg_record), new CommonAlertDialog.ClearBtnOnClickListener() {
            @Override
            public void onClick() {
                // Deletes this group's stored messages and image messages; the image DAO takes the
                // id as int and a session type mapped from 1.
                DaoFactory.getInstance().getMessageItemDao().delete(gid, ContactType.GROUPTYPE);
                DaoFactory.getInstance().getMessageImageItemDao().deleteBySession((int) gid, SessionTypeMapper.transformSessionType(1));

                // Only sessionId and type are set; that pair is what the event, the contact list
                // and the last-message cache are given to identify the session.
                ChatContactBean contact = new ChatContactBean();
                contact.sessionId = gid;
                contact.type = ContactType.GROUPTYPE;
                // 清理聊天纪录，刷新会话界面的最后一条消息
                EventBus.getDefault().postSticky(ClearContactRecordEvent.createEvent(contact));

                ChatContactData.getInstance().removeContact(contact);

                // 从缓存中清理
                LastMsgCacheManager.getInstance().clear(contact);
                ToastUtils.display(GroupInfoActivity.this, getString(R.string.clear_msg_record_success));
            }
        });
        dialog.show();

    }

    @OnClick({R.id.groupinfo_layout_album, R.id.groupinfo_layout_homework, R.id.groupinfo_layout_vote})
    public void homeWorkClick(View view) {
        // Each entry opens a web page whose configured URL has this group's id appended.
        switch (view.getId()) {
            case R.id.groupinfo_layout_album:
                ActivityUtil.toWebViewActivity(this, ActivityUtil.urlAppendGroupParam(SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_ALBUM_URL), gid));
                break;
            case R.id.groupinfo_layout_homework:
                ActivityUtil.toWebViewActivity(this, ActivityUtil.urlAppendGroupParam(SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_HOMEWORK_URL), gid));
                break;
            case R.id.groupinfo_layout_vote:
                ActivityUtil.toWebViewActivity(this, ActivityUtil.urlAppendGroupParam(SimbaConfiguration.getUrlByKey(AotImUrlConstant.MB_VOTE_URL), gid));
                break;
        }
    }

    // activity 保存数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The id is saved so onCreate can restore it when the activity is recreated.
        outState.putLong(GROUPID, gid);
        super.onSaveInstanceState(outState);
    }

    // activity 恢复数据
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate on recreation, so it reassigns the same id onCreate already restored
        // and only acts on the zero case.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey(GROUPID)) {
            gid = savedInstanceState.getLong(GROUPID);
            if (gid == 0) {
                onBackPressed();
            }
        }
    }

    /***
     * 各开关状态变化的处理
     */
    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        // Ignored while group is null; each branch reads fields of group.
        int id = buttonView.getId();
        if (group != null) {
            switch (id) {
                case R.id.groupinfo_checkbox_commondept:

                    // Adding a common department may fail, which shows a toast only; in both
                    // directions the contact list is rebuilt so the change appears there.
                    if (isChecked) {// 添加常用部门
                        boolean flag = CommonDepartManager.getInstance().addMakeCommon(group.departId, GlobalVarData.getInstance().getCurrentUserId(), group.enterId);
                        if (!flag)
                            ToastUtils.display(this, R.string.add_department_of_common_used_fail);

                    } else {// 删除常用部门
                        CommonDepartManager.getInstance().removeMakeCommon(group.departId, GlobalVarData.getInstance().getCurrentUserId(), group.enterId);
                    }
                    NewContactItemManager.getInstance().initContacts();
                    break;
                case R.id.groupinfo_checkbox_defaultorg:

                    // Checking calls the server only when this organization is not already the
                    // default.
                    if (isChecked) {
                        if (SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) != group.enterId) {
                            setDefaultOrg(group.enterId);
                        }
                    } else {
                        // The current default organization cannot be unchecked here: a toast is
                        // shown and the switch is turned back on in a posted runnable, so it runs
                        // after the current toggle has finished.
                        if (SharePrefs.getDefaultOrg(GlobalVarData.getInstance().getCurrentUserId()) == group.enterId) {
                            ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_banedit_default));
                            groupinfoCheckboxDefaultorg.post(() -> groupinfoCheckboxDefaultorg.setCheckedNoAnimate(true));
                        }
                    }
                    break;

                case R.id.groupinfo_checkbox_setuptop:
                    // When offline, checkNetWork reverts the switch after a delay and the branch
                    // stops without sending anything.
                    if (!checkNetWork(buttonView, isChecked)) {// 判断网络异常，此方法ToastUtils提示信息
                        return;
                    }
                    // Flips the top status of the group's session in the recent list.
                    RecentSessionMaintainManager.toggleSetTopStatus(group.getContact());// 切换会话列表的置顶
                    break;

                case R.id.groupinfo_checkbox_msgprompt:

                    if (!checkNetWork(buttonView, isChecked)) {// 判断网络异常，此方法ToastUtils提示信息
                        return;
                    }
                    // Unchecked sends a CancelReminder request, checked sends SetupReminder.
                    if (!isChecked) {
                        new CancelReminder().execCancelReminder(group);
                    } else {
                        //设置接收此群消息
                        new SetupReminder().execSetupReminder(group);
                    }

                    break;

                case R.id.groupinfo_checkbox_opensearch:// 是否对外开放
                    if (!checkNetWork(buttonView, isChecked)) {
                        return;
                    }
                    // gid is narrowed to int for the request.
                    setGroupOpenSearch((int) gid, isChecked);
                    break;
                case R.id.groupinfo_checkbox_openinvite:// 群成员是否可以邀请
                    if (!checkNetWork(buttonView, isChecked)) {
                        return;
                    }
                    setGroupIvitation((int) gid, isChecked);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新群消息免打扰状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroupReminder(RefreshGroupReminderEvent event) {
        // Only events for this group are applied; the cached group stores the inverse of the event
        // flag while the switch shows the flag itself, keeping the inversion used in
        // initComponentValue.
        if (group != null && group.gid == event.gid) {
            group.isReminder = !event.isReminder;
            GroupCacheManager.getInstance().put(group);
            groupinfoCheckboxMsgprompt.setCheckedNoAnimate(event.isReminder);
        }
    }

    private void setGroupOpenSearch(int groupNumber, boolean isCheck) {
        final boolean isChecked = isCheck;

        // Checked maps to INNER for an internal group and PUBLIC for any other type; unchecked
        // maps to SECRET. For example, switching on in a public group sends PUBLIC.
        final GroupAttribute attribute;
        if (isChecked) {
            if (group.type == GroupBean.GROUPTYPEINNER) {
                attribute = GroupAttribute.GROUP_ATTRIBUTE_INNER;
            } else {
                attribute = GroupAttribute.GROUP_ATTRIBUTE_PUBLIC;
            }
        } else {
            attribute = GroupAttribute.GROUP_ATTRIBUTE_SECRET;
        }
        addSubscribe(new EditGroupAttributeRequest().editGroupAttribute(groupNumber, attribute).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a request error the switch goes back to its previous state and a failure
                // toast shows.
                groupinfoCheckboxOpenSearch.setCheckedNoAnimate(!isChecked);
                ToastUtils.display(SimbaApplication.mContext, "操作失败");
            }

            @Override
            public void onNext(BaseResult baseResult) {
                // On success the new attribute is written to the stored GroupTable (loaded,
                // changed and inserted back), to the in-memory group and to the cache; any other
                // code reverts the switch.
                if (baseResult.getResultCode() == Constant.OK) {
                    //  更新本地缓存、数据库，
                    GroupTable table = DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupNumber);
                    table.setAttribute(attribute);
                    DaoFactory.getInstance().getGroupDao().insert(table);
                    group.setAttribute(attribute);
                    GroupCacheManager.getInstance().put(group);
                } else {
                    groupinfoCheckboxOpenSearch.setCheckedNoAnimate(!isChecked);
                    ToastUtils.display(SimbaApplication.mContext, "操作失败");
                }
            }
        }));


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuitGroupEvent event) {
        // 当前退出群的id与正在查看的是同一个group，则关闭当前activity
        if (event.getGid() == gid) {
            // QuitGroupEvent is also posted by this screen's own quit and dissolve paths, so a
            // matching id here closes the screen even if another screen posted it.
            finish();
        }
    }


    private void refreshGroupInfo() {

        // Missing network only shows a toast; the request is still sent, and its error path
        // restores the cached data.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtils.display(this, R.string.network_disconnect);
        }
        if (getGroupInfoRequest == null) {
            getGroupInfoRequest = new GetGroupInfoRequest();
        }
        addSubscribe(getGroupInfoRequest.getGroupInfo(gid).subscribe(new Subscriber<GetGroupInfoResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On error the screen falls back to the cached group, marks the pull header as
                // failed and rebuilds the views from cache.
                dismissLoadingDialog();
                group = GroupCacheManager.getInstance().getGroup(gid);
                refreshComplete();
                mPtrClassicHeader.setRefreshFail();
                initComponent();
                initComponentValue();
            }

            @Override
            public void onNext(GetGroupInfoResult getGroupInfoResult) {
                dismissLoadingDialog();
                if (getGroupInfoResult != null && getGroupInfoResult.getResultCode() == Constant.OK) {
                    GroupInfo groupInfo = getGroupInfoResult.getGroupInfo();
                    // The server group is used only when it is present, non-zero and equal to gid;
                    // it then replaces the cache entry and the database row. Otherwise the cached
                    // group is kept.
                    if (groupInfo != null && groupInfo.getGroupNumber() != 0 && groupInfo.getGroupNumber() == gid) {
                        group = GroupDataMapper.transFormGroup(getGroupInfoResult.getGroupInfo());
                        // 群成员，刷新缓存
                        GroupCacheManager.getInstance().put(group);
                        // 插入数据库
                        GroupTable groupTable = GroupDataMapper.tranGroupTable(getGroupInfoResult.getGroupInfo());
                        DaoFactory.getInstance().getGroupDao().insert(groupTable);
                    } else {
                        group = GroupCacheManager.getInstance().getGroup(gid);
                    }
                    // Both init methods rerun so visibility and values match the new group;
                    // initComponent also rebuilds the pull header.
                    initComponent();
                    initComponentValue();
                } else {
                    // A non-OK result leaves the views unchanged and only marks the header as
                    // failed.
                    mPtrClassicHeader.setRefreshFail();
                    groupinfoPtrClassic.refreshComplete();
                }
                refreshComplete();
            }
        }));


    }

    public void refreshComplete() {
        // Records the refresh time and tells the header the refresh is over, then closes the frame
        // one second later; the null check covers a screen destroyed during the delay.
        mPtrClassicHeader.saveUpdateTime();
        mPtrClassicHeader.onUIRefreshComplete(groupinfoPtrClassic);
        groupinfoPtrClassic.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (groupinfoPtrClassic != null) {
                    groupinfoPtrClassic.refreshComplete();
                }
            }
        }, 1000);
    }

    protected void initPtrFrame() {
        // The previous header is detached first, because this runs again on every initComponent
        // call and would otherwise leave several UI handlers registered.
        if (mPtrClassicHeader != null) {
            groupinfoPtrClassic.removePtrUIHandler(mPtrClassicHeader);
        }
        mPtrClassicHeader = new SimbaClassicDefaultHeader(getActivity());
        mPtrClassicHeader.setDownStr("下拉更新");
        mPtrClassicHeader.setUpStr("松开更新");
        groupinfoPtrClassic.setHeaderView(mPtrClassicHeader);
        groupinfoPtrClassic.addPtrUIHandler(mPtrClassicHeader);
        // Resistance 1 and ratio 1.2 mean the pull must exceed 1.2 times the header height; with
        // pull-to-refresh off, the refresh starts on release, and the header stays shown while it
        // runs.
        groupinfoPtrClassic.setResistance(1f);
        groupinfoPtrClassic.setRatioOfHeaderHeightToRefresh(1.2f);
        groupinfoPtrClassic.setDurationToClose(200);
        groupinfoPtrClassic.setDurationToCloseHeader(1000);
        groupinfoPtrClassic.setPullToRefresh(false);
        groupinfoPtrClassic.setKeepHeaderWhenRefresh(true);
        groupinfoPtrClassic.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, groupinfoScrollview, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Offline, the pull ends at once with a failed header instead of calling the
                // server.
                if (!NetWorkUtils.isAvailable(getActivity())) {
                    ToastUtils.display(getActivity(), R.string.network_disconnect);
                    mPtrClassicHeader.setRefreshFail();
                    refreshComplete();
                } else {
                    refreshGroupInfo();
                }
            }
        });

        // The last-update time is stored under a key that includes the current user's id, so each
        // account keeps its own time.
        mPtrClassicHeader.setLastUpdateTimeKey(GlobalVarData.getInstance().getCurrentSimbaId() + "groupinfo_update_time");
    }


    // /<-------------------------响应点击事件------------------------>\\
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.groupinfo_btn_offlinefile:
            case R.id.groupinfo_layout_offlinefile:
                // Offline files need both storage permissions; a refusal shows the common
                // permission dialog instead of opening the screen.
                subscription = new RxPermissions(this).request(
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ActivityUtil.toGroupOfflineFilesActitivty(GroupInfoActivity.this, group.gid);
                                } else {
                                    PermissionUtil.showCommonPermissionDialog(getActivity());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                break;

            case R.id.layout_group_face:
                modifyGroupFace();
                break;
            case R.id.groupinfo_layout_name:
                // Name editing is offered for every type except department and organization
                // groups.
                if (group.type != GroupBean.DEPARTGROUPTYPE && group.type != GroupBean.ORGGROUPTYPE) {
                    ActivityUtil.toAlertGroupDataActivity(this, group.gid, AlertGroupDataValueActivity.VALUE_GROUPNAME);//群昵称
                }
                break;
            case R.id.groupinfo_layout_roamingmessage:
            case R.id.groupinfo_btn_roamingmsg:
                RoamingMsgActivity.toGroupRoamingMessageActivity(this, gid);
                break;
            case R.id.groupinfo_layout_sharedspace:
            case R.id.groupinfo_btn_sharedspace:
                addSubscribe(new RxPermissions(this).request(
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ActivityUtil.toShareSpaceActitivty(GroupInfoActivity.this, gid);
                                } else {
                                    PermissionUtil.showCommonPermissionDialog(getActivity());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
                break;
            case R.id.groupinfo_layout_addmember:
                // The member limit comes from an integer resource; for example, with a limit of
                // 200, a group already at 200 members shows a toast instead of the add screen.
                if (group.getMemberCount() >= getResources().getInteger(R.integer.group_members_max)) {
                    ToastUtils.displayInMid(getApplicationContext(), "群成员数量已达上限，可联系管理员扩容");
                } else {
                    // The organization id is passed as a one-element array when the group has one;
                    // with enterId 0, null is passed.
                    long[] enterIds = null;
                    if (group.enterId != 0) {
                        enterIds = new long[]{group.enterId};
                    }
                    ActivityUtil.toAddMemberForGroup(this, group.gid, enterIds);
                }
                break;
            case R.id.groupinfo_layout_member:
                ActivityUtil.toGroupMemberListActivity(this, group.gid, GroupMemberListActivity.TYPE_NORMAL, group.groupName);
                break;
            case R.id.groupinfo_layout_boss:
                long creatorUserId = group.getCreatorUserId();//群主的userid
                // Creator ids of 0 and 1 are skipped. The owner opens the user-info screen; others
                // open contact details only when the cache holds a user with that exact id.
                if (creatorUserId > 1L) {
                    if (isAdmin) {
                        ActivityUtil.toUserInfoActivity(this, creatorUserId);
                    } else {
                        UserInfoBean user = UserCacheManager.getInstance().getUserInfoByUserId(creatorUserId);
                        if (user != null && user.userid == creatorUserId) {
                            ActivityUtil.toContactDeatailActivity(this, "simba", user.getNickName(), user.userid + "", "");
                        }
                    }
                }
                break;
            case R.id.groupinfo_layout_upgrade:
                // Starts the upgrade flow: load members, check they share an organization,
                // confirm, then choose the organization.
                getGroupMember();
                break;
            case R.id.groupinfo_layout_commondept:
                // Tapping the row flips the matching switch, so the row and the switch act the
                // same.
                groupinfoCheckboxCommondept.setChecked(groupinfoCheckboxCommondept.isChecked() ? false : true);
                break;
            case R.id.groupinfo_layout_defaultorg:
                groupinfoCheckboxDefaultorg.setChecked(groupinfoCheckboxDefaultorg.isChecked() ? false : true);
                break;
            case R.id.groupinfo_layout_setuptop:
                groupinfoCheckboxSetuptop.setChecked(groupinfoCheckboxSetuptop.isChecked() ? false : true);
                break;
            case R.id.groupinfo_layout_msgprompt:
                groupinfoCheckboxMsgprompt.setChecked(groupinfoCheckboxMsgprompt.isChecked() ? false : true);
                break;
            case R.id.groupinfo_layout_org_members:
                // 查看组织成员的模块，
                ActivityUtil.toGroupMemberListActivity(this, group.gid, GroupMemberListActivity.TYPE_OTHER, group.groupName);
                break;
            case R.id.groupinfo_layout_synopsis:
            case R.id.groupinfo_tv_synopsis_content:
                // 管理员可编辑群简介
                if (group != null) {
                    if (group.isManager() || group.isAdmin()) {
                        ActivityUtil.toAlertGroupDataActivity(this, group.gid, AlertGroupDataValueActivity.VALUE_SYNOPSIS);
                    }
                }
                break;
            //群公告
            case R.id.groupinfo_layout_notice:
            case R.id.groupinfo_tv_notice_content:
                if (group != null) {
                    if (group.isManager() || group.isAdmin()) {
                        ActivityUtil.toAlertGroupDataActivity(this, group.gid, AlertGroupDataValueActivity.VALUE_NOTICE);
                    }
                }
                break;
            case R.id.groupinfo_layout_apply:// 申请入群
                // Opens the verification choices with the current setting preselected.
                setIdentityVerification(selectIdentity);
                break;
            case R.id.groupinfo_layout_openinvite:// 开放邀请
                groupinfoCheckboxOpeninvite.setChecked(groupinfoCheckboxOpeninvite.isChecked() ? false : true);
                break;
            case R.id.groupinfo_layout_clear_msgreocrd:
                //清理聊天纪录
                clearChatRecord();
                break;

            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshGroupInfoEvent event) {//接收RefreshGroupInfoEvent
        if (event != null) {
            // Accepts events for this group, or events with code 0 as long as a group is shown.
            // The sticky event is removed once handled so it is not delivered again.
            // setGroupIvitation posts this event to trigger a refetch.
            if (event.gid == gid || event.code == 0 && gid != 0) {
                refreshGroupInfo();
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncMsgEvent.SyncExitGroupUIEvent event) {//接收SyncExitGroupUIEvent
        if (event != null) {
            // The sticky event is removed whether or not it matched this group.
            if (event.groupId == gid) {
                finish();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        // While a selection list is open, back only closes it and restores the normal title and
        // button; otherwise the screen finishes. validate's own exit path goes through here too.
        if (groupinfoUpgradeOrgCyc != null && groupinfoUpgradeOrgCyc.getVisibility() == View.VISIBLE) {
            groupinfoUpgradeOrgCyc.setVisibility(View.GONE);
            setTitleInfo();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cancels the subscriptions of any use case started on this screen.
        if (mQuitGroup != null) {
            mQuitGroup.unsubscribe();
        }
        if (mDissolveGroup != null) {
            mDissolveGroup.unsubscribe();
        }
        if (setMasterEnter != null) {
            setMasterEnter.unsubscribe();
        }
        if (upgradeToInternalGroup != null) {
            upgradeToInternalGroup.unsubscribe();
        }

        if (editGroupAvatar != null) {
            editGroupAvatar.unsubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which also covers a cancelled camera, gallery
        // or crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SelectPhotoDialog.REQUEST_IMAGE_CAPTURE://拍照
                    try {
                        // The camera wrote to the Uri stored by the SelectPhotoDialog callback, so
                        // that Uri is cropped directly.
                        capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case SelectPhotoDialog.REQUEST_PHOTO_LIBRARY:

                    if (data != null) {
                        try {
                            // The gallery Uri is turned into a real file path and then a file Uri
                            // before cropping; when no path can be found nothing happens.
                            mImageUri = data.getData();
                            if (mImageUri != null) {
                                String filePath = Bitmaphelper.getImageRealPathFromURI(this, mImageUri);
                                if (filePath != null) {
                                    File file = new File(filePath);
                                    mImageUri = Uri.fromFile(file);
                                    capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    break;
                case REQUEST_IMAGE_CROP:


                    try {
                        // The helper's crop Uri is the default, and a Uri returned in the result
                        // data takes its place.
                        mImageUri = capturePhotoHelper.getCropImageUri();
                        if (data != null && data.getData() != null) {
                            mImageUri = data.getData();
                        }

                        mFile = capturePhotoHelper.saveCropPhotoToFilepath(mImageUri);
                        if (mFile != null) {
                            // The local preview is shown after 500 ms; the upload runs at the same
                            // time, and the group avatar is changed with the server URL once the
                            // upload succeeds.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    SimbaImageLoader.displaySDImage(groupinfoIvFace, mFile.getPath(), ImageConfig.headerOptions);
                                }
                            }, 500);

                            UploadFileManager.uploadHeaderImage(mFile, new UploadFileManager.UploadImageListener() {
                                @Override
                                public void uploadSuccee(String url) {
                                    // The local file path stands as picUrl until the server
                                    // accepts the uploaded URL, which then replaces it.
                                    group.picUrl = mFile.getPath();
                                    // Kept in a field so onDestroy can unsubscribe the avatar
                                    // edit.
                                    editGroupAvatar = new EditGroupAvatar();
                                    editGroupAvatar.execEditGroupAvatar(group, url);

                                }

                                @Override
                                public void uploadFail() {
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                default:
                    break;
            }

        }
    }


    private void setTitleInfo() {
        // Title and right button follow the shared list's visibility: "请选择组织" with "确定" while it
        // shows, otherwise "群资料" with "更新" and the button made visible again.
        if (groupinfoUpgradeOrgCyc != null && groupinfoUpgradeOrgCyc.getVisibility() == View.VISIBLE) {
            mRightBtn.setText("确定");
            mTitleText.setText("请选择组织");
        } else {
            mRightBtn.setText("更新");
            mTitleText.setText("群资料");
            mRightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置群是否开放邀请
     *
     * @param isCheck
     */
    private void setGroupIvitation(final int groupNumber, boolean isCheck) {
        final boolean isChecked = isCheck;
        // Checked opens member invitations, unchecked closes them; both paths handle results the
        // same way.
        if (isChecked) {
            addSubscribe(new OpenGroupIvitationRequest().openGroupInvitation(groupNumber).subscribe(new Action1<BaseResult>() {
                @Override
                public void call(BaseResult baseResult) {
                    // Code 503 is handled the same as Constant.OK. Success posts a sticky
                    // RefreshGroupInfoEvent for this group, which this screen's handler turns into
                    // a refetch.
                    if (baseResult != null && (baseResult.getResultCode() == Constant.OK || baseResult.getResultCode() == 503)) {
                        EventBus.getDefault().postSticky(new RefreshGroupInfoEvent(groupNumber));
                    } else {
                        // On failure the switch is reset from the group's stored invitation flag
                        // and a failure toast shows.
                        groupinfoCheckboxOpeninvite.setCheckedNoAnimate(group.isOpenInvitation());
                        ToastUtils.display(SimbaApplication.mContext, "操作失败");
                        if (baseResult != null && baseResult.getResultCode() == 500) {// 群已被管理员删除
                            GroupManager.deleteGroup(groupNumber);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    // A request error gets the same reset and toast as a failed result code.
                    groupinfoCheckboxOpeninvite.setCheckedNoAnimate(group.isOpenInvitation());
                    ToastUtils.display(SimbaApplication.mContext, "操作失败");
                }
            }));
        } else { // 关闭群邀请
            addSubscribe(new CloseGroupIvitationRequest().closeGroupInvitation(groupNumber).subscribe(new Action1<BaseResult>() {
                @Override
                public void call(BaseResult baseResult) {
                    if (baseResult != null && (baseResult.getResultCode() == Constant.OK || baseResult.getResultCode() == 503)) {
                        EventBus.getDefault().postSticky(new RefreshGroupInfoEvent(groupNumber));
                    } else {
                        groupinfoCheckboxOpeninvite.setCheckedNoAnimate(group.isOpenInvitation());
                        ToastUtils.display(SimbaApplication.mContext, "操作失败");
                        if (baseResult != null && baseResult.getResultCode() == 500) {// 群已被管理员删除
                            GroupManager.deleteGroup(groupNumber);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                    groupinfoCheckboxOpeninvite.setCheckedNoAnimate(group.isOpenInvitation());
                    ToastUtils.display(SimbaApplication.mContext, "操作失败");
                }
            }));
        }
    }

    /**
     * 设置此组织为默认组织
     */
    private void setDefaultOrg(long enterId) {
        // A progress dialog stays up until the request answers through either onNext or onError.
        final ProgressDialogBuilder mDialog = ProgressDialogBuilder.show(getActivity(), false);
        setMasterEnter = new SetMasterEnter();
        setMasterEnter.execute(new Subscriber<BaseResult>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mDialog.dismiss();
                // On error the switch is turned back off and a toast shows.
                groupinfoCheckboxDefaultorg.setChecked(false);
                ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_net_commonerror));
            }

            @Override
            public void onNext(BaseResult baseResult) {
                mDialog.dismiss();
                // On success the new default is stored in preferences, the global default company
                // is updated when the organization is in the local database, and a refresh event
                // is posted.
                if (baseResult != null && baseResult.getResultCode() == Constant.OK) {
                    EnterTable et = DaoFactory.getInstance().getEnterDao().search(enterId);
                    SharePrefs.setDefaultOrgFlag(GlobalVarData.getInstance().getCurrentUserId(), enterId);
                    if (et != null) {
                        GlobalVarData.getInstance().setDefaultCompany(EnterMapper.enterTable2CompanyBean(et));
                    }
                    EventBusUtil.postOrgDefaultRefresh();
                } else {
                    // A failed result turns the switch off and shows the server message, or a
                    // generic message when the result is null.
                    groupinfoCheckboxDefaultorg.setChecked(false);
                    if (baseResult != null) {
                        ToastUtils.display(getActivity(), baseResult.getResultMessage());
                    } else {
                        ToastUtils.display(getActivity(), TextUtil.getResourceStr(getActivity(), R.string.note_for_net_respnull));
                    }
                }
            }
        }, SetMasterEnter.Params.toParams(enterId));
    }

    private void getGroupMember() {
        addSubscribe(Observable
                .create(new Observable.OnSubscribe<List<GroupMemberTable>>() {
                    @Override
                    public void call(Subscriber subscriber) {
                        // Reads this group's members from the local database, ordered by Indexer,
                        // on an IO thread; the list is delivered on the main thread, and errors
                        // are ignored.
                        List<GroupMemberTable> groupMemberInfos = PersonDaoManager.getInstance().getSession().getGroupMemberTableDao().queryBuilder().where(GroupMemberTableDao.Properties.GroupNumber.eq(gid)).orderAsc(GroupMemberTableDao.Properties.Indexer).list();
                        subscriber.onNext(groupMemberInfos);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GroupMemberTable>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<GroupMemberTable> groupMemberInfos) {
                        filterSameCompany(groupMemberInfos);
                    }
                }));
    }


    /**
     * 在过滤最近联系人中取出同一公司的信息
     *
     * @param groupMembers
     */
    private void filterSameCompany(List<GroupMemberTable> groupMembers) {
        // An empty or null member list only shows a toast. Otherwise the members are converted to
        // users and filtered for shared organizations on a computation thread, with a loading
        // dialog shown from subscription until a result or error arrives.
        if (groupMembers != null && groupMembers.size() > 0) {

            addSubscribe(FilterSameEnterUtil.filterEnter(GroupDataMapper.transfromUserInfoBean(groupMembers))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArrayList<CompanyBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();

                        }

                        @Override
                        public void onNext(ArrayList<CompanyBean> companyBeens) {
                            dismissLoadingDialog();
                            // A non-empty list means the members share at least one organization
                            // and the confirm dialog opens; an empty list means they come from
                            // different organizations and the upgrade is refused.
                            if (companyBeens != null && companyBeens.size() > 0) {
                                showUpgradeGroupDialog(companyBeens);
                            } else {
                                ToastUtils.display(GroupInfoActivity.this, "群成员来自多个组织，不能升级为内部群");
                            }
                        }
                    }));
        } else {
            ToastUtils.display(GroupInfoActivity.this, "未获取到群成员，请稍后再试");
        }
    }

    private void showUpgradeGroupDialog(final ArrayList<CompanyBean> companyBeens) {
        // Connectivity is checked again because the member query and the filtering may take time.
        if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(getActivity(), GroupInfoActivity.this.getString(R.string.im_connection_has_been_disconnected));
        } else {
            TextDialogBuilder upgradeDialog = new TextDialogBuilder(GroupInfoActivity.this);
            upgradeDialog.withCustomTitleText("确认升级");
            upgradeDialog.withCustomTitleGravity(Gravity.CENTER);
            upgradeDialog.withMessageText("确认升级为内部群后，将无法降级为非内部群");
            upgradeDialog.withMessageTextSize(16);
            upgradeDialog.withMessageTextGravity(Gravity.CENTER);
            upgradeDialog.withButton1Text("取消");
            upgradeDialog.setSystemBar(R.color.status_bar_gray);
            upgradeDialog.withButton2Text("确定");
            upgradeDialog.withButton2TextColor(getActivity().getResources().getColor(R.color.color_008ce9));
            upgradeDialog.setButton1Click(view -> {
                upgradeDialog.dismiss();
            });
            // Confirm closes the dialog and moves on to choosing the organization; cancel only
            // closes it.
            upgradeDialog.setButton2Click(view -> {
                upgradeDialog.dismiss();
                chooseEnter(companyBeens);
            });
            upgradeDialog.show();
        }
    }


    /**
     * 选择组织
     */
    private void chooseEnter(ArrayList<CompanyBean> companyBeens) {
        if (companyBeens != null && companyBeens.size() > 0) {
            // With one organization the upgrade starts at once. With several, the list opens with
            // the first one preselected, and the right button, now "确定", confirms through
            // upgradeGroup. For example, three organizations give a three-row list with enterid
            // set to the first one's id.
            if (companyBeens.size() == 1) {
                CompanyBean bean = companyBeens.get(0);
                if (bean != null) {
                    enterid = bean.enterId;
                    upgradeGroup();
                }
            } else {
                CompanyBean defaultCompany = companyBeens.get(0);
                SelectGroupTypeAdapter adapter = new SelectGroupTypeAdapter(companyBeens, defaultCompany);
                if (defaultCompany != null) {
                    enterid = defaultCompany.enterId;
                }
                groupinfoUpgradeOrgCyc.setAdapter(adapter);
                groupinfoUpgradeOrgCyc.setVisibility(View.VISIBLE);
                setTitleInfo();
                // Tapping a row changes both the chosen id and the highlighted item.
                adapter.setOnRecyclerViewItemClickListener((view, i) -> {
                    CompanyBean company = adapter.getItem(i);
                    if (company != null) {
                        enterid = company.enterId;
                        adapter.setSelectCompany(company);
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }

    }

    /**
     * 刷新群成员
     */
    private void refreshGroupMember() {
        // The member fetch is not stored in a field, so onDestroy does not unsubscribe it.
        GetGroupMembers getGroupMembers = new GetGroupMembers();
        getGroupMembers.execute(new GetGroupMembersSubscriber(gid), GetGroupMembers.Params.toParams(gid));
    }

    /**
     * 升级为内部群
     */
    private void upgradeGroup() {
        // Needs a chosen organization; after starting the request the list is closed and the
        // normal title restored.
        if (enterid == 0L) {
            ToastUtils.display(GroupInfoActivity.this, "请选择组织");
        } else {
            upgradeToInternalGroup = new UpgradeToInternalGroup();
            upgradeToInternalGroup.execUpgradeToInternalGroup(group, enterid);
            groupinfoUpgradeOrgCyc.setVisibility(View.GONE);
            setTitleInfo();
        }

    }

    /**
     * 申请入群
     */
    private void setIdentityVerification(GroupIdentity mSelectIdentity) {
        // 网络不可用或不在线时提示
        if (!NetWorkUtils.isAvailable(GroupInfoActivity.this)
                || !AotImCom.getInstance().isOnLine()) {
            ToastUtils.display(this, R.string.im_connection_has_been_disconnected);
        } else {
            // The right button is hidden while this list shows, so it cannot trigger the upgrade
            // or refresh; back or choosing an item brings it back.
            mRightBtn.setVisibility(View.GONE);
            mTitleText.setText("申请入群");

            GroupIdentityVerificationAdapter adapter = new GroupIdentityVerificationAdapter(GroupIdentity.getGroupIdentityList(), mSelectIdentity);
            groupinfoUpgradeOrgCyc.setAdapter(adapter);
            groupinfoUpgradeOrgCyc.setVisibility(View.VISIBLE);
            // Choosing an item closes the list and sends the new verification id for this group;
            // selectIdentity stays as it was until the next initComponentValue.
            adapter.setOnRecyclerViewItemClickListener((view, i) -> {
                GroupIdentity identity = adapter.getItem(i);
                if (identity != null) {
                    mTitleText.setText(getString(R.string.group_info));
                    mRightBtn.setVisibility(View.VISIBLE);
                    groupinfoUpgradeOrgCyc.setVisibility(View.GONE);
                    addSubscribe(new EditGroupIdentityVerification().execEditGroupIdentityVerification(gid, identity.getId()));
                }
            });
        }
    }

    /**
     * 检查网络，网络断开，界面初始化，
     *
     * @param buttonView
     * @param isChecked
     * @return true：在线，false：不在线
     */
    private boolean checkNetWork(SwitchButton buttonView, final boolean isChecked) {
        // Returns false when either the device network or the IM connection is down, so the caller
        // skips its request. After 500 ms a toast shows and the switch is set back to its state
        // before the flip.
        boolean isOnline = true;
        if (!NetWorkUtils.isAvailable(getActivity()) || !AotImCom.getInstance().isOnLine()) {//网络不通，自动关闭状态
            final SwitchButton fButton = buttonView;
            fButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.display(getActivity(), getString(R.string.im_connection_has_been_disconnected));
                    fButton.setCheckedNoAnimate(!isChecked);// 关闭状态
                }
            }, 500);
            isOnline = false;
        }
        return isOnline;
    }

}
