package cn.calnotra.view.switchbutton;

import android.view.View;
import android.widget.Checkable;
import android.content.Context;
import android.util.AttributeSet;

public class SwitchButton extends View implements Checkable {
}
