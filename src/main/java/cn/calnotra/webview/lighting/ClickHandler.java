package cn.calnotra.webview.lighting;

import android.os.Handler;

public class ClickHandler extends Handler {
}
