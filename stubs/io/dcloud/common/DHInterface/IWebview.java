// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): a web app's page.
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {

    IApp obtainApp();

    Context getContext();

    Activity getActivity();

    /** Runs the script in the page. */
    void evalJS(String script);
}
