package cn.calnotra.view.checkbox;

import android.view.View;
import android.widget.Checkable;
import android.content.Context;
import android.util.AttributeSet;

public class SmoothCheckBox extends View implements Checkable {
}
