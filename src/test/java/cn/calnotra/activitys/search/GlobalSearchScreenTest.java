package cn.calnotra.activitys.search;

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

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.support.v7.widget.RecyclerView;
import cn.calnotra.activitys.chat.ChatActivity;
import cn.calnotra.activitys.search.seek.SeekActivity;
import pro.simba.presentation.view.activity.group.CreateGroupActivity;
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
import pro.simba.domain.interactor.friendgroup.ApplyForFriend;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲有好友乙、丙和群“项目组”；甲从通讯录的搜索栏打开搜索，输入“乙”、再输入“项目组”：
 * 结果列表里有乙和该群，点乙打开与乙的聊天，点群打开群聊
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchScreenTest {

    @Test
    public void friendAndGroupAreFoundAndOpenTheirChats() throws Exception {
        idle();
        AppHost host = new AppHost();
        int alice = register("13800000301", "甲", "pwd-a");
        int bob = register("13800000302", "乙", "pwd-b");
        int carol = register("13800000303", "丙", "pwd-c");

        // 甲向乙、丙申请加好友，乙、丙各自登录后同意(好友验证界面的做法)
        login("13800000301", "pwd-a", alice);
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(bob, "我是甲", 0)).getResultCode());
        assertEquals(200, await(new ApplyForFriend(), ApplyForFriend.Params.toParams(carol, "我是甲", 0)).getResultCode());
        await(new Logout(), null);
        acceptFriend("13800000302", "pwd-b", bob, alice);
        acceptFriend("13800000303", "pwd-c", carol, alice);

        // 甲登录，好友列表同步到本机
        login("13800000301", "pwd-a", alice);
        waitFor(() -> FriendGroupData.getInstance().getAllFriends().size() == 2 ? true : null);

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

        // 完善群资料：填群名，完成
        EditText name = waitFor(() -> (EditText) shown(create, R.id.edit_groupname));
        name.setText("项目组");
        tap(create, R.id.header_btn_right);

        Intent chat = waitFor(() -> startedActivity(create, ChatActivity.class));
        long groupNumber = chat.getLongExtra("groupid", 0);

        // 通讯录界面的搜索栏打开搜索界面
        Thread.sleep(600);
        ActivityUtil.toActivity(host.app, SeekActivity.class);
        SeekActivity seek = (SeekActivity) host.follow(2000);
        screen = seek;

        // 输入好友名：联系人一栏有乙，点它打开与乙的聊天
        ((EditText) seek.findViewById(R.id.search_et)).setText("乙");
        tapResult(seek, "乙");
        Intent toBob = waitFor(() -> startedActivity(seek, ChatActivity.class));
        assertEquals(1, toBob.getIntExtra("contacttype", 0));
        assertEquals(bob, toBob.getLongExtra("userid", 0));

        // 输入群名：群组一栏有项目组，点它打开群聊
        ((EditText) seek.findViewById(R.id.search_et)).setText("项目组");
        tapResult(seek, "项目组");
        Intent toGroup = waitFor(() -> startedActivity(seek, ChatActivity.class));
        assertEquals(2, toGroup.getIntExtra("contacttype", 0));
        assertEquals(groupNumber, toGroup.getLongExtra("groupid", 0));
    }

    /** 等搜索结果列表里出现显示该文字的一行，点它 */
    private static void tapResult(Activity activity, String text) throws Exception {
        // 输入框停顿 500 ms 后才搜索
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View row = waitFor(() -> {
            RecyclerView list = (RecyclerView) shown(activity, R.id.search_listview);
            if (list == null) {
                return null;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
        Thread.sleep(600);
        idle();
        row.performClick();
        idle();
    }

    /** 被申请的一方登录，收到好友申请(系统消息)，以其申请码同意，退出 */
    private static void acceptFriend(String mobile, String password, int self, int applicant) throws Exception {
        login(mobile, password, self);
        String applyCode = waitFor(() -> {
            for (VerifyInfoTable t : DaoFactory.getInstance().getVerifyMsgDao().search()) {
                JSONObject data = new JSONObject(t.getData());
                if ("friend".equals(t.getBizTypeCode()) && data.optInt("userNumber") == applicant && data.has("applyCode")) {
                    return data.getString("applyCode");
                }
            }
            return null;
        });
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
