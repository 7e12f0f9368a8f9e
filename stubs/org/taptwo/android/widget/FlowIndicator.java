// Stand-in for android-viewflow (org.taptwo.android.widget): an indicator told of the ViewFlow's pages.
package org.taptwo.android.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);
}
