package cn.calnotra.activitys.friendgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.BizGroupActivity;
import cn.calnotra.activitys.SysMsgActivity;
import cn.calnotra.activitys.search.AlertAuthMsgActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.manager.FriendManager;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.FriendsResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.request.service.friendgroupservice.GetFriendsRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在添加好友界面按手机号搜到乙，改验证消息后发出好友申请；乙登录后在验证消息里打开这条申请并同意，
 * 双方在 IM 服务器替身上互为好友，乙的应用里也有甲这个好友
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendScreenTest {

    @Test
    public void aliceAddsBobByNumberAndBobAcceptsOnHisSystemMessages() throws Exception {
        AppHost host = new AppHost();
        idle();
        int alice = register("13800000301", "爱丽丝", "pwd-a");
        int bob = register("13800000302", "鲍勃", "pwd-b");
        login("13800000301", "pwd-a", alice);

        // 好友列表的搜索入口打开添加好友界面，输入乙的手机号(输入停顿后自动搜索)
        Thread.sleep(600);
        ActivityUtil.toAddFriendActivity(host.app, "");
        SearchActivity search = (SearchActivity) host.follow(2000);
        ((EditText) search.findViewById(R.id.edit_search_key)).setText("13800000302");
        host.settle(600);
        waitFor(() -> search.findViewById(R.id.searchfriend_layout_userinfo).isShown() ? true : null);
        assertEquals("鲍勃", text(search, R.id.searchfriend_text_name));

        // 点验证消息进入修改界面，改写后返回搜索结果
        tap(search, R.id.searchfriend_text_authmsg);
        Intent alertIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        Activity alert = Robolectric.buildActivity(AlertAuthMsgActivity.class, alertIntent).setup().get();
        ((EditText) alert.findViewById(R.id.alert_edit)).setText("我是爱丽丝，一起加个好友");
        tap(alert, R.id.header_btn_right);
        assertTrue(alert.isFinishing());
        shadowOf(search).receiveResult(alertIntent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        assertEquals("我是爱丽丝，一起加个好友", text(search, R.id.searchfriend_text_authmsg));

        // 添加
        ShadowToast.reset();
        tap(search, R.id.searchfriend_btn_add);
        assertEquals("您的添加好友请求已经发送,正在等待对方验证!", waitFor(ShadowToast::getTextOfLatestToast));
        await(new Logout(), null);

        // 乙登录，验证消息里有甲的好友申请
        login("13800000302", "pwd-b", bob);
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().isEmpty() ? null : true);
        Thread.sleep(600);
        ActivityUtil.toSysMsgActivity(host.app);
        BizGroupActivity groups = (BizGroupActivity) host.follow(2000);
        RecyclerView bizList = groups.findViewById(R.id.biz_recyclerView);
        waitFor(() -> bizList.getChildCount() > 0 ? true : null);
        bizList.getChildAt(0).performClick();
        SysMsgActivity sysMsg = (SysMsgActivity) host.follow(2000);
        ListView rows = sysMsg.findViewById(R.id.sysmsg_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0 ? true : null);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AddFriendActivity apply = (AddFriendActivity) host.follow(2000);
        assertEquals("爱丽丝", text(apply, R.id.add_text_name));
        assertEquals("我是爱丽丝，一起加个好友", text(apply, R.id.add_text_authcontent));

        // 同意
        tap(apply, R.id.add_btn_agree);
        waitFor(() -> apply.isFinishing() ? true : null);
        FriendsResult bobsFriends = await(new GetFriendsRequest().getFriends());
        assertEquals(1, bobsFriends.getResult().size());
        assertEquals(alice, bobsFriends.getResult().get(0).getFriendNumber());
        waitFor(() -> FriendManager.isFriend(alice) ? true : null);

        // 甲再登录：服务器上乙也是甲的好友
        await(new Logout(), null);
        login("13800000301", "pwd-a", alice);
        FriendsResult alicesFriends = await(new GetFriendsRequest().getFriends());
        assertEquals(1, alicesFriends.getResult().size());
        assertEquals(bob, alicesFriends.getResult().get(0).getFriendNumber());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** 应用忽略 500 毫秒内的连续点击，像用户一样隔一会儿再点 */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        idle();
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
