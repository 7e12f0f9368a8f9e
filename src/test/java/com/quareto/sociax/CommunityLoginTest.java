/*
 * Checks the colleague-circle community as reached from the Mine tab after the in-memory community
 * user has been cleared. Opening it must pass through a first ActivityHome that finishes, then
 * InitActivity, which logs in again, and then a live ActivityHome. The home screen is a WebView;
 * page() fetches its last loaded URL over HTTP, so each assertion sees the page the server renders
 * at that moment. Menu item 1 opens post creation, and tapLink hands page links to the WebView's
 * client to open the binding and withdrawal screens. The coin totals are tracked from post to
 * withdrawal.
 */
package com.quareto.sociax;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.InitActivity;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.gift.BindAccountActivity;
import com.quareto.sociax.t4.android.gift.GoldWithDrawActivity;
import com.quareto.sociax.t4.android.weibo.ActivityCreateBase;
import com.quareto.sociax.thinksnsbase.network.ApiHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calnotra.activitys.MainActivity;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 同事圈: 我 → 同事圈打开社区首页; 进程里没有社区用户时经 InitActivity 向主程序的消息服务取 IM 令牌
 * 和社区地址登录社区。首页是社区的手机网页: 列出发布的微博, 它的链接打开绑定账号和金币提现界面
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityLoginTest {

    /**
     * Used both to register the account and to log in with it.
     */
    private static final String MOBILE = "13800000301";

    @Test
    public void colleagueCircleListsPostsAndLinksToBindingAndWithdrawal() throws Exception {
        idle();
        AppHost host = new AppHost();
        int me = register(MOBILE, "甲", "pwd-a");
        login(MOBILE, "pwd-a", me);
        // 登录广播(LoginReceiver)也登录社区; 设备上同事圈在 :sns 进程里, 该进程重新启动后内存里没有社区用户
        waitFor(() -> Quareto.getMy() != null && "甲".equals(Quareto.getMy().getUserName()) ? true : null);
        // Clearing the user and the API token leaves memory as it would be in a freshly started
        // process, which sends the app through InitActivity.
        Quareto.setMy(null);
        ApiHttpClient.TOKEN = "";

        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        tapMine(main, "同事圈");
        Activity first = host.follow(2000);
        assertTrue(first instanceof ActivityHome);
        // The first ActivityHome must finish at once, because it has no community user yet.
        assertTrue(first.isFinishing());
        assertTrue(host.follow(2000) instanceof InitActivity);
        // Allows up to 20 s for InitActivity to log in and open the real home screen.
        ActivityHome home = (ActivityHome) host.follow(20000);
        assertEquals("甲", Quareto.getMy().getUserName());
        // The WebView is the first child of the content root.
        WebView web = (WebView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(page(web).contains("还没有微博"));

        // 菜单 发布 → 写一条微博, 没发就返回(存为草稿); 再进发布, 草稿已填好, 发布; 首页列出它
        shadowOf(home).clickMenuItem(1);
        Activity draft = host.follow(2000);
        assertTrue(draft instanceof ActivityCreateBase);
        find(draft.getWindow().getDecorView(), EditText.class).setText("周五聚餐");
        // Going back without publishing must keep the text as a draft, which the next create
        // screen fills in.
        host.back();
        shadowOf(home).clickMenuItem(1);
        Activity create = host.follow(2000);
        assertTrue(create instanceof ActivityCreateBase);
        assertEquals("周五聚餐", find(create.getWindow().getDecorView(), EditText.class).getText().toString());
        pause();
        withText(create.getWindow().getDecorView(), "发布").performClick();
        // waitFor keeps polling while no toast has been shown, then returns the first toast text.
        assertEquals("发布成功", waitFor(ShadowToast::getTextOfLatestToast));
        assertTrue(create.isFinishing());
        assertTrue(page(web).contains("<li><b>甲</b> 周五聚餐</li>"));
        // A new user starts with 100 coins, and the post adds 10 to make 110; page() fetches the
        // page again on every call.
        assertTrue(page(web).contains("甲 金币 110"));
        // 再进发布: 已发出的微博不再作为草稿填入
        shadowOf(home).clickMenuItem(1);
        Activity again = host.follow(2000);
        assertEquals("", find(again.getWindow().getDecorView(), EditText.class).getText().toString());
        host.back();

        // 页面链接 绑定账号 → 支付宝一行 → 输入账号确定
        BindAccountActivity bind = (BindAccountActivity) tapLink(host, web, "绑定账号");
        pause();
        bind.findViewById(R.id.uv_bind_zhifubao).performClick();
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View popupView = popup.getContentView();
        assertEquals("支付宝账号绑定", ((TextView) popupView.findViewById(R.id.tv_top_up_title)).getText().toString());
        ((EditText) popupView.findViewById(R.id.et_top_up_edit)).setText("jia@example.com");
        popupView.findViewById(R.id.bt_top_up_confirm).performClick();
        // Waits for this exact text, because other toasts may appear before it.
        assertEquals("绑定成功", waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()) ? "绑定成功" : null));
        // 界面在提示后 1.2 秒关闭
        pause();
        pause();
        assertTrue(bind.isFinishing());
        // The page fetched again now lists the account entered in the popup.
        assertTrue(page(web).contains("支付宝 jia@example.com"));

        // 页面链接 金币提现 → 兑换档位来自服务器, 一行一档; 新用户的 100 金币换不了 x1000, 换 x100 提交申请
        GoldWithDrawActivity gold = (GoldWithDrawActivity) tapLink(host, web, "金币提现");
        TextView count = gold.findViewById(R.id.tv_gold_exchange_count);
        assertEquals("110", count.getText().toString());
        View window = gold.getWindow().getDecorView();
        // 110 coins cannot cover the x1000 tier, so the tap only shows the shortage toast, which
        // is checked further down.
        tap(window, "x1000");
        int[] x100 = new int[2];
        int[] x1000 = new int[2];
        withText(window, "x100").getLocationInWindow(x100);
        withText(window, "x1000").getLocationInWindow(x1000);
        // The x100 row sits above the x1000 row and both lie within the window, one row per tier.
        assertTrue(x100[1] < x1000[1] && x1000[1] < window.getHeight());
        assertEquals("您的金币数量不足~", ShadowToast.getTextOfLatestToast());
        tap(window, "x100");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("提现申请已提交", waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()) ? "提现申请已提交" : null));
        // 110 − 100 for the x100 tier leaves 10, both on screen and in the page.
        assertEquals("10", count.getText().toString());
        assertTrue(page(web).contains("甲 金币 10"));

        // 绑定账号 → 解除支付宝: 先弹出输入登录密码的窗口, 确定后才解绑
        BindAccountActivity unbind = (BindAccountActivity) tapLink(host, web, "绑定账号");
        tap(unbind.findViewById(R.id.bt_bind_account_alipay));
        PopupWindow password = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(password.isShowing());
        EditText passwordEdit = password.getContentView().findViewById(R.id.et_top_up_edit);
        assertEquals("请输入登陆密码", passwordEdit.getHint().toString());
        // Until the password is confirmed, the account is still bound on the page.
        assertTrue(page(web).contains("支付宝 jia@example.com"));
        passwordEdit.setText("pwd-a");
        tap(password.getContentView().findViewById(R.id.bt_top_up_confirm));
        assertEquals("解绑成功", waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()) ? "解绑成功" : null));
        // After unbinding, the page no longer mentions the account type anywhere.
        assertTrue(!page(web).contains("支付宝"));
    }

    /** 点网页里文字为 text 的链接: WebView 把链接交给页面的 WebViewClient, 打开应用启动的界面 */
    private static Activity tapLink(AppHost host, WebView web, String text) throws Exception {
        // The link text is placed into the regex as it is, so it must not contain regex
        // metacharacters; group 1 captures the href.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + text + "</a>").matcher(page(web));
        assertTrue(link.find());
        // true means the app's WebViewClient handled the URL itself, which starts the activity
        // that follow() returns.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        return host.follow(2000);
    }

    /** WebView 所载网页的内容, 如宿主的 WebView 取到的 */
    private static String page(WebView web) throws Exception {
        // Opens a real HTTP connection to the WebView's last loaded URL and expects status 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read() returns zero or −1 at end of stream, then decodes the whole body
            // as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match in child
     * order, or null if nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T hit = find(((ViewGroup) view).getChildAt(i), type);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
