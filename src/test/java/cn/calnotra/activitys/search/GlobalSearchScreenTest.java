/*
 * Builds three accounts, friendships, a group and an organisation of 20 departments through the
 * same requests the app's screens send, switching the logged-in account between steps. It then
 * logs in as the first user, waits for the data to sync locally and drives the search screen. A
 * contact hit and a group hit must each open ChatActivity with the right type and id, and an
 * organisation search must list all 20 departments.
 */
package cn.calnotra.activitys.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.search.seek.SeekActivity;
import cn.calnotra.data.FriendGroupData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.imsdk.request.service.enterservice.AddDepartmentRequest;
import pro.simba.imsdk.request.service.enterservice.CreateEnterRequest;
import pro.simba.imsdk.request.service.groupservice.AddGroupRequest;

import static org.junit.Assert.assertEquals;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲有好友乙、丙和群“项目组”；甲从通讯录的搜索栏打开搜索，输入“乙”、再输入“项目组”：
 * 结果列表里有乙和该群，点乙打开与乙的聊天，点群打开群聊；甲的组织有 20 个“测试组”部门，在组织搜索页
 * 输入“测试组”，列出这 20 个部门
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchScreenTest {

    @Test
    public void friendAndGroupAreFoundAndOpenTheirChats() throws Exception {
        idle();
        AppHost host = new AppHost();
        // register returns the new user's numeric id, which later serves as the friend target and
        // as the expected chat extra.
        int alice = register("13800000301", "甲", "pwd-a");
        int bob = register("13800000302", "乙", "pwd-b");
        int carol = register("13800000303", "丙", "pwd-c");

        // 甲向乙、丙申请加好友，乙、丙各自登录后同意(好友验证界面的做法)；乙建群拉甲、丙(建群界面完成时的请求)
        login("13800000301", "pwd-a", alice);
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(bob, "我是甲", 0)).getResultCode());
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(carol, "我是甲", 0)).getResultCode());
        // 甲建组织“星河科技”，根下 20 个部门(组织管理界面添加部门时的请求)
        int enterId = await(new CreateEnterRequest().createEnter("星河科技", "", 0, "")).getEnterId();
        for (int i = 1; i <= 20; i++) {
            assertEquals(200, await(new AddDepartmentRequest().addDepartment(enterId, "", "测试组" + i, i, "")).getResultCode());
        }
        // Every switch of account logs the current user out first, because the steps below act as
        // whichever user is logged in.
        await(new Logout(), null);
        login("13800000302", "pwd-b", bob);
        acceptFriend(alice);
        // The group number is kept because the group chat intent must carry it as "groupid".
        long groupNumber = await(new AddGroupRequest().addGroup("项目组", (short) 0, 0, true, "",
                new ArrayList<>(Arrays.asList(alice, carol)))).getGroupInfo().getGroupNumber();
        await(new Logout(), null);
        login("13800000303", "pwd-c", carol);
        acceptFriend(alice);
        await(new Logout(), null);

        // 甲登录，好友列表和群同步到本机
        login("13800000301", "pwd-a", alice);
        // The ternary turns false into null, which keeps waitFor polling until the synced friend
        // list holds exactly 2 entries.
        waitFor(() -> FriendGroupData.getInstance().getAllFriends().size() == 2 ? true : null);
        // loadByGroupNumber returns null until the group has reached the local database, so this
        // waits for the sync.
        waitFor(() -> DaoFactory.getInstance().getGroupDao().loadByGroupNumber(groupNumber));
        waitFor(() -> DaoFactory.getInstance().getDepartDao().searchCountByKey("测试组") == 20 ? true : null);

        // 通讯录界面的搜索栏打开搜索界面
        pause();
        ActivityUtil.toActivity(host.app, SeekActivity.class);
        SeekActivity seek = (SeekActivity) host.follow(2000);
        View results = seek.findViewById(R.id.search_listview);

        // 输入好友名(停顿后搜索)：联系人一栏有乙，点它打开与乙的聊天
        ((EditText) seek.findViewById(R.id.search_et)).setText("乙");
        tap(results, "乙");
        Intent toBob = waitFor(() -> started(seek, ChatActivity.class));
        assertEquals(1, toBob.getIntExtra("contacttype", 0));
        // bob is an int and widens to long for comparison with the "userid" extra.
        assertEquals(bob, toBob.getLongExtra("userid", 0));

        // 输入群名：群组一栏有项目组，点它打开群聊
        ((EditText) seek.findViewById(R.id.search_et)).setText("项目组");
        tap(results, "项目组");
        Intent toGroup = waitFor(() -> started(seek, ChatActivity.class));
        assertEquals(2, toGroup.getIntExtra("contacttype", 0));
        assertEquals(groupNumber, toGroup.getLongExtra("groupid", 0));

        // 清空搜索框，点“组织”进组织搜索页，输入“测试组”：列出全部 20 个部门
        ((EditText) seek.findViewById(R.id.search_et)).setText("");
        tap(seek.findViewById(R.id.type_org_iv));
        EditText orgKey = (EditText) waitFor(() -> shown(seek.getWindow().getDecorView(), R.id.search_org_et));
        orgKey.setText("测试组");
        RecyclerView orgs = seek.findViewById(R.id.org_listview);
        // The wait stops only once the first department row is drawn; the count is then read from
        // the adapter, because a RecyclerView lays out only the rows that fit on screen.
        waitFor(() -> withText(orgs, "测试组1"));
        assertEquals(20, orgs.getAdapter().getItemCount());
    }
}
