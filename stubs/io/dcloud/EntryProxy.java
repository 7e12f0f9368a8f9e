// Stand-in for DCloud's H5+ runtime (io.dcloud): the host screens' entry to the runtime. There is
// no engine to start, so onCreate only tells the core listener that the core is ready; forwarded
// activity events go to the listeners web apps registered for them (false when none took one).
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.SysEventDispatcher;
import io.dcloud.feature.internal.sdk.SDK;

public final class EntryProxy {

    private static EntryProxy sInstance;

    private final ICore.ICoreStatusListener mListener;
    private final ICore mCore = new ICore() {
    };

    private EntryProxy(ICore.ICoreStatusListener listener) {
        mListener = listener;
    }

    /** The proxy made by init, or null before it. */
    public static EntryProxy getInstnace() {
        return sInstance;
    }

    public static synchronized EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        sInstance = new EntryProxy(listener);
        return sInstance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode,
                         IOnCreateSplashView splashView) {
        if (mListener != null) {
            mListener.onCoreReady(mCore);
            mListener.onCoreInitEnd(mCore);
        }
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }

    public void onStop(Activity activity) {
        if (mListener != null) {
            mListener.onCoreStop();
        }
    }

    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        return SysEventDispatcher.dispatch(type, args);
    }
}
