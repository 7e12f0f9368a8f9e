package cn.calnotra.view.chatmsg;

import android.text.style.ImageSpan;
import android.graphics.drawable.Drawable;

public class DynaImageSpan extends ImageSpan {
}
