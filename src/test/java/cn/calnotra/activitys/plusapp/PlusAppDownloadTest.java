package cn.calnotra.activitys.plusapp;

import android.content.Intent;
import android.os.Environment;

import cn.calnotra.activitys.plusapp.download.SimbaPlusDownLoadActivity;
import cn.calnotra.application.SimbaConfiguration;
import cn.taltafen.oapro.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import pro.simba.domain.interactor.config.subscriber.GetNoLoginConfigsSubscriber;
import pro.simba.imsdk.SdkAwait;
import pro.simba.imsdk.request.service.configservice.GetConfigsNoLoginRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的页面的"问题反馈"入口打开的轻应用: 按服务器配置下载应用包、校验、安装并启动
 */
@RunWith(RobolectricTestRunner.class)
public class PlusAppDownloadTest {

    @Test
    public void feedbackAppIsDownloadedInstalledAndStarted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost();
        new GetNoLoginConfigsSubscriber().onNext(SdkAwait.result(new GetConfigsNoLoginRequest().getConfigsNoLogin(0)));
        for (int i = 0; i < 150 && SimbaConfiguration.getUrlByKey("mb_bug_feedback_v2_url").isEmpty(); i++) {
            host.settle(100);
        }

        // 与 MyFragmentAdapter 的"问题反馈"入口相同的参数
        Intent intent = new Intent(host.app, SimbaPlusDownLoadActivity.class);
        intent.putExtra("urlType", SimbaConfiguration.getUrlByKey("mb_bug_feedback_v2_url"));
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", "问题反馈");
        host.open(intent);

        Intent started = null;
        for (int i = 0; i < 150 && started == null; i++) {
            host.settle(100);
            started = shadowOf(host.app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(OncePlusActivity.class.getName(), started.getComponent().getClassName());
        File app = new File(Environment.getExternalStorageDirectory(), SimbaConfiguration.DEFAULT_BASE_PATH + "/PlusApps/YOUR_APP_ID");
        assertEquals(app.getPath(), started.getStringExtra("appUrl"));
        assertTrue(new File(app, "www/manifest.json").isFile());
        assertTrue(new File(app, "www/index.html").isFile());
    }
}
