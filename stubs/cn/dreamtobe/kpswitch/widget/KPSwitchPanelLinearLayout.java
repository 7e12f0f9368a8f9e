// Stand-in for JKeyboardPanelSwitch (cn.dreamtobe.kpswitch): the bottom panel that takes the
// keyboard's place; with the recommended height ignored it keeps the height its layout gives it.
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
        // No keyboard height is measured here, so the layout's own height always applies.
    }
}
