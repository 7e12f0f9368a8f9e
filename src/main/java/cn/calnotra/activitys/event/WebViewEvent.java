package cn.calnotra.activitys.event;

/**
 * 在标记为 key 的网页中执行脚本
 */
public class WebViewEvent {
    public static String key;
    public static String jsScript;

    public WebViewEvent(String key, String jsScript) {
        WebViewEvent.key = key;
        WebViewEvent.jsScript = jsScript;
    }
}
