package cn.calnotra.activitys.org;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.BizGroupActivity;
import cn.calnotra.activitys.SysMsgActivity;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.AddMemberDialog;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.ActivityUtil;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.domain.interactor.DefaultSubscriber;
import pro.simba.domain.interactor.UseCase;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.domain.interactor.user.CheckVerificationCodeForReg;
import pro.simba.domain.interactor.user.SendVerificationCodeForReg;
import pro.simba.domain.interactor.user.SetPwdForReg;
import pro.simba.domain.manager.login.LoginManager;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.request.service.enterservice.GetUserEntersRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在创建组织界面建立组织，在添加成员界面按手机号邀请乙；乙登录后在验证消息里打开邀请并接受，
 * 乙在 IM 服务器替身上是该组织成员，乙的应用也列出该组织
 */
@RunWith(RobolectricTestRunner.class)
public class OrgInviteScreenTest {

    @Test
    public void ownerCreatesOrgAndInvitesMemberWhoJoinsFromSystemMessages() throws Exception {
        AppHost host = new AppHost();
        idle();
        int owner = register("13800000401", "王总", "pwd-a");
        int member = register("13800000402", "李四", "pwd-b");
        login("13800000401", "pwd-a", owner);

        // 通讯录的“创建组织”入口打开创建组织界面，输入名称后创建
        Thread.sleep(600);
        ActivityUtil.toActivity(host.app, CreateOrgActivity.class);
        CreateOrgActivity create = (CreateOrgActivity) host.follow(2000);
        ((EditText) create.findViewById(R.id.createorg_edit_orgname)).setText("星河科技");
        tap(create, R.id.createorg_btn_create);
        waitFor(() -> create.findViewById(R.id.createorg_view_finish).isShown() ? true : null);
        // 完成页取代填写页
        assertFalse(create.findViewById(R.id.createorg_edit_orgname).isShown());
        assertTrue(text(create, R.id.createorg_tv_result).startsWith("您已成功创建星河科技"));
        EnterTable enter = waitFor(() -> {
            List<EnterTable> all = DaoFactory.getInstance().getEnterDao().searchAll();
            return all == null || all.isEmpty() ? null : all.get(0);
        });
        assertEquals("星河科技", enter.getEnterName());
        long enterId = enter.getEnterId();

        // 组织的添加成员界面：填姓名和手机号，完成，在确认框里确认
        Thread.sleep(600);
        ActivityUtil.toAddDepartMemberActivity(host.app, String.valueOf(enterId), enterId);
        AddMemberOneActivity add = (AddMemberOneActivity) host.follow(2000);
        ((EditText) add.findViewById(R.id.addmemberone_edit_nameOfMember)).setText("李四");
        // 自己的手机号不能邀请，界面以自己的提示拒绝，不弹确认框
        ((EditText) add.findViewById(R.id.addmemberone_edit_phoneOrLoginName)).setText("13800000401");
        tap(add, R.id.header_btn_right);
        assertEquals("手机号不能为自己当前帐号", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddMemberDialog);
        ((EditText) add.findViewById(R.id.addmemberone_edit_phoneOrLoginName)).setText("13800000402");
        ShadowToast.reset();
        tap(add, R.id.header_btn_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("邀请成功", waitFor(ShadowToast::getTextOfLatestToast));
        await(new Logout(), null);

        // 乙登录，验证消息里有组织邀请
        login("13800000402", "pwd-b", member);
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
        JoinEnterActivity join = (JoinEnterActivity) host.follow(2000);
        assertTrue(text(join, R.id.joinenter_tv_content).contains("星河科技"));
        assertNull(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterId));
        assertNull(CompanyCacheManager.getInstance().getCompany(enterId));

        // 接受加入组织
        tap(join, R.id.joinenter_btn_agree);
        waitFor(() -> join.findViewById(R.id.joinenter_btn_agree).isShown() ? null : true);
        UserEntersResult enters = await(new GetUserEntersRequest().getUserEnters());
        assertEquals(1, enters.getResult().size());
        assertEquals(enterId, enters.getResult().get(0).getEnterId());
        waitFor(() -> DaoFactory.getInstance().getEnterDao().searchByEnterid(enterId));
        CompanyBean company = waitFor(() -> CompanyCacheManager.getInstance().getCompany(enterId));
        assertEquals("星河科技", company.getName());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** 应用忽略 500 毫秒内的连续点击，像用户一样隔一会儿再点 */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        idle();
        activity.findViewById(id).performClick();
        idle();
    }
}
