/*
 * Shows the public profile of a group found by search and lets the user apply to join it.
 * startSearchGroupInfoActivity flattens a GroupPublicInfo into intent extras, and onCreate
 * rebuilds a GroupPublicInfo from those extras before the init methods fill the views. The join
 * button is hidden when the group is already in the group cache. joinGroup checks the local
 * database and the refuse flag before sending the request through ApplyUserJoinGroup, whose
 * subscription is released in onDestroy.
 */
package cn.calnotra.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.application.ImageConfig;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.image.SimbaImageLoader;
import cn.calnotra.util.CommonUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.UIUtils;

import pro.simba.data.source.group.mapper.GroupDataMapper;
import pro.simba.db.person.bean.GroupTable;
import pro.simba.db.person.manager.PersonDaoManager;
import pro.simba.domain.interactor.group.ApplyUserJoinGroup;
import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ApplyGroupResult;
import pro.simba.imsdk.types.GroupIdentityVerification;
import pro.simba.imsdk.types.GroupPublicInfo;

import rx.Subscriber;

/**
 * 搜索群组信息
 *
 */
public class SearchGroupInfoActivity extends SimbaBaseActivity {

  public final static String CLANINFO = "clanInfo";

  /**
   * 默认群介绍
   */
  public static final String defaultClanSynopsis = "还没有群介绍哦~";

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.image_face)
  ImageView imageFace;
  @BindView(R.id.text_name)
  TextView textName;
  @BindView(R.id.text_groupid)
  TextView textGroupid;
  @BindView(R.id.text_group_synopsis)
  TextView textGroupSynopsis;
  @BindView(R.id.text_group_createname)
  TextView textGroupCreatename;
  @BindView(R.id.text_member_count)
  TextView textMemberCount;
  @BindView(R.id.layout_join_group)
  FrameLayout layoutJoinGroup;
  @BindView(R.id.collapsing)
  CollapsingToolbarLayout collapsing;
  @BindView(R.id.appbar)
  AppBarLayout appbar;
  @BindView(R.id.layout_group_synopsis)
  LinearLayout layoutGroupSynopsis;
  @BindView(R.id.layout_clan_creater)
  LinearLayout layoutClanCreater;
  /**
   * Built in onCreate from the intent extras alone; the verification setting is not copied into it
   * and travels as the boolean refuseJoin extra instead.
   */
  private GroupPublicInfo clanInfo;
  @BindView(R.id.layout_empty)
  FrameLayout layoutEmpty;

  /**
   * Keys and value types written here must match what onCreate reads: MemberNumber is read with
   * getShortExtra and GroupId and creatorName with getIntExtra, so a type mismatch on either side
   * makes the read fall back to its default 0.
   */
  public static void startSearchGroupInfoActivity(Context context, GroupPublicInfo groupPublicInfo) {
    Intent intent = new Intent(context, SearchGroupInfoActivity.class);
    intent.putExtra("picUrl", groupPublicInfo.getAvatar());
    intent.putExtra("GroupName", groupPublicInfo.getName());
    intent.putExtra("GroupId", groupPublicInfo.getGroupNumber());
    intent.putExtra("MemberNumber", groupPublicInfo.getNumbers());
    intent.putExtra("creatorName", groupPublicInfo.getUserNumber()); //设置创建人账号
    intent.putExtra("nickName", groupPublicInfo.getNickName()); //创建人昵称
    intent.putExtra("clanSynopsis", groupPublicInfo.getSynopsis());
    // True only when the verification setting is present and equals the refuse value; a null
    // setting counts as open to joining.
    intent.putExtra("refuseJoin", groupPublicInfo.getIdentityVerification() != null && groupPublicInfo.getIdentityVerification().getValue() == GroupIdentityVerification.GROUP_IDENTITY_VERIFICATION_REFUSE.getValue());
    context.startActivity(intent);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_search_groupinfo);
    ButterKnife.bind(this);
    clanInfo = new GroupPublicInfo();
    this.clanInfo.setAvatar(getIntent().getStringExtra("picUrl"));
    this.clanInfo.setUserNumber(getIntent().getIntExtra("creatorName", 0));
    this.clanInfo.setName(getIntent().getStringExtra("GroupName"));
    this.clanInfo.setNickName(getIntent().getStringExtra("nickName"));
    this.clanInfo.setNumbers(getIntent().getShortExtra("MemberNumber", (short) 0));
    this.clanInfo.setGroupNumber(getIntent().getIntExtra("GroupId", 0));
    this.clanInfo.setSynopsis(getIntent().getStringExtra("clanSynopsis"));
    initComponent();
    initComponentValue();
    initEvent();
  }

  @Override
  protected void initComponent() {
    super.initComponent();
  }

  @Override
  protected void initEvent() {
    super.initEvent();
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
  }

  @Override
  protected void initComponentValue() {
    super.initComponentValue();
    // Created here, before any click can reach joinGroup, which calls execute on it without a null
    // check.
    applyUserJoinGroup = new ApplyUserJoinGroup();
    if (clanInfo != null) {
      SimbaImageLoader.displayImage(imageFace, clanInfo.getAvatar(), ImageConfig.groupOptions);
      textName.setText(TextUtil.getFliteStr(clanInfo.getName()));
      textGroupid.setText(clanInfo.getGroupNumber() + "");
      // Shows the creator as nickname followed by account number, e.g. nickname admin with number
      // 1001 gives admin(1001).
      textGroupCreatename.setText(clanInfo.getNickName() + "(" + clanInfo.getUserNumber() + ")");
      if (!TextUtil.isEmpty(clanInfo.getSynopsis())) {
        textGroupSynopsis.setText(clanInfo.getSynopsis());
      } else {
        textGroupSynopsis.setText(defaultClanSynopsis);
      }
      // Membership here is judged from the in-memory group cache; a match hides the join button
      // and shows the empty placeholder in its place.
      GroupBean group = GroupCacheManager.getInstance().getGroup(clanInfo.getGroupNumber());
      if (group != null && group.gid == clanInfo.getGroupNumber()) {
        layoutJoinGroup.setVisibility(View.GONE);
        layoutJoinGroup.setEnabled(false);
        layoutJoinGroup.setBackgroundResource(R.color.userinfo_line);
        layoutEmpty.setVisibility(View.VISIBLE);
      } else {
        layoutJoinGroup.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        layoutJoinGroup.setEnabled(true);
      }
      textMemberCount.setText(clanInfo.getNumbers() + "");
    }

    toolbar.setNavigationContentDescription("返回");
    toolbar.setNavigationIcon(R.drawable.userinfo_back_normal);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    adaptiveToolbar();
  }

  boolean toolbarAdapted = false;

  /**
   * When the toolbar's top edge is at or above the screen top, a 40dp top margin is added. The
   * cast requires the toolbar's parent to be a LinearLayout, otherwise it throws
   * ClassCastException.
   */
  private void adaptiveToolbar() {
    int location[] = new int[2];
    toolbar.getLocationOnScreen(location);
    // The flag is set before the position test, so although this runs on every focus change, the
    // check happens once and a first measurement without overlap is never retried.
    if (!toolbarAdapted) {
      toolbarAdapted = true;
      if (location != null && location[1] <= 0) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = UIUtils.dp2px(this, 40);
        toolbar.setLayoutParams(params);
      }
    }
  }

  ApplyUserJoinGroup applyUserJoinGroup;

  @OnClick(R.id.layout_join_group)
  protected void joinGroup() {
    // Repeat taps inside CommonUtil's threshold return early so a double tap does not send two
    // requests.
    if (CommonUtil.isFastDoubleClick()) {
      return;
    }
    if (clanInfo == null) {
      return;
    }
    // Here membership is checked against the stored group table rather than the cache; the mapped
    // bean's gid is compared before the toast is shown.
    GroupTable groupTable = PersonDaoManager.getInstance().getSession().getGroupTableDao().load((long) clanInfo.getGroupNumber());
    GroupBean groupBean = GroupDataMapper.transGroupBean(groupTable);
    if (groupBean != null && groupBean.gid == clanInfo.getGroupNumber()) {
      ToastUtils.display(this, getString(R.string.you_already_are_the_members_of_the_group));
      return;
    }
    //判断是否拒绝加群
    if ((clanInfo.getIdentityVerification() != null && clanInfo.getIdentityVerification().getValue() == GroupIdentityVerification.GROUP_IDENTITY_VERIFICATION_REFUSE.getValue())
        || getIntent().getBooleanExtra("refuseJoin", false)) {
      ToastUtils.display(this, "该群组已设置拒绝成员加入");
    } else {
      // Sends the group number with a greeting built from the current user's name. An OK result
      // toasts and closes the activity; any other code shows the server's message and leaves the
      // screen open, and onError shows a generic failure toast.
      applyUserJoinGroup.execute(new Subscriber<ApplyGroupResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          ToastUtils.display(SearchGroupInfoActivity.this, "申请加群失败");
        }

        @Override
        public void onNext(ApplyGroupResult applyGroupResult) {
          if (applyGroupResult.getResultCode() == Constant.OK) {
            ToastUtils.display(SearchGroupInfoActivity.this, R.string.your_request_has_been_sent_to_join_group_is_waiting_for_the_other_party);
            finish();
          } else {
            ToastUtils.display(SearchGroupInfoActivity.this, applyGroupResult.getResultMessage());
          }
        }
      }, ApplyUserJoinGroup.Params.toParams(clanInfo.getGroupNumber(), "我是" + GlobalVarData.getInstance().getCurrentUserName() + "，申请加入该群"));
    }
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing before super.onDestroy stops callbacks that would toast or call finish on a
    // destroyed activity.
    if (applyUserJoinGroup != null) {
      applyUserJoinGroup.unsubscribe();
    }
    super.onDestroy();
  }
}
