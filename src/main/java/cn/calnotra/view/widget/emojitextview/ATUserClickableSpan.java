package cn.calnotra.view.widget.emojitextview;

import android.text.style.ImageSpan;

public class ATUserClickableSpan extends ImageSpan {
}
