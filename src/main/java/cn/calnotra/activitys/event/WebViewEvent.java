/*
 * Pairs a page key with a script string; both are public and set by the constructor.
 */
package cn.calnotra.activitys.event;

/**
 * 在标记为 key 的网页中执行脚本
 */
public class WebViewEvent {
    public String key;
    public String jsScript;

    public WebViewEvent(String key, String jsScript) {
        this.key = key;
        this.jsScript = jsScript;
    }
}
