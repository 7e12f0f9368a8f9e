package cn.calnotra.view.widget.emojitextview;

import android.text.style.ClickableSpan;

public class TextSpan extends ClickableSpan {
}
