/*
 * Binds the views of the group-info screen's layout to fields on a GroupInfoActivity and wires
 * four of them to its click handlers. The constructor looks up each view by resource id in the
 * given root view, checks its type and stores it on the target. For four views it also keeps a
 * private reference and installs a debouncing click listener. unbind() reverses this: it nulls
 * every target field, detaches those four listeners and clears the target, so it can succeed only
 * once per constructed binding.
 */
package cn.calnotra.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.taltafen.oapro.R;
import cn.calnotra.view.switchbutton.SwitchButton;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep the instance and call unbind() when
 * its views should be released. T is bounded by GroupInfoActivity so the same binding also serves
 * subclasses, whose inherited view fields are filled in the same way.
 */
public class GroupInfoActivity_ViewBinding<T extends GroupInfoActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(); unbind() checks it for null to tell
   * whether the bindings have already been released.
   */
  protected T target;

  /**
   * Holds the face image so unbind() can remove the click listener set on it; the target's own
   * field is nulled earlier in unbind(), so this private copy is the only reference left at that
   * point.
   */
  private View groupinfoIvFaceView;

  /**
   * Kept for the same reason as groupinfoIvFaceView: unbind() detaches the album row's
   * homeWorkClick listener through it.
   */
  private View groupinfoLayoutAlbumView;

  /**
   * Reference to the homework row, used by unbind() to remove the listener that routes its clicks
   * to homeWorkClick.
   */
  private View groupinfoLayoutHomeworkView;

  /**
   * Reference to the vote row, used by unbind() to remove the listener that routes its clicks to
   * homeWorkClick.
   */
  private View groupinfoLayoutVoteView;

  /**
   * Must be called on the main thread, after the activity's layout has been set, with source being
   * the root that contains every id below. Each lookup is required, so a missing id or a view of
   * the wrong class makes the constructor fail with an exception rather than leave a null field;
   * fields assigned before that point stay set.
   */
  @UiThread
  public GroupInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for the four views that need both a field and a listener, because
    // the raw View is needed for setOnClickListener and for the private copy.
    View view;
    // The header bar views are bound first; the quoted text such as "field 'headerHideImg'" is
    // only used to name the field in the error message when a lookup fails.
    target.headerHideImg = Utils.findRequiredViewAsType(source, R.id.header_hide_img, "field 'headerHideImg'", ImageView.class);
    target.headerTextTitle = Utils.findRequiredViewAsType(source, R.id.header_text_title, "field 'headerTextTitle'", TextView.class);
    target.headerTextTitleDetail = Utils.findRequiredViewAsType(source, R.id.header_text_title_detail, "field 'headerTextTitleDetail'", TextView.class);
    target.headerTitleLayout = Utils.findRequiredViewAsType(source, R.id.header_title_layout, "field 'headerTitleLayout'", LinearLayout.class);
    target.headerProgressbar = Utils.findRequiredViewAsType(source, R.id.header_progressbar, "field 'headerProgressbar'", ProgressBar.class);
    target.headerBtnRight = Utils.findRequiredViewAsType(source, R.id.header_btn_right, "field 'headerBtnRight'", Button.class);
    target.headerIvRightSearch = Utils.findRequiredViewAsType(source, R.id.header_iv_right_search, "field 'headerIvRightSearch'", ImageView.class);
    target.headerIvRightAdd = Utils.findRequiredViewAsType(source, R.id.header_iv_right_add, "field 'headerIvRightAdd'", ImageView.class);
    target.headerLayoutRight = Utils.findRequiredViewAsType(source, R.id.header_layout_right, "field 'headerLayoutRight'", LinearLayout.class);
    // Bound with findRequiredView and no class argument, so the field receives a plain View and no
    // type check is made.
    target.viewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'viewBottomLine'");
    target.headerBtnLeft = Utils.findRequiredViewAsType(source, R.id.header_btn_left, "field 'headerBtnLeft'", ImageView.class);
    target.headerTextBack = Utils.findRequiredViewAsType(source, R.id.header_text_back, "field 'headerTextBack'", TextView.class);
    target.headerCancelBtn = Utils.findRequiredViewAsType(source, R.id.header_cancel_btn, "field 'headerCancelBtn'", Button.class);
    target.headerCloseBtn = Utils.findRequiredViewAsType(source, R.id.header_close_btn, "field 'headerCloseBtn'", Button.class);
    target.headerLayoutLeft = Utils.findRequiredViewAsType(source, R.id.header_layout_left, "field 'headerLayoutLeft'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    // Found separately from the cast so the same object can be stored, kept and given a listener;
    // the description names both the field and the handler method, so an error for this id
    // mentions both.
    view = Utils.findRequiredView(source, R.id.groupinfo_iv_face, "field 'groupinfoIvFace' and method 'modifyGroupFace'");
    // castView checks that the view found above is an ImageView before it is assigned to the
    // field.
    target.groupinfoIvFace = Utils.castView(view, R.id.groupinfo_iv_face, "field 'groupinfoIvFace'", ImageView.class);
    groupinfoIvFaceView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one fast double
    // tap leads to a single doClick and a single call to the handler below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls the handler with no argument, unlike the three rows further down, which pass the
        // clicked view on.
        target.modifyGroupFace();
      }
    });
    // groupinfoTvGroupType is bound to ImageView here, not TextView, so the field declared in the
    // activity has to accept an ImageView.
    target.groupinfoTvGroupname = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_groupname, "field 'groupinfoTvGroupname'", TextView.class);
    target.groupinfoTvGroupType = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_grouptype, "field 'groupinfoTvGroupType'", ImageView.class);
    target.groupinfoTvGid = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_gid, "field 'groupinfoTvGid'", TextView.class);
    target.imageFaceArrow = Utils.findRequiredViewAsType(source, R.id.image_face_arrow, "field 'imageFaceArrow'", ImageView.class);
    target.layoutGroupFace = Utils.findRequiredViewAsType(source, R.id.layout_group_face, "field 'layoutGroupFace'", LinearLayout.class);
    target.groupinfoIvEditFace = Utils.findRequiredViewAsType(source, R.id.groupinfo_iv_edit_face, "field 'groupinfoIvEditFace'", ImageView.class);
    target.groupinfoBtnOfflinefile = Utils.findRequiredViewAsType(source, R.id.groupinfo_btn_offlinefile, "field 'groupinfoBtnOfflinefile'", TextView.class);
    target.groupinfoLayoutOfflinefile = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_offlinefile, "field 'groupinfoLayoutOfflinefile'", LinearLayout.class);
    target.groupinfoBtnSharedspace = Utils.findRequiredViewAsType(source, R.id.groupinfo_btn_sharedspace, "field 'groupinfoBtnSharedspace'", TextView.class);
    target.groupinfoLayoutSharedspace = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_sharedspace, "field 'groupinfoLayoutSharedspace'", LinearLayout.class);
    target.groupinfoBtnRoamingmsg = Utils.findRequiredViewAsType(source, R.id.groupinfo_btn_roamingmsg, "field 'groupinfoBtnRoamingmsg'", TextView.class);
    target.groupinfoLayoutRoamingmessage = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_roamingmessage, "field 'groupinfoLayoutRoamingmessage'", LinearLayout.class);
    // The album row is the first of three rows that all call homeWorkClick; only the View passed
    // in tells the handler which row was tapped.
    view = Utils.findRequiredView(source, R.id.groupinfo_layout_album, "field 'groupinfoLayoutAlbum' and method 'homeWorkClick'");
    target.groupinfoLayoutAlbum = Utils.castView(view, R.id.groupinfo_layout_album, "field 'groupinfoLayoutAlbum'", RelativeLayout.class);
    groupinfoLayoutAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes clickedView, the view that received the click, which is the album row here.
        target.homeWorkClick(clickedView);
      }
    });
    // Second row that calls homeWorkClick; its clickedView is the homework row.
    view = Utils.findRequiredView(source, R.id.groupinfo_layout_homework, "field 'groupinfoLayoutHomework' and method 'homeWorkClick'");
    target.groupinfoLayoutHomework = Utils.castView(view, R.id.groupinfo_layout_homework, "field 'groupinfoLayoutHomework'", RelativeLayout.class);
    groupinfoLayoutHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.homeWorkClick(clickedView);
      }
    });
    // Third row that calls homeWorkClick; the same handler serves album, homework and vote, so any
    // new branch in it must test the view it receives.
    view = Utils.findRequiredView(source, R.id.groupinfo_layout_vote, "field 'groupinfoLayoutVote' and method 'homeWorkClick'");
    target.groupinfoLayoutVote = Utils.castView(view, R.id.groupinfo_layout_vote, "field 'groupinfoLayoutVote'", RelativeLayout.class);
    groupinfoLayoutVoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.homeWorkClick(clickedView);
      }
    });
    // From here on the views are bound as fields only, with no listeners, so their clicks are
    // handled wherever the activity sets them up itself.
    target.groupinfoTvMemberLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_member_label, "field 'groupinfoTvMemberLabel'", TextView.class);
    target.groupinfoTvMemberContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_member_content, "field 'groupinfoTvMemberContent'", TextView.class);
    target.groupinfoImgCountIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_count_icon, "field 'groupinfoImgCountIcon'", ImageView.class);
    target.groupinfoLayoutMember = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_member, "field 'groupinfoLayoutMember'", RelativeLayout.class);
    target.groupinfoTvBossLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_boss_label, "field 'groupinfoTvBossLabel'", TextView.class);
    target.groupinfoTvBossName = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_boss_name, "field 'groupinfoTvBossName'", TextView.class);
    target.groupinfoImgBossIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_boss_icon, "field 'groupinfoImgBossIcon'", ImageView.class);
    target.groupinfoLayoutBoss = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_boss, "field 'groupinfoLayoutBoss'", RelativeLayout.class);
    target.groupinfoTextAddmemberLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_text_addmember_label, "field 'groupinfoTextAddmemberLabel'", TextView.class);
    target.groupinfoLayoutAddmember = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_addmember, "field 'groupinfoLayoutAddmember'", RelativeLayout.class);
    // Bound as a plain View without a type check, like viewBottomLine.
    target.groupinfoAddmemberEmpty = Utils.findRequiredView(source, R.id.groupinfo_addmember_empty, "field 'groupinfoAddmemberEmpty'");
    target.groupinfoTextUpgradeLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_text_upgrade_label, "field 'groupinfoTextUpgradeLabel'", TextView.class);
    target.groupinfoLayoutUpgrade = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_upgrade, "field 'groupinfoLayoutUpgrade'", RelativeLayout.class);
    target.groupinfoTvUpgradeDescribe = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_upgrade_describe, "field 'groupinfoTvUpgradeDescribe'", TextView.class);
    target.groupinfoTvCommondeptLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_commondept_label, "field 'groupinfoTvCommondeptLabel'", TextView.class);
    // SwitchButton comes from the app's own view package; the lookup checks the found view against
    // that class, so the layout must use this widget for each of the checkbox ids.
    target.groupinfoCheckboxCommondept = Utils.findRequiredViewAsType(source, R.id.groupinfo_checkbox_commondept, "field 'groupinfoCheckboxCommondept'", SwitchButton.class);
    target.groupinfoLayoutCommondept = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_commondept, "field 'groupinfoLayoutCommondept'", RelativeLayout.class);
    target.groupinfoTvDefaultorgLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_defaultorg_label, "field 'groupinfoTvDefaultorgLabel'", TextView.class);
    target.groupinfoCheckboxDefaultorg = Utils.findRequiredViewAsType(source, R.id.groupinfo_checkbox_defaultorg, "field 'groupinfoCheckboxDefaultorg'", SwitchButton.class);
    target.groupinfoLayoutDefaultorg = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_defaultorg, "field 'groupinfoLayoutDefaultorg'", RelativeLayout.class);
    target.groupinfoTvSetuptopLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_setuptop_label, "field 'groupinfoTvSetuptopLabel'", TextView.class);
    target.groupinfoCheckboxSetuptop = Utils.findRequiredViewAsType(source, R.id.groupinfo_checkbox_setuptop, "field 'groupinfoCheckboxSetuptop'", SwitchButton.class);
    target.groupinfoLayoutSetuptop = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_setuptop, "field 'groupinfoLayoutSetuptop'", RelativeLayout.class);
    target.groupinfoTvMsgpromptLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_msgprompt_label, "field 'groupinfoTvMsgpromptLabel'", TextView.class);
    target.groupinfoCheckboxMsgprompt = Utils.findRequiredViewAsType(source, R.id.groupinfo_checkbox_msgprompt, "field 'groupinfoCheckboxMsgprompt'", SwitchButton.class);
    target.groupinfoLayoutMsgprompt = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_msgprompt, "field 'groupinfoLayoutMsgprompt'", RelativeLayout.class);
    target.groupinfoView = Utils.findRequiredView(source, R.id.groupinfo_view, "field 'groupinfoView'");
    target.groupinfoTvNumberLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_number_label, "field 'groupinfoTvNumberLabel'", TextView.class);
    target.groupinfoTvNumberContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_number_content, "field 'groupinfoTvNumberContent'", TextView.class);
    target.groupinfoImgNumberIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_number_icon, "field 'groupinfoImgNumberIcon'", ImageView.class);
    target.groupinfoLayoutNumber = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_number, "field 'groupinfoLayoutNumber'", RelativeLayout.class);
    target.groupinfoTvNameLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_name_label, "field 'groupinfoTvNameLabel'", TextView.class);
    target.groupinfoTvNameContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_name_content, "field 'groupinfoTvNameContent'", TextView.class);
    target.groupinfoImgNameIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_name_icon, "field 'groupinfoImgNameIcon'", ImageView.class);
    target.groupinfoLayoutName = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_name, "field 'groupinfoLayoutName'", RelativeLayout.class);
    target.groupinfoTvPostLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_post_label, "field 'groupinfoTvPostLabel'", TextView.class);
    // The field names and the ids can pair differently from how they sound, for example
    // groupinfoTvSynopsisContent under groupinfoTvPostLabel; the pairing is decided only by the id
    // passed in each call.
    target.groupinfoTvSynopsisContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_synopsis_content, "field 'groupinfoTvSynopsisContent'", TextView.class);
    target.groupinfoImgPostIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_post_icon, "field 'groupinfoImgPostIcon'", ImageView.class);
    target.groupinfoLayoutSynopsis = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_synopsis, "field 'groupinfoLayoutSynopsis'", RelativeLayout.class);
    target.groupinfoTvBriefLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_brief_label, "field 'groupinfoTvBriefLabel'", TextView.class);
    target.groupinfoTvNoticeContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_notice_content, "field 'groupinfoTvNoticeContent'", TextView.class);
    target.groupinfoImgBriefIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_img_brief_icon, "field 'groupinfoImgBriefIcon'", ImageView.class);
    target.groupinfoLayoutNotice = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_notice, "field 'groupinfoLayoutNotice'", RelativeLayout.class);
    target.groupinfoTvOpeninviteLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_openinvite_label, "field 'groupinfoTvOpeninviteLabel'", TextView.class);
    target.groupinfoCheckboxOpeninvite = Utils.findRequiredViewAsType(source, R.id.groupinfo_checkbox_openinvite, "field 'groupinfoCheckboxOpeninvite'", SwitchButton.class);
    target.groupinfoLayoutOpeninvite = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_openinvite, "field 'groupinfoLayoutOpeninvite'", RelativeLayout.class);
    target.groupinfoTvOpeninviteDescribe = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_openinvite_describe, "field 'groupinfoTvOpeninviteDescribe'", TextView.class);
    target.groupinfoTvClearMsgrecordLabel = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_clear_msgrecord_label, "field 'groupinfoTvClearMsgrecordLabel'", TextView.class);
    target.groupinfoTvClearMsgrecordContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_clear_msgrecord_content, "field 'groupinfoTvClearMsgrecordContent'", TextView.class);
    target.groupinfoIvClearMsgrecordIcon = Utils.findRequiredViewAsType(source, R.id.groupinfo_iv_clear_msgrecord_icon, "field 'groupinfoIvClearMsgrecordIcon'", ImageView.class);
    // The field name and the id are spelled exactly as in the layout resource; they must stay
    // matched to it or the required lookup fails.
    target.groupinfoLayoutClearMsgreocrd = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_clear_msgreocrd, "field 'groupinfoLayoutClearMsgreocrd'", RelativeLayout.class);
    // PtrClassicFrameLayout is the pull-to-refresh container from the in.srain.cube library; the
    // view under this id must be that class or a subclass of it.
    target.groupinfoPtrClassic = Utils.findRequiredViewAsType(source, R.id.groupinfo_ptrclassicframelayout, "field 'groupinfoPtrClassic'", PtrClassicFrameLayout.class);
    target.groupinfoScrollview = Utils.findRequiredViewAsType(source, R.id.groupinfo_scrollview, "field 'groupinfoScrollview'", ScrollView.class);
    target.groupinfoTextExitOrDisband = Utils.findRequiredViewAsType(source, R.id.groupinfo_text_exitOrDisband, "field 'groupinfoTextExitOrDisband'", TextView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
    target.groupinfoLayoutOrgMembers = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_org_members, "field 'groupinfoLayoutOrgMembers'", RelativeLayout.class);
    target.groupinfoTvOrgMembersContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_org_members_content, "field 'groupinfoTvOrgMembersContent'", TextView.class);
    // Two more plain Views bound without a type check, like groupinfoAddmemberEmpty.
    target.groupinfoUpgradeLine = Utils.findRequiredView(source, R.id.groupinfo_upgrade_line, "field 'groupinfoUpgradeLine'");
    target.groupinfoUpgradeEmpty = Utils.findRequiredView(source, R.id.groupinfo_upgrade_empty, "field 'groupinfoUpgradeEmpty'");
    target.groupinfoLayoutOpenInviteDescribe = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_openinvite_describe, "field 'groupinfoLayoutOpenInviteDescribe'", LinearLayout.class);
    target.groupinfoLayoutApply = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_apply, "field 'groupinfoLayoutApply'", RelativeLayout.class);
    target.groupinfoTvApplyContent = Utils.findRequiredViewAsType(source, R.id.groupinfo_tv_apply_content, "field 'groupinfoTvApplyContent'", TextView.class);
    // The view under this id must be a support-library RecyclerView; adapter and layout manager
    // are not set here.
    target.groupinfoUpgradeOrgCyc = Utils.findRequiredViewAsType(source, R.id.groupinfo_upgrade_orgcyc, "field 'groupinfoUpgradeOrgCyc'", RecyclerView.class);
    target.groupinfoLayoutOpenSearch = Utils.findRequiredViewAsType(source, R.id.groupinfo_layout_opensearch, "field 'groupinfoLayoutOpenSearch'", RelativeLayout.class);
    target.groupinfoCheckboxOpenSearch = Utils.findRequiredViewAsType(source, R.id.groupinfo_checkbox_opensearch, "field 'groupinfoCheckboxOpenSearch'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local first, because this.target is set to null only at the very end
    // of the method.
    T target = this.target;
    // A second call finds target already null and fails here, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, in the same order, so the activity no longer holds
    // these views; code in the activity that reads one of them after unbind() gets null.
    target.headerHideImg = null;
    target.headerTextTitle = null;
    target.headerTextTitleDetail = null;
    target.headerTitleLayout = null;
    target.headerProgressbar = null;
    target.headerBtnRight = null;
    target.headerIvRightSearch = null;
    target.headerIvRightAdd = null;
    target.headerLayoutRight = null;
    target.viewBottomLine = null;
    target.headerBtnLeft = null;
    target.headerTextBack = null;
    target.headerCancelBtn = null;
    target.headerCloseBtn = null;
    target.headerLayoutLeft = null;
    target.header = null;
    target.groupinfoIvFace = null;
    target.groupinfoTvGroupname = null;
    target.groupinfoTvGroupType = null;
    target.groupinfoTvGid = null;
    target.imageFaceArrow = null;
    target.layoutGroupFace = null;
    target.groupinfoIvEditFace = null;
    target.groupinfoBtnOfflinefile = null;
    target.groupinfoLayoutOfflinefile = null;
    target.groupinfoBtnSharedspace = null;
    target.groupinfoLayoutSharedspace = null;
    target.groupinfoBtnRoamingmsg = null;
    target.groupinfoLayoutRoamingmessage = null;
    target.groupinfoLayoutAlbum = null;
    target.groupinfoLayoutHomework = null;
    target.groupinfoLayoutVote = null;
    target.groupinfoTvMemberLabel = null;
    target.groupinfoTvMemberContent = null;
    target.groupinfoImgCountIcon = null;
    target.groupinfoLayoutMember = null;
    target.groupinfoTvBossLabel = null;
    target.groupinfoTvBossName = null;
    target.groupinfoImgBossIcon = null;
    target.groupinfoLayoutBoss = null;
    target.groupinfoTextAddmemberLabel = null;
    target.groupinfoLayoutAddmember = null;
    target.groupinfoAddmemberEmpty = null;
    target.groupinfoTextUpgradeLabel = null;
    target.groupinfoLayoutUpgrade = null;
    target.groupinfoTvUpgradeDescribe = null;
    target.groupinfoTvCommondeptLabel = null;
    target.groupinfoCheckboxCommondept = null;
    target.groupinfoLayoutCommondept = null;
    target.groupinfoTvDefaultorgLabel = null;
    target.groupinfoCheckboxDefaultorg = null;
    target.groupinfoLayoutDefaultorg = null;
    target.groupinfoTvSetuptopLabel = null;
    target.groupinfoCheckboxSetuptop = null;
    target.groupinfoLayoutSetuptop = null;
    target.groupinfoTvMsgpromptLabel = null;
    target.groupinfoCheckboxMsgprompt = null;
    target.groupinfoLayoutMsgprompt = null;
    target.groupinfoView = null;
    target.groupinfoTvNumberLabel = null;
    target.groupinfoTvNumberContent = null;
    target.groupinfoImgNumberIcon = null;
    target.groupinfoLayoutNumber = null;
    target.groupinfoTvNameLabel = null;
    target.groupinfoTvNameContent = null;
    target.groupinfoImgNameIcon = null;
    target.groupinfoLayoutName = null;
    target.groupinfoTvPostLabel = null;
    target.groupinfoTvSynopsisContent = null;
    target.groupinfoImgPostIcon = null;
    target.groupinfoLayoutSynopsis = null;
    target.groupinfoTvBriefLabel = null;
    target.groupinfoTvNoticeContent = null;
    target.groupinfoImgBriefIcon = null;
    target.groupinfoLayoutNotice = null;
    target.groupinfoTvOpeninviteLabel = null;
    target.groupinfoCheckboxOpeninvite = null;
    target.groupinfoLayoutOpeninvite = null;
    target.groupinfoTvOpeninviteDescribe = null;
    target.groupinfoTvClearMsgrecordLabel = null;
    target.groupinfoTvClearMsgrecordContent = null;
    target.groupinfoIvClearMsgrecordIcon = null;
    target.groupinfoLayoutClearMsgreocrd = null;
    target.groupinfoPtrClassic = null;
    target.groupinfoScrollview = null;
    target.groupinfoTextExitOrDisband = null;
    target.layoutBottom = null;
    target.groupinfoLayoutOrgMembers = null;
    target.groupinfoTvOrgMembersContent = null;
    target.groupinfoUpgradeLine = null;
    target.groupinfoUpgradeEmpty = null;
    target.groupinfoLayoutOpenInviteDescribe = null;
    target.groupinfoLayoutApply = null;
    target.groupinfoTvApplyContent = null;
    target.groupinfoUpgradeOrgCyc = null;
    target.groupinfoLayoutOpenSearch = null;
    target.groupinfoCheckboxOpenSearch = null;

    // Removes each anonymous listener, which holds a reference to target, and then drops the
    // private view reference. This runs after the target fields are nulled, which is why the
    // private copies are needed.
    groupinfoIvFaceView.setOnClickListener(null);
    groupinfoIvFaceView = null;
    groupinfoLayoutAlbumView.setOnClickListener(null);
    groupinfoLayoutAlbumView = null;
    groupinfoLayoutHomeworkView.setOnClickListener(null);
    groupinfoLayoutHomeworkView = null;
    groupinfoLayoutVoteView.setOnClickListener(null);
    groupinfoLayoutVoteView = null;

    // Cleared last so that a later unbind() call reaches the null check above and throws.
    this.target = null;
  }
}
