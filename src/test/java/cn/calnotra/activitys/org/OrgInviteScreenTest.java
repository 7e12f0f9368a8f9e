/*
 * Walks an organization's lifecycle through real screens under Robolectric: an owner creates an
 * organization with a website, adds two departments, and invites a member by phone number; the
 * member accepts from the verification messages; the owner then renames a department, removes the
 * member, browses the structure, and tries the detail screen's default-organization switch while
 * offline. Each step checks the UI and also the in-process IM server, the local database or the
 * company cache, and each step starts from the state the previous one left. Private helpers
 * navigate from the main screen to the edit tree or the detail screen, fill the add-department
 * form, and find rows by text in the visible window.
 */
package cn.calnotra.activitys.org;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.calnotra.activitys.MainActivity;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.bean.NewContactItem;
import cn.calnotra.cache.CompanyCacheManager;
import cn.calnotra.db.DaoFactory;
import cn.calnotra.dialog.AddMemberDialog;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.view.switchbutton.SwitchButton;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.db.enter.bean.EnterTable;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.request.service.enterservice.GetUserEntersRequest;
import pro.simba.imsdk.server.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲在创建组织界面建立组织，在管理部门和成员里添加部门，在研发部按手机号邀请乙；乙登录后在验证消息里
 * 打开邀请并接受，乙在 IM 服务器替身上是该组织成员，乙的应用也列出该组织；甲再登录，研发部里有乙，
 * 甲把研发部改名，再把乙删除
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
        // 名称之后再填网址：创建请求带上这个网址
        ((EditText) create.findViewById(R.id.createorg_edit_orgwebsite)).setText("www.xinghe.cn");
        tap(create.findViewById(R.id.createorg_btn_create));
        // The finish view replacing the form signals that the create request succeeded.
        waitFor(() -> create.findViewById(R.id.createorg_view_finish).isShown() ? true : null);
        // 完成页取代填写页
        assertFalse(create.findViewById(R.id.createorg_edit_orgname).isShown());
        assertTrue(text(create, R.id.createorg_tv_result).startsWith("您已成功创建星河科技"));
        // Takes the first row of the local organization table once it is non-empty; a null or
        // empty result keeps the lambda returning null.
        EnterTable enter = waitFor(() -> {
            List<EnterTable> all = DaoFactory.getInstance().getEnterDao().searchAll();
            return all == null || all.isEmpty() ? null : all.get(0);
        });
        assertEquals("星河科技", enter.getEnterName());
        long enterId = enter.getEnterId();
        // Server-side check that the website typed after the name was carried by the create
        // request.
        assertEquals("www.xinghe.cn", ImServer.get().enters.getEnterInfo((int) enterId).getResult().getWebsite());

        // 通讯录 → 组织管理 → 管理部门和成员：根下添加研发部和市场部，树里列出两者
        OrganizationEditActivity tree = editTree(host, (MainActivity) host.open(new Intent(host.app, MainActivity.class)));
        // Waits until the add-department entry is visible in the tree's window before tapping it.
        tap(waitFor(() -> shown(tree.getWindow().getDecorView(), R.id.editdepartsubnode_text_add_depart)));
        AddDepartmentActivity addDepart = (AddDepartmentActivity) host.follow(2000);
        assertEquals("星河科技", text(addDepart, R.id.adddepartment_tv_departName));
        // The first department confirms with button2 so the same form stays open for the second,
        // whose button1 closes it; the finishing check below depends on this order.
        addDepart(addDepart, "研发部", "1", R.id.button2);
        addDepart(addDepart, "市场部", "2", R.id.button1);
        assertTrue(addDepart.isFinishing());
        waitFor(() -> row(tree, "市场部"));

        // 进入研发部，添加成员：填姓名和手机号，完成，在确认框里确认
        Thread.sleep(600);
        // Opening the department row moves the tree into that level, where the add-member entry
        // appears.
        waitFor(() -> row(tree, "研发部")).performClick();
        tap(waitFor(() -> shown(tree.getWindow().getDecorView(), R.id.editdepartsubnode_text_add_member)));
        AddMemberOneActivity add = (AddMemberOneActivity) host.follow(2000);
        assertEquals("研发部", text(add, R.id.addmemberone_tv_nameOfDepart));
        ((EditText) add.findViewById(R.id.addmemberone_edit_nameOfMember)).setText("李四");
        // 自己的手机号不能邀请，界面以自己的提示拒绝，不弹确认框
        ((EditText) add.findViewById(R.id.addmemberone_edit_phoneOrLoginName)).setText("13800000401");
        tap(add.findViewById(R.id.header_btn_right));
        assertEquals("手机号不能为自己当前帐号", ShadowToast.getTextOfLatestToast());
        // The self-invite is rejected only by a toast; no AddMemberDialog may be opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddMemberDialog);
        ((EditText) add.findViewById(R.id.addmemberone_edit_phoneOrLoginName)).setText("13800000402");
        // Clearing toasts makes the next wait see only the toast raised by this submit.
        ShadowToast.reset();
        tap(add.findViewById(R.id.header_btn_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("邀请成功", waitFor(ShadowToast::getTextOfLatestToast));

        // 乙登录，验证消息里有组织邀请
        relogin(host, "13800000402", "pwd-b", member);
        // Waits for verification messages to reach the local table before opening the
        // system-message list.
        waitFor(() -> DaoFactory.getInstance().getVerifyMsgDao().search().isEmpty() ? null : true);
        tapRow(openSysMsg(host, "组织验证").findViewById(R.id.sysmsg_list), "王总邀请你加入星河科技");
        JoinEnterActivity join = (JoinEnterActivity) host.follow(2000);
        assertTrue(text(join, R.id.joinenter_tv_content).contains("星河科技"));
        // Before accepting, neither the local database nor the company cache knows the
        // organization.
        assertNull(DaoFactory.getInstance().getEnterDao().searchByEnterid(enterId));
        assertNull(CompanyCacheManager.getInstance().getCompany(enterId));

        // 接受加入组织
        tap(join.findViewById(R.id.joinenter_btn_agree));
        // The agree button hides once the acceptance is processed.
        waitFor(() -> join.findViewById(R.id.joinenter_btn_agree).isShown() ? null : true);
        // The server must list exactly one organization for the member, and it must be the one
        // just created.
        UserEntersResult enters = await(new GetUserEntersRequest().getUserEnters());
        assertEquals(1, enters.getResult().size());
        assertEquals(enterId, enters.getResult().get(0).getEnterId());
        // After the server update, the local table and then the company cache must both pick up
        // the organization.
        waitFor(() -> DaoFactory.getInstance().getEnterDao().searchByEnterid(enterId));
        CompanyBean company = waitFor(() -> CompanyCacheManager.getInstance().getCompany(enterId));
        assertEquals("星河科技", company.getName());

        // 甲再登录：研发部里有李四
        OrganizationEditActivity again = editTree(host, relogin(host, "13800000401", "pwd-a", owner));
        View rd = waitFor(() -> row(again, "研发部"));
        Thread.sleep(600);
        rd.performClick();
        // The member's row inside the department proves the acceptance reached the owner's view.
        waitFor(() -> row(again, "李四"));

        // 编辑部门：研发部改名为技术部
        tap(waitFor(() -> shown(again.getWindow().getDecorView(), R.id.editdepartsubnode_text_depart_edit)));
        EditDepartActivity editDepart = (EditDepartActivity) host.follow(2000);
        assertEquals("研发部", text(editDepart, R.id.editdepartment_edittext_departname));
        ((EditText) editDepart.findViewById(R.id.editdepartment_edittext_departname)).setText("技术部");
        ((EditText) editDepart.findViewById(R.id.editdepartment_edit_order)).setText("1");
        ShadowToast.reset();
        tap(editDepart.findViewById(R.id.header_btn_right));
        // The earlier toast reset ensures this text comes from the rename request.
        assertEquals("修改成功", waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(editDepart.isFinishing());

        // 李四行的编辑图标 → 编辑成员 → 删除，确认；李四不再是组织成员，技术部里没有成员
        Thread.sleep(600);
        // Tapping the row's arrow icon, not the row itself, opens member editing.
        row(again, "李四").findViewById(R.id.icon_arrow).performClick();
        EditDepartMemberActivity editMember = (EditDepartMemberActivity) host.follow(2000);
        tap(editMember.findViewById(R.id.addmemberbymanul_btn_delete));
        ShadowToast.reset();
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals("操作成功", waitFor(ShadowToast::getTextOfLatestToast));
        // Any result code other than 200 when looking up the member counts as no longer belonging
        // to the organization.
        assertTrue(ImServer.get().enters.getEnterUserInfo((int) enterId, member).getResultCode() != 200);
        // 列表让位给空白页
        waitFor(() -> shown(again.getWindow().getDecorView(), R.id.organization_listview) == null ? true : null);
        // 返回上一级：根下列出技术部和市场部
        Thread.sleep(600);
        // Back at a department level goes up one level in the tree instead of leaving the
        // activity.
        again.onBackPressed();
        waitFor(() -> row(again, "技术部"));
        ListView departs = (ListView) shown(again.getWindow().getDecorView(), R.id.organization_listview);
        // The renamed department must be listed and the old name must be absent from the
        // department list.
        waitFor(() -> row(again, "市场部") != null && rowOf(departs, "研发部") == null ? true : null);

        // 通讯录里点组织行打开组织架构，进入技术部，点导航里的组织名回到根：返回就离开组织架构
        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        tap(main.findViewById(R.id.main_rbt_contact));
        tapRow((ListView) main.findViewById(R.id.listview), "星河科技");
        OrganizationActivity org = (OrganizationActivity) host.follow(2000);
        tapRow(waitFor(() -> (ListView) shown(org.getWindow().getDecorView(), R.id.organization_listview)), "技术部");
        // 技术部右上角的详情是部门的详情：没有“设为默认组织”开关；返回组织架构
        waitFor(() -> withText(org.findViewById(R.id.organization_navigation_gridview), "技术部"));
        Thread.sleep(600);
        tap(org.findViewById(R.id.header_btn_right));
        EnterInfoActivity departInfo = (EnterInfoActivity) host.follow(2000);
        assertEquals("技术部", text(departInfo, R.id.depart_text_name));
        // At department level the detail screen hides the default-organization switch.
        assertFalse(departInfo.findViewById(R.id.departinfo_checkbox_defOrg).isShown());
        assertTrue(host.back() == org);
        // Tapping the organization name in the navigation strip returns to the root, confirmed
        // when the root list shows the other department.
        tap(org.findViewById(R.id.organization_navigation_gridview), "星河科技");
        waitFor(() -> {
            View root = shown(org.getWindow().getDecorView(), R.id.organization_listview);
            return root == null ? null : withText(root, "市场部");
        });
        org.onBackPressed();
        // At the root level, back finishes the structure activity.
        assertTrue(org.isFinishing());

        // 甲再建一个组织，打开它的详情
        ActivityUtil.toActivity(host.app, CreateOrgActivity.class);
        CreateOrgActivity second = (CreateOrgActivity) host.follow(2000);
        ((EditText) second.findViewById(R.id.createorg_edit_orgname)).setText("云海科技");
        tap(second.findViewById(R.id.createorg_btn_create));
        waitFor(() -> second.findViewById(R.id.createorg_view_finish).isShown() ? true : null);
        EnterInfoActivity info = enterInfo(host, "云海科技");
        assertEquals("云海科技", text(info, R.id.depart_text_name));

        // 同一详情界面收到星河科技的新 intent：显示星河科技
        info.onNewIntent(new Intent(host.app, EnterInfoActivity.class)
                .putExtra(EnterInfoActivity.ENTERID, enterId).putExtra(EnterInfoActivity.DEPARTID, "" + enterId));
        // onNewIntent with the first organization's id as both extras (the department id as a
        // string) must reload the same instance with that organization.
        assertEquals("星河科技", text(info, R.id.depart_text_name));

        // 星河科技的详情里，断网时打开“设为默认组织”：提示网络已断开，开关回到关，不发请求，默认组织不变
        EnterInfoActivity firstInfo = enterInfo(host, "星河科技");
        assertEquals("星河科技", text(firstInfo, R.id.depart_text_name));
        SwitchButton defaultOrg = (SwitchButton) firstInfo.findViewById(R.id.departinfo_checkbox_defOrg);
        assertFalse(defaultOrg.isChecked());
        // Records the user's current master organization id so it can be compared after the
        // offline attempt.
        int master = await(new GetUserEntersRequest().getUserEnters()).getEnterId();
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network info the app sees no connection; the original info is restored
        // afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();
        tap(defaultOrg);
        // No dialog may be showing, which backs up that no request was started.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(host.app.getString(R.string.network_disconnect), waitFor(ShadowToast::getTextOfLatestToast));
        assertFalse(defaultOrg.isChecked());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The master organization id read from the server after the attempt must equal the one
        // recorded before it.
        assertEquals(master, await(new GetUserEntersRequest().getUserEnters()).getEnterId());
    }

    /** 回到主界面，通讯录标签里点这个组织 → 右上角的详情 */
    private static EnterInfoActivity enterInfo(AppHost host, String name) throws Exception {
        // Opens the main screen anew, taps the named organization in the contact tab, and at the
        // structure's root the header button yields the organization's detail screen.
        MainActivity home = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        tap(home.findViewById(R.id.main_rbt_contact));
        tapRow((ListView) home.findViewById(R.id.listview), name);
        OrganizationActivity org = (OrganizationActivity) host.follow(2000);
        tap(org.findViewById(R.id.header_btn_right));
        return (EnterInfoActivity) host.follow(2000);
    }

    /** 主界面通讯录标签 → 组织行的“管理” → 组织管理 → 组织架构，打开管理部门和成员 */
    private static OrganizationEditActivity editTree(AppHost host, MainActivity main) throws Exception {
        tap(main.findViewById(R.id.main_rbt_contact));
        // 组织行在好友、群组等入口下面：像人一样把列表滑到它
        ListView contacts = (ListView) main.findViewById(R.id.listview);
        // Finds the adapter position of the contact item with the first organization's title; that
        // name is fixed, so this helper always targets that organization.
        int position = waitFor(() -> {
            for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
                Object item = contacts.getAdapter().getItem(i);
                if (item instanceof NewContactItem && "星河科技".equals(((NewContactItem) item).title)) {
                    return i;
                }
            }
            return null;
        });
        // Selecting the position scrolls the list so the row gets a view and its manage button can
        // be found.
        contacts.setSelection(position);
        // Waits until the organization row's right-hand button is visible, then its label must be
        // the manage text.
        View manage = waitFor(() -> {
            View org = withText(main.getWindow().getDecorView(), "星河科技");
            View button = org == null ? null : org.findViewById(R.id.btn_right);
            return button != null && button.isShown() ? button : null;
        });
        assertEquals("管理", String.valueOf(((TextView) manage).getText()));
        tap(manage);
        OrganizationManagerActivity manager = (OrganizationManagerActivity) host.follow(2000);
        tap(manager.findViewById(R.id.organization_manager_layout_edit));
        OrganizationEditActivity tree = (OrganizationEditActivity) host.follow(2000);
        assertEquals("管理部门和成员", text(tree, R.id.header_text_title));
        return tree;
    }

    /** 添加部门界面：填名称和排序号，完成；创建成功框里点“继续添加”或“返回” */
    private static void addDepart(AddDepartmentActivity add, String name, String order, int then) throws Exception {
        ((EditText) add.findViewById(R.id.adddepartment_edit_subdepartName)).setText(name);
        ((EditText) add.findViewById(R.id.adddepartment_edit_number)).setText(order);
        tap(add.findViewById(R.id.header_btn_right));
        // Waits until the latest dialog is showing and contains the success text with the
        // department name in brackets; only then is it returned.
        Dialog done = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已经成功创建了部门[" + name + "]。") != null
                ? ShadowDialog.getLatestDialog() : null);
        // The caller chooses which dialog button to press, deciding whether the form stays open
        // for another department.
        tap(done.findViewById(then));
    }

    /** 树当前显示的一级里的行 */
    private static View row(OrganizationEditActivity tree, String title) {
        // Searches the whole window's decor view, so any visible view with exactly this text
        // matches, not only rows of the list.
        return withText(tree.getWindow().getDecorView(), title);
    }

    private static String text(Activity activity, int id) {
        // Returns the TextView's current text as a String, with no null check on the view.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
