/*
 * Runs one shared-space round trip between two group members. The first member uploads files
 * through the local file chooser, first one file and then two selected in a single pass. The test
 * reads the web server's file list directly to check each file's name and byte size. The second
 * member then opens the same space on a simulated Wi-Fi connection, downloads the first file and
 * compares it byte for byte. Finally a file uploaded straight over HTTP, outside the app, must
 * appear in the "my files" share-space list after a pull-to-refresh gesture.
 */
package cn.calnotra.activitys.sharespace;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import cn.calnotra.activitys.DownloadFileActivity;
import cn.calnotra.activitys.fileexplorer.LocaleFileMainActivity;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.webserver.WebServer;
import cn.taltafen.oapro.AppHost;
import cn.taltafen.oapro.R;
import pro.simba.domain.interactor.auth.Logout;
import pro.simba.imsdk.request.service.groupservice.AddGroupRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 甲建群拉入乙；甲从群资料打开群的共享空间，点“上传文件”，在本地文件里勾选报表.txt 确定：
 * 文件传到共享空间服务，列表里出现它；乙登录后打开同一共享空间，点这个文件，下载到的字节与原文件相同；
 * 乙在“我的文件”的共享空间里下拉刷新，甲新传的文件出现
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSpaceScreenTest {

    @Test
    public void memberUploadsIntoGroupSpaceAndAnotherMemberDownloadsIt() throws Exception {
        // External storage is marked mounted so the files written to its root below are visible to
        // the app's file chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        idle();
        AppHost host = new AppHost();
        int alice = register("13800000501", "甲", "pwd-a");
        int bob = register("13800000502", "乙", "pwd-b");
        // The string has 7 CJK characters at 3 bytes each plus a newline, so it is 22 bytes; the
        // server's objsize must match this byte count, not the character count.
        byte[] bytes = "共享的季度报表\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(Environment.getExternalStorageDirectory(), "报表.txt").toPath(), bytes);

        // 甲建群(建群界面完成时的请求)，乙为成员
        login("13800000501", "pwd-a", alice);
        // Only bob is passed as a member; alice is the logged-in creator.
        long gid = await(new AddGroupRequest().addGroup("项目组", (short) 0, 0, false, "", new ArrayList<>(Collections.singletonList(bob))))
                .getGroupInfo().getGroupNumber();

        // 群资料 -> 共享空间 -> 上传文件 -> 勾选报表.txt -> 确定
        pause();
        ActivityUtil.toShareSpaceActitivty(host.app, gid);
        ShareSpaceActivity space = (ShareSpaceActivity) host.follow(2000);
        // The extra 600 ms lets the space's list load before the upload button is clicked.
        host.settle(600);
        pause();
        space.findViewById(R.id.sharespace_tv_right).performClick();
        LocaleFileMainActivity chooser = (LocaleFileMainActivity) host.follow(2000);
        ListView files = (ListView) chooser.findViewById(R.id.file_listview);
        View fileRow = waitFor(() -> withText(files, "报表.txt"));
        // performItemClick is given the row's real position and id, as a touch would deliver them
        // to the list's item listener.
        int position = files.getPositionForView(fileRow);
        files.performItemClick(fileRow, position, files.getItemIdAtPosition(position));
        pause();
        chooser.findViewById(R.id.file_btn_ok).performClick();

        // 列表里出现该文件，共享空间服务记着它(属于该群)
        waitFor(() -> withText(space.findViewById(R.id.sharespace_lv), "报表.txt"));
        // The web server's list endpoint is queried directly, page 0 for this group, so the check
        // does not depend on what the screen shows.
        JSONArray listed = new JSONObject(get(WebServer.baseUrl() + "/servlet/getfilelist4mobile?clan_id=" + gid + "&page=0"))
                .getJSONArray("list");
        assertEquals(1, listed.length());
        assertEquals("报表.txt", listed.getJSONObject(0).getString("objRealName"));
        assertEquals(bytes.length, listed.getJSONObject(0).getInt("objsize"));

        // 甲再点“上传文件”，一次勾选两个文件确定：每个文件以自己的名字和大小进共享空间
        Files.write(new File(Environment.getExternalStorageDirectory(), "合同.txt").toPath(), "合同第一条\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(Environment.getExternalStorageDirectory(), "通知.txt").toPath(), "周五下午开会\n".getBytes(StandardCharsets.UTF_8));
        pause();
        space.findViewById(R.id.sharespace_tv_right).performClick();
        LocaleFileMainActivity chooser2 = (LocaleFileMainActivity) host.follow(2000);
        ListView files2 = (ListView) chooser2.findViewById(R.id.file_listview);
        // Both rows are clicked within one chooser session before OK; name is a fresh variable on
        // each pass, so the lambda can capture it.
        for (String name : new String[]{"合同.txt", "通知.txt"}) {
            View r = waitFor(() -> withText(files2, name));
            int p = files2.getPositionForView(r);
            files2.performItemClick(r, p, files2.getItemIdAtPosition(p));
        }
        pause();
        chooser2.findViewById(R.id.file_btn_ok).performClick();
        waitFor(() -> withText(space.findViewById(R.id.sharespace_lv), "合同.txt"));
        waitFor(() -> withText(space.findViewById(R.id.sharespace_lv), "通知.txt"));
        JSONArray listed2 = new JSONObject(get(WebServer.baseUrl() + "/servlet/getfilelist4mobile?clan_id=" + gid + "&page=0"))
                .getJSONArray("list");
        // Each listed entry is matched to the local file of the same name, so the check does not
        // depend on list order; the assertion message is that name.
        for (int i = 0; i < listed2.length(); i++) {
            String name = listed2.getJSONObject(i).getString("objRealName");
            assertEquals(name, Files.size(new File(Environment.getExternalStorageDirectory(), name).toPath()),
                    listed2.getJSONObject(i).getLong("objsize"));
        }
        // The expected 3 entries are the first upload plus the two from this batch.
        assertEquals(3, listed2.length());

        // 乙登录，打开同一共享空间，(在 Wi-Fi 上)点这个文件就下载，下到的字节与原文件相同
        await(new Logout(), null);
        login("13800000502", "pwd-b", bob);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the Wi-Fi slot and the active network are set, so a lookup through
        // getNetworkInfo(TYPE_WIFI) or through getActiveNetworkInfo sees a connected Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        pause();
        ActivityUtil.toShareSpaceActitivty(host.app, gid);
        ShareSpaceActivity bobSpace = (ShareSpaceActivity) host.follow(2000);
        host.settle(600);
        // The pull-to-refresh wrapper is not itself a ListView; its inner refreshable view
        // supplies the positions and ids used for the click.
        ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshSMListView)
                bobSpace.findViewById(R.id.sharespace_lv)).getRefreshableView();
        View row = waitFor(() -> withText(list, "报表.txt"));
        pause();
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getItemIdAtPosition(at));
        DownloadFileActivity download = (DownloadFileActivity) host.follow(2000);
        TextView button = (TextView) download.findViewById(R.id.downloadfile_btn_download);
        // The wait ends when the download button's label becomes the "open" string; the comparison
        // goes through String.valueOf because getText returns a CharSequence.
        waitFor(() -> download.getString(R.string.open).equals(String.valueOf(button.getText())) ? true : null);
        // The saved file's location comes from the download options' directory, the downUrl the
        // server listed for the first upload, and the file name.
        String url = listed.getJSONObject(0).getString("downUrl");
        File saved = DiscUtil.getDiscFile(download.fileLoaderOptions.filePath, url, "报表.txt");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        // 乙在“我的文件”打开共享空间，列表里有报表.txt；甲在自己的设备上又传了纪要.txt，乙下拉列表刷新，它出现
        pause();
        ActivityUtil.toAllShareSpaceActivity(host.app, 0, "", 2);
        AllShareSpaceActivity all = (AllShareSpaceActivity) host.follow(2000);
        View allList = all.findViewById(R.id.sharespace_lv);
        waitFor(() -> withText(allList, "报表.txt"));
        // This upload bypasses the app, so only a refresh of the list can make 纪要.txt appear.
        upload(gid, "纪要.txt", "周会纪要\n".getBytes(StandardCharsets.UTF_8));
        pause();
        pause();
        pullDown(all, allList);
        waitFor(() -> withText(allList, "纪要.txt"));
    }

    /** 甲的另一台设备把文件传进群的共享空间 */
    private static void upload(long gid, String name, byte[] data) throws Exception {
        // The multipart body has a single part named "upfile" between "b0" boundaries; the group
        // id and the URL-encoded file name travel as request headers, and getResponseCode sends
        // the request and must read 200.
        HttpURLConnection c = (HttpURLConnection) new URL(WebServer.baseUrl() + "/servlet/uploadfile4mobile").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        c.setRequestProperty("clan_id", String.valueOf(gid));
        c.setRequestProperty("file-name", URLEncoder.encode(name, "UTF-8"));
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b0\r\nContent-Disposition: form-data; name=\"upfile\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** 手指按在 view 上方，往下拖 150 像素再松开，经窗口传下去 */
    private static void pullDown(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The gesture starts at the view's horizontal centre, 10 px below its top edge, in window
        // coordinates because the events go through the activity's window.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 10;
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] dy = {0, 30, 100, 150};
        // The events are spaced 20 ms apart: down at offset 0, moves to 30 px and 100 px, up at
        // 150 px. The looper idles after each one so the list handles it before the next, and each
        // event goes back to the pool once dispatched.
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], x, y + dy[i], 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
    }

    private static String get(String url) throws Exception {
        // The "\A" delimiter makes the whole stream one token; an empty body has no token, so ""
        // is returned.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
