package cn.calnotra.webview.lighting;


public class LightningView {
}
