// Stand-in for JKeyboardPanelSwitch (cn.dreamtobe.kpswitch): switches a chat screen's bottom panel
// against the soft keyboard. A trigger shows its sub-panel (hiding the keyboard and the other
// sub-panels); pressing the trigger of the sub-panel already shown goes back to the keyboard.
package cn.dreamtobe.kpswitch.util;

import android.view.View;

public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /** switchToPanel is true when the click opened the panel, false when it went back to the keyboard. */
        void onClickSwitch(boolean switchToPanel, View v);
    }

    public static class SubPanelAndTrigger {
        final View subPanelView;
        final View triggerView;

        public SubPanelAndTrigger(View subPanelView, View triggerView) {
            this.subPanelView = subPanelView;
            this.triggerView = triggerView;
        }
    }

    public static void attach(final View panelLayout, final View focusView, final SwitchClickListener switchClickListener,
                              final SubPanelAndTrigger... subPanelAndTriggers) {
        for (final SubPanelAndTrigger pair : subPanelAndTriggers) {
            pair.triggerView.setOnClickListener(v -> {
                boolean switchToPanel;
                if (panelLayout.getVisibility() == View.VISIBLE && pair.subPanelView.getVisibility() == View.VISIBLE) {
                    showKeyboard(panelLayout, focusView);
                    switchToPanel = false;
                } else {
                    for (SubPanelAndTrigger other : subPanelAndTriggers) {
                        other.subPanelView.setVisibility(other == pair ? View.VISIBLE : View.GONE);
                    }
                    showPanel(panelLayout, focusView);
                    switchToPanel = true;
                }
                if (switchClickListener != null) {
                    switchClickListener.onClickSwitch(switchToPanel, v);
                }
            });
        }
    }

    private static void showPanel(View panelLayout, View focusView) {
        KeyboardUtil.hideKeyboard(focusView);
        panelLayout.setVisibility(View.VISIBLE);
    }

    private static void showKeyboard(View panelLayout, View focusView) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        View focus = panelLayout.getRootView().findFocus();
        if (focus != null) {
            KeyboardUtil.hideKeyboard(focus);
        }
        panelLayout.setVisibility(View.GONE);
    }
}
