/*
 * End-to-end Robolectric test of creating a group chat from the group list screen. Three accounts
 * are registered, and the app's own use cases (ApplyForFriend, CreateEnter, AddDepartment,
 * InviteUserJoinEnter, AcceptEnterInvite) set up friendships and an organisation with one
 * department of two people. The creator's screens are then driven by taps, from GroupListActivity
 * through CreateGroupActivity, until ChatActivity is started. The result is checked twice: in the
 * group and members that ImServer holds, and in the app, by pulling to refresh on the group list.
 * The helpers come from Walks; pull and accept are the local ones.
 */
package pro.simba.presentation.view.activity.group;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.group.GroupListActivity;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.enter.AcceptEnterInvite;
import pro.simba.domain.interactor.enter.AddDepartment;
import pro.simba.domain.interactor.enter.CreateEnter;
import pro.simba.domain.interactor.enter.InviteUserJoinEnter;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.imsdk.types.GroupMember;
import pro.simba.imsdk.types.GroupType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲与乙、丙互为好友，三人同在甲建立的组织“星河科技”，乙、丙在其研发部；甲从我的群组(还没有群)的“创建群”进入建群界面，
 * 在“我的好友”里选中乙，在组织行里勾选研发部(显示其 2 人)，确定；完善群资料界面给出内部群(星河科技)，在群聊类型界面选它，
 * 填群名后完成：IM 服务器替身上有了甲、乙、丙三人的星河科技内部群，应用打开该群的聊天界面；返回我的群组下拉刷新，列出这个群
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupScreenTest {

    @Test
    public void creatorPicksAFriendAndADepartmentAndTheGroupChatOpens() throws Exception {
        idle();
        // host is what the test asks for the activity just started (follow) and the one returned
        // to (back).
        AppHost host = new AppHost();
        int alice = register("13800000301", "甲", "pwd-a");
        int bob = register("13800000302", "乙", "pwd-b");
        int carol = register("13800000303", "丙", "pwd-c");

        // 甲向乙、丙申请加好友，乙、丙各自登录后同意(好友验证界面的做法)
        login("13800000301", "pwd-a", alice);
        // Both applications come from alice. They are accepted later by accept, which runs under
        // each invitee's own login.
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(bob, "我是甲", 0)).getResultCode());
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(carol, "我是甲", 0)).getResultCode());
        // 甲建立组织(创建组织界面的做法)，在根下添加研发部(添加部门界面的做法)，按手机号邀请乙、丙进研发部(添加成员界面的做法)
        long enterId = await(new CreateEnter(), CreateEnter.Params.toParams("星河科技", "", 0, "")).getEnterId();
        // The empty parent id puts the department under the root. The returned dept id is used for
        // both invitations and the member count below.
        String dept = await(new AddDepartment(), AddDepartment.Params.toParams(enterId, "", "研发部", 1, "")).getDeptId();
        assertEquals(200, await(new InviteUserJoinEnter(), InviteUserJoinEnter.Params.toParams("13800000302", "乙", enterId, dept, "")).getResultCode());
        assertEquals(200, await(new InviteUserJoinEnter(), InviteUserJoinEnter.Params.toParams("13800000303", "丙", enterId, dept, "")).getResultCode());
        // alice logs out here because accept logs in as bob and then carol, and logs each out
        // again.
        await(new Logout(), null);
        // alice is passed as the applicant because both the friend application and the
        // organisation invitation were sent by her.
        accept("13800000302", "pwd-b", bob, alice);
        accept("13800000303", "pwd-c", carol, alice);

        // 甲登录，好友列表和组织通讯录同步到本机
        login("13800000301", "pwd-a", alice);
        // The ternary turns a false check into null. waitFor is given null whenever the condition
        // does not hold yet.
        waitFor(() -> FriendGroupData.getInstance().getAllFriends().size() == 2 ? true : null);
        // The expected count is 2 because only bob and carol were invited into the department.
        // alice created the organisation but was never placed in it.
        waitFor(() -> DaoFactory.getInstance().getDeptMemberDao().searchMemberCountByDepartId(enterId, dept) == 2 ? true : null);

        // 我的群组：还没有群，显示缺省页，点其中的“创建群”
        pause();
        ActivityUtil.toActivity(host.app, GroupListActivity.class);
        GroupListActivity groups = (GroupListActivity) host.follow(2000);
        // group_btn_create is on the empty page, which shows because alice has no group yet.
        tap(waitFor(() -> shown(groups.getWindow().getDecorView(), R.id.group_btn_create)));
        CreateGroupActivity create = (CreateGroupActivity) host.follow(2000);
        View window = create.getWindow().getDecorView();

        // 我的好友 → 勾选乙 → 返回；组织行星河科技 → 勾选研发部(乙、丙) → 确定
        tap(window, "我的好友");
        // bob is picked on his own here and again through the department below. The server check
        // further down expects three members, not four.
        tap(window, "乙");
        tap(waitFor(() -> shown(window, R.id.header_layout_left)));
        tap(window, "星河科技");
        // The wait for "(2)" makes sure the department row with its member count has loaded before
        // it is tapped.
        waitFor(() -> withText(window, "(2)"));
        tap(window, "研发部");
        // The right header button confirms the selection and moves to the screen with
        // edit_groupname.
        tap(waitFor(() -> shown(window, R.id.header_btn_right)));

        // 完善群资料：三人同属星河科技，群类型为其内部群；点群类型进入群聊类型界面，星河科技已选中，点它回来
        waitFor(() -> shown(window, R.id.edit_groupname));
        assertEquals("内部群(星河科技)", ((TextView) shown(window, R.id.text_grouptype)).getText().toString());
        tap(waitFor(() -> shown(window, R.id.layout_select_grouptype)));
        View internal = waitFor(() -> withText(window, "内部群(星河科技)"));
        View plain = waitFor(() -> withText(window, "普通群"));
        // Each row's tick (img_select) is found through the label's parent, so the rows are told
        // apart by their text. Only the internal group row is ticked.
        assertEquals(View.VISIBLE, ((View) internal.getParent()).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.INVISIBLE, ((View) plain.getParent()).findViewById(R.id.img_select).getVisibility());
        // Tapping the option that is already selected returns to the group info screen. The type
        // text is checked again to show it was kept.
        tap(window, "内部群(星河科技)");
        EditText name = waitFor(() -> (EditText) shown(window, R.id.edit_groupname));
        assertEquals("内部群(星河科技)", ((TextView) shown(window, R.id.text_grouptype)).getText().toString());
        // The name is set directly on the EditText rather than typed key by key.
        name.setText("项目组");
        tap(waitFor(() -> shown(window, R.id.header_btn_right)));

        // started gives the intent that create launched for ChatActivity, and its extras are read
        // from that intent.
        Intent chat = waitFor(() -> started(create, ChatActivity.class));
        long groupNumber = chat.getLongExtra("groupid", 0);
        // The test expects contacttype 2 and the chosen group name in the extras.
        assertEquals(2, chat.getIntExtra("contacttype", 0));
        assertEquals("项目组", chat.getStringExtra("contactname"));
        // create has to be finishing, so that going back from the chat lands on the group list
        // (checked below).
        assertTrue(create.isFinishing());

        // 服务器上的群：甲为群主，乙、丙为成员
        ImServer server = ImServer.get();
        // The group number from the intent is cast to int to query the server's group store, with
        // server.current() as the first argument.
        GroupInfo info = server.groups.getGroupInfo(server.current(), (int) groupNumber).getGroupInfo();
        assertEquals("项目组", info.getName());
        assertEquals(alice, (int) info.getUserNumber());
        assertEquals(GroupType.GROUP_TYPE_INNER, info.getGroupType());
        assertEquals(enterId, info.getEnterId());
        List<Integer> members = new ArrayList<>();
        for (GroupMember m : server.groups.getGroupMembers((int) groupNumber).getResult()) {
            members.add(m.getUserMember());
        }
        // Exactly three members, although bob was selected both as a friend and through the
        // department.
        assertEquals(3, members.size());
        assertTrue(members.contains(alice) && members.contains(bob) && members.contains(carol));

        // 从群聊返回我的群组，在缺省页上下拉刷新：换成群列表，其中有项目组
        host.open(chat);
        assertEquals(groups, host.back());
        // Waits until the group is in the local group table before pulling, so the refreshed list
        // has the row to show.
        waitFor(() -> DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupNumber));
        // The pull goes to group_scrollview_nodata because the empty page is still showing at this
        // point.
        pull(groups.findViewById(R.id.group_scrollview_nodata));
        // The inner wait is for the list layout to be shown. The outer wait then looks inside it
        // for a view with the group's name.
        waitFor(() -> withText(waitFor(() -> shown(groups.getWindow().getDecorView(), R.id.grouplist_layout)), "项目组"));
    }

    /** 手指在视图上往下拉一段再松开 */
    private static void pull(View view) throws Exception {
        pause();
        // All three events share this down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        // 200 dp in pixels. For example, at density 1.5 this is 300 px, so the finger ends at y =
        // 310.
        float far = 200 * view.getResources().getDisplayMetrics().density;
        // Down, move and up are 100 ms apart at x = 10. The move and the up sit at the same point,
        // so the release happens at the end of the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, 10 + far, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 10, 10 + far, 0));
        idle();
    }

    /**
     * 被申请的一方登录，收到好友申请和组织邀请(系统消息)，以邀请码接受组织邀请、以申请码同意好友申请(系统消息界面的做法)，退出
     */
    private static void accept(String mobile, String password, int self, int applicant) throws Exception {
        login(mobile, password, self);
        // Waits for alice's organisation invitation to show up among the stored verify data. Its
        // enterId and invitationCode are what AcceptEnterInvite needs.
        JSONObject invite = waitFor(() -> verifyData("enter", applicant, "invitationCode"));
        assertEquals(200, await(new AcceptEnterInvite(), AcceptEnterInvite.Params.toParams(invite.getLong("enterId"),
                applicant, invite.getString("invitationCode"))).getResultCode());
        // The friend application from the same applicant is accepted after the organisation
        // invitation.
        acceptFriend(applicant);
        // Logging out lets the next login, whether of another invitee or of alice, start with its
        // own account.
        await(new Logout(), null);
    }
}
