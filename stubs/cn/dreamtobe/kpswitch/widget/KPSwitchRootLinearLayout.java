// Stand-in for JKeyboardPanelSwitch (cn.dreamtobe.kpswitch): the screen's root layout, a plain
// LinearLayout here (the keyboard-height tracking has no host keyboard to follow).
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KPSwitchRootLinearLayout extends LinearLayout {

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
