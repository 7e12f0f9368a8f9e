package cn.calnotra.webview.lighting.jsbridge;


public interface CallBackBridgeHandler extends BridgeHandler {
}
