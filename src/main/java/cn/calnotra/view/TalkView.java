package cn.calnotra.view;

import android.widget.ImageView;
import android.content.Context;
import android.util.AttributeSet;

public class TalkView extends ImageView {
}
