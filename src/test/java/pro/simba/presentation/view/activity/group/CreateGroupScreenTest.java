package pro.simba.presentation.view.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.data.source.friendgroup.remote.FriendGroupRemoteDataSource;
import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.enter.AcceptEnterInvite;
import pro.simba.domain.interactor.enter.CreateEnter;
import pro.simba.domain.interactor.enter.InviteUserJoinEnter;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.types.GroupInfo;
import pro.simba.imsdk.types.GroupMember;
import pro.simba.imsdk.types.GroupType;
import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲与乙、丙互为好友，三人同在甲建立的组织“星河科技”；甲从“发起群聊”进入建群界面，在“我的好友”里选中乙和丙，
 * 确定；完善群资料界面给出内部群(星河科技)，在群聊类型界面选它，填群名后完成：IM 服务器替身上有了甲、乙、丙三人的
 * 星河科技内部群，应用打开该群的聊天界面
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupScreenTest {

    @Test
    public void creatorPicksTwoFriendsAndTheGroupChatOpens() throws Exception {
        idle();
        AppHost host = new AppHost();
        int alice = register("13800000301", "甲", "pwd-a");
        int bob = register("13800000302", "乙", "pwd-b");
        int carol = register("13800000303", "丙", "pwd-c");

        // 甲向乙、丙申请加好友，乙、丙各自登录后同意(好友验证界面的做法)
        login("13800000301", "pwd-a", alice);
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(bob, "我是甲", 0)).getResultCode());
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(carol, "我是甲", 0)).getResultCode());
        // 甲建立组织(创建组织界面的做法)，按手机号邀请乙、丙(添加成员界面的做法)
        long enterId = await(new CreateEnter(), CreateEnter.Params.toParams("星河科技", "", 0, "")).getEnterId();
        assertEquals(200, await(new InviteUserJoinEnter(), InviteUserJoinEnter.Params.toParams("13800000302", "乙", enterId, "", "")).getResultCode());
        assertEquals(200, await(new InviteUserJoinEnter(), InviteUserJoinEnter.Params.toParams("13800000303", "丙", enterId, "", "")).getResultCode());
        await(new Logout(), null);
        acceptFriend("13800000302", "pwd-b", bob, alice);
        acceptFriend("13800000303", "pwd-c", carol, alice);

        // 甲登录，好友列表和组织通讯录同步到本机
        login("13800000301", "pwd-a", alice);
        waitFor(() -> FriendGroupData.getInstance().getAllFriends().size() == 2 ? true : null);
        waitFor(() -> DaoFactory.getInstance().getEnterUserDao().searchByUserIdAndEnterId(bob, enterId) != null
                && DaoFactory.getInstance().getEnterUserDao().searchByUserIdAndEnterId(carol, enterId) != null ? true : null);

        // 主界面“+”菜单的“发起群聊”
        Thread.sleep(600);
        ActivityUtil.toCreateGroupActivity(host.app, null);
        CreateGroupActivity create = (CreateGroupActivity) host.follow(2000);
        screen = create;

        // 我的好友 → 勾选乙、丙 → 确定
        tapRow(create, R.id.selectcontact_listview, "我的好友");
        tapRow(create, R.id.select_listview, "乙");
        tapRow(create, R.id.select_listview, "丙");
        tap(create, R.id.header_btn_right);

        // 完善群资料：三人同属星河科技，群类型为其内部群；点群类型进入群聊类型界面，星河科技已选中，点它回来
        EditText name = waitFor(() -> (EditText) shown(create, R.id.edit_groupname));
        assertEquals("内部群(星河科技)", ((TextView) shown(create, R.id.text_grouptype)).getText().toString());
        tap(create, R.id.layout_select_grouptype);
        View internal = waitFor(() -> withText(create.getWindow().getDecorView(), "内部群(星河科技)"));
        View plain = waitFor(() -> withText(create.getWindow().getDecorView(), "普通群"));
        assertEquals(View.VISIBLE, ((View) internal.getParent()).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.INVISIBLE, ((View) plain.getParent()).findViewById(R.id.img_select).getVisibility());
        pause();
        ((View) internal.getParent()).performClick();
        name = waitFor(() -> (EditText) shown(create, R.id.edit_groupname));
        assertEquals("内部群(星河科技)", ((TextView) shown(create, R.id.text_grouptype)).getText().toString());
        name.setText("项目组");
        tap(create, R.id.header_btn_right);

        Intent chat = waitFor(() -> startedActivity(create, ChatActivity.class));
        long groupNumber = chat.getLongExtra("groupid", 0);
        assertEquals(2, chat.getIntExtra("contacttype", 0));
        assertEquals("项目组", chat.getStringExtra("contactname"));
        assertTrue(create.isFinishing());

        // 服务器上的群：甲为群主，乙、丙为成员
        ImServer server = ImServer.get();
        GroupInfo info = server.groups.getGroupInfo(server.current(), (int) groupNumber).getGroupInfo();
        assertEquals("项目组", info.getName());
        assertEquals(alice, (int) info.getUserNumber());
        assertEquals(GroupType.GROUP_TYPE_INNER, info.getGroupType());
        assertEquals(enterId, info.getEnterId());
        List<Integer> members = new ArrayList<>();
        for (GroupMember m : server.groups.getGroupMembers((int) groupNumber).getResult()) {
            members.add(m.getUserMember());
        }
        assertEquals(3, members.size());
        assertTrue(members.contains(alice) && members.contains(bob) && members.contains(carol));
    }

    /**
     * 被申请的一方登录，收到好友申请和组织邀请(系统消息)，以申请码同意好友申请，以邀请码接受组织邀请(系统消息界面的做法)，退出
     */
    private static void acceptFriend(String mobile, String password, int self, int applicant) throws Exception {
        login(mobile, password, self);
        String applyCode = waitFor(() -> verifyData("friend", applicant, "applyCode")).getString("applyCode");
        JSONObject invite = waitFor(() -> verifyData("enter", applicant, "invitationCode"));
        assertEquals(200, await(new AcceptEnterInvite(), AcceptEnterInvite.Params.toParams(invite.getLong("enterId"),
                applicant, invite.getString("invitationCode"))).getResultCode());
        AtomicReference<BaseResult> result = new AtomicReference<>();
        FriendGroupRemoteDataSource.getInstance().acceptUserApplyFriend(applyCode, applicant, 0).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResult r) {
                result.set(r);
            }
        });
        assertEquals(200, waitFor(result::get).getResultCode());
        await(new Logout(), null);
    }

    /** 本机系统消息里 from 发来的、带 key 的那类消息的数据；没有时为 null */
    private static JSONObject verifyData(String bizType, int from, String key) throws Exception {
        for (VerifyInfoTable t : DaoFactory.getInstance().getVerifyMsgDao().search()) {
            JSONObject data = new JSONObject(t.getData());
            if (bizType.equals(t.getBizTypeCode()) && data.optInt("userNumber") == from && data.has(key)) {
                return data;
            }
        }
        return null;
    }

    /** 等列表里出现含该文字的一行，点它(行上第一个响应点击的视图) */
    private static void tapRow(Activity activity, int listId, String text) throws Exception {
        View row = waitFor(() -> {
            ListView list = (ListView) shown(activity, listId);
            Adapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, list);
                if (hasText(v, text)) {
                    return v;
                }
            }
            return null;
        });
        Thread.sleep(600);
        idle();
        clickable(row).performClick();
        idle();
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 当前显示着的那个 id 的视图(隐藏的页面里也可能有同 id 的视图) */
    private static View shown(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        idle();
        shown(activity, id).performClick();
    }

    private static Intent startedActivity(Activity from, Class<? extends Activity> target) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static Activity screen;
}
