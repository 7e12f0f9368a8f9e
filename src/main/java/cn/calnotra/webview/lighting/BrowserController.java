package cn.calnotra.webview.lighting;


public interface BrowserController {
}
