// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): the host screen's splash while a web app loads.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {

    Object onCreateSplash(Context context);

    void onCloseSplash();
}
