/*
 * Builds launch arguments for one DCloud web app and starts it through SDK.startWebApp inside the
 * app_layout container. OncePlusActivity supplies param, token, enterId and extra key/value pairs
 * before it calls createApp. A lambda routes the SDK's events to onAppEvent, which attaches and
 * shows the app's main view. A status listener removes that view and finishes the host activity
 * when the app stops.
 */
package cn.calnotra.activitys.plusapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OncePlusFragment extends SupportBaseFragment {

    @BindView(R.id.app_layout)
    FrameLayout appLayout;

    /**
     * Set by createApp; the visibility case of onAppEvent and the status listener both read it.
     */
    IApp app = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plus_app, container, false);
        ButterKnife.bind(this, rootView);


        return rootView;
    }


    /**
     * Extra pairs put by the activity; they reach the app only when param is null.
     */
    Map<String, String> map = new HashMap<String, String>();

    public void createApp(final String appUrl) {

        // Without param, args is this object: all map pairs plus token and enterId, which
        // overwrite map entries of the same name.
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("token", token);
            json.put("enterId", enterId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String args;
        // A non-null param replaces the JSON built above entirely. Each &-separated piece with
        // exactly two =-parts becomes a string entry, so "x=1&y=2&z" gives {"x":"1","y":"2"}.
        if(param!=null){
            JSONObject jsonParam = new JSONObject();
            //解析param并转化为json
            String[] list = param.split("&");
            try {
                for (String piece : list) {
                    String[] keyValue = piece.split("=");
                    if (keyValue.length < 3 && keyValue.length >= 2) {
                        jsonParam.put(keyValue[0], keyValue[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            args = jsonParam.toString();
        } else {
            args = json.toString();
        }

        // startWebApp needs the host activity, so without one nothing is started.
        if (getActivity() != null) {
            final OncePlusActivity mainActivity = (OncePlusActivity) getActivity();
            app = SDK.startWebApp(mainActivity, appUrl,
                    args, (pType, pArgs) -> onAppEvent(this, pType, pArgs), mainActivity);

            if (app != null) {
                app.setIAppStatusListener(new IApp.IAppStatusListener() {
                    @Override
                    public boolean onStop() {

                        // When the app stops, its main view leaves the container and the host
                        // activity finishes.
                        appLayout.removeView(app.obtainWebAppRootView().obtainMainView());

                        getActivity().finish();
                        return false;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onPause(IApp arg0, IApp arg1) {

                    }

                    @Override
                    public String onStoped(boolean arg0, String arg1) {
                        return null;
                    }
                });

            }
        }


    }
    /**
     * Static, so it reaches the fragment only through the passed reference. For event -1 the data
     * is the app's webview: its main view is detached from any earlier parent, since a view can
     * have only one parent, then inserted as the first child of appLayout. For event 1 the main
     * view of the started app is made visible. Every path returns null.
     */
    private static Object onAppEvent(OncePlusFragment fragment, int event, Object data) {
        switch (event) {
            case -1:
                // 将应用主视图加入容器
                IWebview iWebview = (IWebview) data;
                View mainView = iWebview.obtainApp().obtainWebAppRootView().obtainMainView();

                if(mainView.getParent() != null) {
                    ((ViewGroup)mainView.getParent()).removeView(mainView);
                }
                fragment.appLayout.addView(mainView, 0);
                break;
            case 1:
                // 显示应用主视图
                fragment.app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return null;
    }



    String token;
    long enterId;
    String param;

    public void setParam(String param) {
        this.param = param;
    }

    public void setParam(String token, long enterId) {
        this.token = token;
        this.enterId = enterId;
    }

    public void put(String k,String v){
        map.put(k,v);
    }
}
