/*
 * Checks that business notices pushed through the in-process IM server show up in the app: two
 * notices of one type reach a logged-in user, the message list's system-notice row leads to the
 * type list and then to the notice list, each notice is dated today, and tapping one opens its
 * link in BrowserActivity. The notice links point at the local WebServer's base URL, so the
 * browser check compares a prefix and the URL last loaded into the WebView.
 */
package cn.calnotra.activitys.notice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import cn.calnotra.activitys.BrowserActivity;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.webserver.WebServer;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.imsdk.server.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * OA 系统经 IM 服务器替身发来两条公告(业务通知 oa_notice)：消息列表的系统通知行打开业务消息列表，
 * 列出公告这一类型；点开它两条公告都在，日期是今天；点一条公告打开它的详情链接
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessNoticeScreenTest {

    @Test
    public void deliveredNoticesListUnderTheirTypeDatedTodayAndOpenTheirLinks() throws Exception {
        AppHost host = new AppHost();
        idle();
        int me = register("13800000601", "小王", "pwd-w");
        login("13800000601", "pwd-w", me);
        MainActivity main = (MainActivity) host.open(new Intent(host.app, MainActivity.class));
        ListView messages = main.findViewById(R.id.message_listview);

        String link = WebServer.baseUrl() + "/notice/";
        ImServer server = ImServer.get();
        // Calls on the shared server are made while holding its monitor.
        synchronized (server) {
            server.chats.businessNotice(me, "oa_notice", "年会安排", "周五下午三点年会", link + "party.html");
        }
        // The second notice is sent only after the first is listed, so the row text checked next
        // must reflect the newer notice.
        waitFor(() -> withText(messages, "系统通知 : 年会安排"));
        synchronized (server) {
            server.chats.businessNotice(me, "oa_notice", "放假通知", "国庆放假七天", link + "holiday.html");
        }

        // 消息列表 → 系统通知行 → 业务消息列表里有公告的类型
        View row = waitFor(() -> withText(messages, "系统通知 : 放假通知"));
        pause();
        messages.performItemClick(row, messages.getPositionForView(row), 0);
        BusiMsgListActivity types = (BusiMsgListActivity) host.follow(2000);
        ListView typeList = types.findViewById(R.id.busi_msg_list);
        View typeRow = waitFor(() -> withText(typeList, "系统通知"));
        assertNotNull(withText(typeRow, "放假通知"));

        // 类型 → 两条公告，都是今天的日期
        pause();
        typeList.performItemClick(typeRow, typeList.getPositionForView(typeRow), 0);
        BsuiMessageActivity notices = (BsuiMessageActivity) host.follow(2000);
        RecyclerView list = notices.findViewById(R.id.notice_rv_temp);
        // Exactly two rendered items are expected, one for each delivered notice.
        waitFor(() -> list.getChildCount() == 2 ? true : null);
        // Today's date is formatted as month and day in GMT+8, and each item's time text must
        // start with it.
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String today = day.format(new Date());
        View party = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            String time = String.valueOf(((TextView) item.findViewById(R.id.tv_time)).getText());
            assertTrue(time, time.startsWith(today));
            // Keeps the item that contains the party notice; if no item matches, party stays null.
            party = withText(item, "年会安排") != null ? item : party;
        }
        assertNotNull(withText(list, "放假通知"));

        // 点年会安排 → 浏览器界面打开它的链接
        pause();
        party.performClick();
        BrowserActivity browser = (BrowserActivity) host.follow(2000);
        // The browser URL must start with the party page followed by a query string, and must
        // equal the URL the WebView last loaded.
        assertTrue(browser.getUrl(), browser.getUrl().startsWith(link + "party.html?"));
        assertEquals(browser.getUrl(), shadowOf(browser.getCurrentView().getWebView()).getLastLoadedUrl());
    }
}
