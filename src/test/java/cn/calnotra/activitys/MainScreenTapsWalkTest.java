/*
 * Robolectric walk through the main screen after one registered login. It checks the visible
 * bottom tabs, the workbench page's bridge calls and their answers, the screenshot prompt, the
 * friend search, the phone contact detail with its letter bar, and the dial pad. A single fake
 * provider serves both the contacts and media stores and returns one row per query. Bridge calls a
 * page would make run on a separate thread and are joined, and the answers sent back to the page
 * are read from the WebView's last loaded URL. The steps run in order on the same main screen, and
 * each returns to it with host.back().
 */
package cn.calnotra.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.calnotra.activitys.call.DialActivity;
import cn.calnotra.activitys.contactdetail.LocalContactDetailActivity;
import cn.calnotra.activitys.friendgroup.FriendActivity;
import cn.calnotra.activitys.search.SearchActivity;
import cn.calnotra.webview.lighting.LightningView;
import cn.calnotra.webview.lighting.SimbaJavaScription;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 从桌面启动应用登录后，主界面底部是标签次序里的五个标签；在主界面点：工作台的网页打开浏览器界面，其网页经 JS 桥调到客户端；通讯录的“我的好友”、其顶栏的搜索图标打开添加好友的搜索；
 * “手机通讯录”里点一个联系人打开其详情；“+”菜单的“商务电话”打开拨号盘，点数字键，号码栏显示所点的数字；
 * 从浏览器界面回到主界面后截屏，主界面弹出截屏分享的提示
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTapsWalkTest {

    /** 手机里的通讯录：一个联系人；相册(media)：一张刚截的屏 */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // 新系统的相册不接受排序里带 limit
            if (sort != null && sort.contains(" limit ")) {
                // A query that still appends limit to its sort order fails here instead of
                // returning a row.
                throw new IllegalArgumentException("Invalid token limit");
            }
            // Columns come from the caller's projection, so the single row fits any projection:
            // known contact and image columns get fixed values and every other column gets 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case ContactsContract.CommonDataKinds.Phone.CONTACT_ID: row[i] = 7L; break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME: row[i] = "王五"; break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER: row[i] = "13700000007"; break;
                    case ContactsContract.CommonDataKinds.Phone.TYPE: row[i] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE; break;
                    case MediaStore.Images.ImageColumns.DATA: row[i] = "/sdcard/Pictures/Screenshots/Screenshot_1.png"; break;
                    // DATE_ADDED is in seconds; now plus one second keeps the image from looking
                    // older than the moment of the query.
                    case MediaStore.Images.ImageColumns.DATE_ADDED: row[i] = System.currentTimeMillis() / 1000 + 1; break;
                    default: row[i] = 0;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Only reads are served; inserts, deletes and updates report nothing done.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void mainScreenTapsOpenTheirScreens() throws Exception {
        // The same provider class is registered under both the contacts and the media authorities,
        // so both lookups get its one row.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneBook.class, MediaStore.AUTHORITY);
        AppHost host = new AppHost();
        idle();
        register("13800000501", "小赵", "pwd-5");
        MainActivity main = start(host, "13800000501", "pwd-5");
        View window = main.getWindow().getDecorView();
        // 底部只有 main_bottom_tag_ordre(1|3|4|5|7)排的标签
        ViewGroup tabs = main.findViewById(R.id.main_radiogroup);
        List<String> shownTabs = new ArrayList<>();
        // Only shown children count, so tabs hidden by the tab order are left out of the list.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isShown()) {
                shownTabs.add(((TextView) tabs.getChildAt(i)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("消息", "通讯录", "工作台", "发现", "我"), shownTabs);

        // 工作台：网页里的链接(页面脚本调 uc.loadUrl)打开浏览器界面
        tap(main.findViewById(R.id.main_rbt_app));
        // The helper finds the first shown WebView under the content view and returns null while
        // there is none.
        WebView page = waitFor(() -> webView(main.findViewById(R.id.content)));
        SimbaJavaScription uc = (SimbaJavaScription) shadowOf(page).getJavascriptInterface("uc");
        // Called from a separate thread and joined, matching how a page's script reaches the
        // bridge off the main thread; follow then picks up the browser it started.
        Thread bridge = new Thread(() -> uc.loadUrl("http://127.0.0.1/notice.html"));
        bridge.start();
        bridge.join();
        Activity browser = host.follow(2000);
        assertTrue(String.valueOf(browser), browser instanceof BrowserActivity);
        // 打开的网页经 SimbaJSBridge 调客户端：答复以原回调 id 回到网页；客户端没有的方法答 404
        WebView opened = ((BrowserActivity) browser).getCurrentView().getWebView();
        LightningView.JsBridge js = (LightningView.JsBridge) shadowOf(opened).getJavascriptInterface("SimbaJSBridge");
        // The arguments are handler name, JSON parameters and the callback id the answer must
        // carry back.
        js.callHandler("checkJsApi", "{\"jsApiList\":[\"chooseImage\",\"noSuchApi\"]}", "cb_1");
        JSONObject checked = answer(opened, "cb_1");
        assertEquals(200, checked.getInt("code"));
        assertTrue(checked.getJSONObject("responseData").getBoolean("chooseImage"));
        assertFalse(checked.getJSONObject("responseData").getBoolean("noSuchApi"));
        js.callHandler("noSuchApi", "{}", "cb_2");
        assertEquals(404, answer(opened, "cb_2").getInt("code"));
        // 网页要与两人开聊而没有开成：答复失败，不报成功；网页不带参数查企业信息：也有答复(查不到)
        js.callHandler("createChat", "{\"userIds\":[\"101\",\"102\"],\"content\":\"你好\"}", "cb_3");
        assertEquals(-1, answer(opened, "cb_3").getInt("code"));
        js.callHandler("getEnterInfo", "", "cb_4");
        assertEquals(202, answer(opened, "cb_4").getInt("code"));
        // 网页经 uc.callWebViewJs 两次请求在标记的网页里执行脚本：每次执行它自己的脚本，进它自己标记的网页
        SimbaJavaScription pageUc = (SimbaJavaScription) shadowOf(opened).getJavascriptInterface("uc");
        // The tag is set first on the same thread, then two calls target "notice" and "elsewhere";
        // the last URL loaded into this page must be the "notice" script, so the other call did
        // not land here.
        Thread calls = new Thread(() -> {
            pageUc.setCurrentWebViewTag("notice");
            pageUc.callWebViewJs("notice", "shown()");
            pageUc.callWebViewJs("elsewhere", "other()");
        });
        calls.start();
        calls.join();
        idle();
        assertEquals("javascript:shown()", shadowOf(opened).getLastLoadedUrl());
        assertEquals(main, host.back());

        // 回到主界面后截屏：主界面弹出截屏分享的提示，点“确定”关掉
        host.app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The notify call above makes observers of the media URI query the provider, which returns
        // the screenshot row; the supplier yields the dialog only while it shows the share
        // question.
        Dialog shot = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "检测到截屏，是否分享截图？") ? ShadowDialog.getLatestDialog() : null);
        tap(shot.getWindow().getDecorView(), "确定");

        // 通讯录 → 我的好友 → 顶栏的搜索图标 → 添加好友的搜索界面
        tap(main.findViewById(R.id.main_rbt_contact));
        tap(window, "我的好友");
        FriendActivity friends = (FriendActivity) host.follow(2000);
        tap(friends.findViewById(R.id.header_iv_right_search));
        assertTrue(host.follow(2000) instanceof SearchActivity);
        // The first back leaves search, and the second leaves the friend list and must land on the
        // main screen.
        host.back();
        assertEquals(main, host.back());

        // 通讯录 → 手机通讯录 → 联系人 → 联系人详情
        tap(window, "手机通讯录");
        PhoneContactActivity book = (PhoneContactActivity) host.follow(2000);
        // 联系人列出后(字母栏这时才有索引)，按住右边字母栏，手势被上层收走(取消)：弹出的大字母收起
        waitFor(() -> withText(book.getWindow().getDecorView(), "王五"));
        View bar = book.findViewById(R.id.fast_scroller);
        View letter = book.findViewById(R.id.fast_position);
        // obtain takes down time, event time, action, x, y and meta state; the touch is at (1, 1)
        // on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(View.VISIBLE, letter.getVisibility());
        // After a cancel the bubble must end INVISIBLE, just as it became VISIBLE after the down.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle();
        assertEquals(View.INVISIBLE, letter.getVisibility());
        tap(book.getWindow().getDecorView(), "王五");
        Activity detail = host.follow(2000);
        assertTrue(String.valueOf(detail), detail instanceof LocalContactDetailActivity);
        assertTrue(AppHost.visibleTexts(detail).contains("王五"));
        host.back();
        assertEquals(main, host.back());

        // 通讯录 → “+” → 商务电话 → 拨号盘，点 1 3 8 0
        tap(main.getSupportFragmentManager().findFragmentByTag("3").getView().findViewById(R.id.header_img_right2));
        tap(window, "商务电话");
        DialActivity dial = (DialActivity) host.follow(2000);
        // 拨号盘是“拨号键盘”标签(2)里显示着的那个
        View pad = dial.getSupportFragmentManager().findFragmentByTag("2").getView();
        // 打开时拨号盘只加一次，不留一个藏着的旧拨号盘
        assertEquals(1, ((ViewGroup) dial.findViewById(R.id.view_frame)).getChildCount());
        // Each key is tapped by its label inside the pad view, so the expected input is the labels
        // joined: 1380.
        for (String key : new String[]{"1", "3", "8", "0"}) {
            tap(pad, key);
        }
        assertEquals("1380", ((TextView) pad.findViewById(R.id.tv_keyboard_inputinfo)).getText().toString());
    }

    /** 网页收到的对 callbackId 的答复(客户端以 javascript:WebViewJavascriptBridge._handleResponse 交回) */
    private static JSONObject answer(WebView page, String callbackId) throws Exception {
        // Idles first so an answer posted to the main thread has already been loaded into the
        // page.
        idle();
        String url = shadowOf(page).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleResponse(\"" + callbackId + "\",";
        assertTrue(url, url.startsWith(prefix));
        // The rest of the URL, minus the closing parenthesis, is a quoted JavaScript string.
        // Wrapping it as the value of key v lets JSONObject unescape it, and that text is then
        // parsed as JSON. For example, _handleResponse("cb_2","{\"code\":404}") leaves
        // "{\"code\":404}", which unescapes to {"code":404}.
        return new JSONObject(new JSONObject("{\"v\":" + url.substring(prefix.length(), url.length() - 1) + "}").getString("v"));
    }

    /**
     * Depth-first search that returns the first shown WebView, or null if there is none; a hidden
     * WebView is not returned, but its children are still searched.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
