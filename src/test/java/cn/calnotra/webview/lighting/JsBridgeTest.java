package cn.calnotra.webview.lighting;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 网页的callHandler交给同名处理器，结果以原来的回调id回到网页；不存在的方法回传失败
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private static JSONObject answer(LightningView view, String callbackId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(view.getWebView()).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleResponse(\"" + callbackId + "\",";
        assertTrue(url, url.startsWith(prefix));
        String quoted = url.substring(prefix.length(), url.length() - 1);
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v"));
    }

    @Test
    public void pageCallReachesHandlerAndAnswerReachesPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LightningView view = new LightningView(activity, "", null);

        view.dispatchHandler("checkJsApi", "{\"jsApiList\":[\"chooseImage\",\"noSuchApi\"]}", "cb_1");
        JSONObject result = answer(view, "cb_1");
        assertEquals(200, result.getInt("code"));
        assertTrue(result.getJSONObject("responseData").getBoolean("chooseImage"));
        assertEquals(false, result.getJSONObject("responseData").getBoolean("noSuchApi"));

        view.dispatchHandler("noSuchApi", "{}", "cb_2");
        assertEquals(404, answer(view, "cb_2").getInt("code"));
    }
}
