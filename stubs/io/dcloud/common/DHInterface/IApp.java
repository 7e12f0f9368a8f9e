// Stand-in for DCloud's H5+ runtime (io.dcloud.common.DHInterface): a running web app.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IApp {

    interface IAppStatusListener {
        void onStart();

        void onPause(IApp from, IApp to);

        boolean onStop();

        String onStoped(boolean isManual, String appid);
    }

    interface IWebAppRootView {
        View obtainMainView();
    }

    IWebAppRootView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);

    void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type);
}
