// Stand-in for DCloud's H5+ runtime (io.dcloud.feature.internal.sdk): starts a web app. The H5+
// engine is not available, so the app's start page (www/index.html, or index.html, in the app
// folder; a URL is loaded as it is) is shown in a plain WebView: the listener hears -1 with the
// page once its view exists and 1 once the page has loaded, and the host's splash shows until then.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.SysEventDispatcher;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public final class SDK {

    public enum IntegratedMode {
        WEBAPP
    }

    private SDK() {
    }

    public static IApp startWebApp(Activity activity, String appBasePath, String args,
                                   IWebviewStateListener listener, IOnCreateSplashView splashView) {
        WebApp app = new WebApp(activity);
        if (splashView != null) {
            splashView.onCreateSplash(activity);
        }
        app.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (splashView != null) {
                    splashView.onCloseSplash();
                }
                if (listener != null) {
                    listener.onCallBack(1, app);
                }
            }
        });
        if (listener != null) {
            listener.onCallBack(-1, app);
        }
        app.webView.loadUrl(startUrl(appBasePath));
        return app;
    }

    private static String startUrl(String appBasePath) {
        if (appBasePath.contains("://")) {
            return appBasePath;
        }
        File www = new File(appBasePath, "www/index.html");
        File page = www.exists() ? www : new File(appBasePath, "index.html");
        return Uri.fromFile(page).toString();
    }

    /** A web app shown in one WebView, which is both its page and its root view. */
    private static final class WebApp implements IApp, IWebview, IApp.IWebAppRootView {
        final Activity activity;
        final WebView webView;

        WebApp(Activity activity) {
            this.activity = activity;
            this.webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public IWebAppRootView obtainWebAppRootView() {
            return this;
        }

        @Override
        public void setIAppStatusListener(IAppStatusListener listener) {
            listener.onStart();
        }

        @Override
        public void registerSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
            SysEventDispatcher.register(listener, type);
        }

        @Override
        public void unregisterSysEventListener(ISysEventListener listener, ISysEventListener.SysEventType type) {
            SysEventDispatcher.unregister(listener, type);
        }

        @Override
        public View obtainMainView() {
            return webView;
        }

        @Override
        public IApp obtainApp() {
            return this;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void evalJS(String script) {
            activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
        }
    }
}
