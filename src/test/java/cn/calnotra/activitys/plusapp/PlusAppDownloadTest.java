/*
 * Drives the feedback light app from the Mine tab through download, install and launch, then
 * reuses the same host for two more launches. In the first, the package URL carries a query
 * string, and that query becomes the launched app's "data" extra. In the second, a truncated
 * manifest, first in the install directory and then in the app's data directory, must not stop a
 * relaunch. Each launch waits for the download screen through AppHost.follow, then polls the
 * application's queue of started activities for the OncePlusActivity intent.
 */
package cn.calnotra.activitys.plusapp;

import android.content.Intent;
import android.os.Environment;

import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.plusapp.download.SimbaPlusDownLoadActivity;
import cn.calnotra.application.SimbaConfiguration;
import cn.taltafen.oapro.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 我 → 问题反馈 打开的轻应用: 按服务器配置下载应用包、校验、安装并启动
 */
@RunWith(RobolectricTestRunner.class)
public class PlusAppDownloadTest {

    @Test
    public void feedbackAppIsDownloadedInstalledAndStarted() throws Exception {
        AppHost host = new AppHost();
        idle();
        register("13800000701", "小周", "pwd-7");
        MainActivity main = start(host, "13800000701", "pwd-7");

        tapMine(main, "问题反馈");
        // follow returns null when no activity starts within 2000 ms, so this assertion fails both
        // on a wrong screen and on no screen at all.
        assertTrue(host.follow(2000) instanceof SimbaPlusDownLoadActivity);
        // Each try runs the main looper for another 100 ms so the download can progress; the
        // lambda yields null until an activity intent has been queued.
        Intent started = waitFor(() -> {
            host.settle(100);
            return shadowOf(host.app).getNextStartedActivity();
        });
        assertEquals(OncePlusActivity.class.getName(), started.getComponent().getClassName());
        // The expected install directory is external storage, then the configured base path, then
        // "/PlusApps/" and the app id; the launch intent's appUrl must equal exactly this path.
        File app = new File(Environment.getExternalStorageDirectory(), SimbaConfiguration.DEFAULT_BASE_PATH + "/PlusApps/YOUR_APP_ID");
        assertEquals(app.getPath(), started.getStringExtra("appUrl"));
        assertTrue(new File(app, "www/manifest.json").isFile());
        assertTrue(new File(app, "www/index.html").isFile());

        // 配置里的应用包地址带参数时(业务消息、网页打开轻应用也是这样)：应用拿到的数据就是地址里的参数
        String config = SimbaConfiguration.getUrlByKey("mb_bug_feedback_v2_url");
        host.open(new Intent(host.app, SimbaPlusDownLoadActivity.class)
                .putExtra(SimbaPlusDownLoadActivity.URLTYPE, config.replace(".zip\"", ".zip?from=notice\""))
                .putExtra(SimbaPlusDownLoadActivity.APPID, "YOUR_APP_ID")
                .putExtra(SimbaPlusDownLoadActivity.APPNAME, "问题反馈"));
        Intent withData = waitFor(() -> {
            host.settle(100);
            return shadowOf(host.app).getNextStartedActivity();
        });
        assertEquals(app.getPath(), withData.getStringExtra("appUrl"));
        assertEquals("from=notice", withData.getStringExtra("data"));

        // 安装的应用清单读不出来(写了一半)：再点 问题反馈，应用重新装好并启动
        Files.write(new File(app, "www/manifest.json").toPath(), "{\"id\":\"YOUR_APP_ID\",\"na".getBytes(StandardCharsets.UTF_8));
        assertEquals(app.getPath(), feedbackAppStarted(host, main).getStringExtra("appUrl"));
        assertTrue(new String(Files.readAllBytes(new File(app, "www/manifest.json").toPath()), StandardCharsets.UTF_8).endsWith("}"));

        // 应用数据目录里那份的清单读不出来时也一样
        File data = new File(Environment.getExternalStorageDirectory(), "android/data/" + host.app.getPackageName() + "/apps/YOUR_APP_ID/www");
        data.mkdirs();
        // Only the launch is checked here, not the contents of this second manifest copy.
        Files.write(new File(data, "manifest.json").toPath(), "{\"id\":".getBytes(StandardCharsets.UTF_8));
        assertEquals(OncePlusActivity.class.getName(), feedbackAppStarted(host, main).getComponent().getClassName());
    }

    /** 我 → 问题反馈，等轻应用启动 */
    private static Intent feedbackAppStarted(AppHost host, MainActivity main) throws Exception {
        tapMine(main, "问题反馈");
        assertTrue(host.follow(2000) instanceof SimbaPlusDownLoadActivity);
        // getNextStartedActivity removes each intent it returns, so every call to this helper
        // consumes the intent of its own launch.
        return waitFor(() -> {
            host.settle(100);
            return shadowOf(host.app).getNextStartedActivity();
        });
    }
}
