/*
 * Robolectric test that opens tabs the way a page script does, through the bridge object each
 * WebView registers as "uc", and checks which tab back closes. Each newTab call runs on its own
 * thread and then idles the main looper, so the tab switch is applied before the next step reads
 * the current view.
 */
package cn.calnotra.activitys;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calnotra.webview.lighting.LightningView;
import cn.calnotra.webview.lighting.SimbaJavaScription;
import cn.taltafen.oapro.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 浏览器界面里，网页经 uc.newTab 按标记开了“列表”和“详情”两页，再把已开的“列表”页调到前面；
 * 人按返回(这页没有可退的历史)：关掉的是眼前的“列表”页，界面换到“详情”页
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabsScreenTest {

    @Test
    public void backClosesTheTabBroughtForwardByTag() throws Exception {
        AppHost host = new AppHost();
        idle();
        BrowserActivity browser = (BrowserActivity) host.open(new Intent(host.app, BrowserActivity.class)
                .putExtra("url", "http://127.0.0.1/home.html"));
        newTab(browser, "list", "http://127.0.0.1/list.html");
        LightningView list = browser.getCurrentView();
        newTab(browser, "detail", "http://127.0.0.1/detail.html");
        LightningView detail = browser.getCurrentView();
        // Reusing the "list" tag must bring back the same view object rather than create a third
        // tab, hence assertSame.
        newTab(browser, "list", "http://127.0.0.1/list.html");
        assertSame(list, browser.getCurrentView());

        host.back();
        assertSame(detail, browser.getCurrentView());
        assertEquals("http://127.0.0.1/detail.html", browser.getCurrentView().getUrl());
        // A closed tab's view no longer holds a WebView.
        assertNull(list.getWebView());
    }

    /** 当前网页的脚本调 uc.newTab(tag, url) */
    private static void newTab(BrowserActivity browser, String tag, String url) throws Exception {
        // The interface is fetched from the current view each time, so the call comes from
        // whichever tab is in front.
        SimbaJavaScription uc = (SimbaJavaScription) shadowOf(browser.getCurrentView().getWebView())
                .getJavascriptInterface("uc");
        Thread page = new Thread(() -> uc.newTab(tag, url));
        page.start();
        page.join();
        idle();
    }
}
