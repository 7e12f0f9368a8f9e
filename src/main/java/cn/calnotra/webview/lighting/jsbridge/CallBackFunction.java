package cn.calnotra.webview.lighting.jsbridge;


public interface CallBackFunction {
}
