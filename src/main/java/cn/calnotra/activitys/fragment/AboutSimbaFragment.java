/*
 * Shows the app's version name and, when one is stored, an engine version string, and drives the
 * version-update flow. On view creation it either runs a forced update once, when the new-version
 * guide flag is set, or asks the update agent to check and sets the update label's text and
 * enabled state from the result. A click on the update label shows a progress dialog, marks the
 * check as manual and sends a latest-version request. When a sticky VersionUpdateEvent arrives on
 * the main thread, the agent's update runs with that manual flag. The update callbacks in the
 * event handler and in updateVersion, and onDestroy, all dismiss the one shared dialog field.
 */
package cn.calnotra.activitys.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.event.VersionUpdateEvent;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.util.PackUtils;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;
import cn.calnotra.util.VersionReadSharePrefsUtil;
import cn.brameto.versionUpdate.UpdateAgent;
import cn.brameto.versionUpdate.listener.UpdateListener;
import cn.brameto.versionUpdate.module.AppBean;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pro.simba.domain.interactor.config.subscriber.GetLatestSubscriber;
import pro.simba.imsdk.request.service.configservice.GetLatestVersionRequest;

import rx.functions.Action1;

/**
 *
 * @description 关于我们
 *
 */
public class AboutSimbaFragment extends SimbaBaseFragment{

    protected TextView mVersionText;
    protected TextView mSiphoneVerTv;
    protected TextView mUpdateTv;
    /**
     * Starts false and is set true on the first click; nothing resets it, so every later event
     * handled by this fragment is passed to the agent as manual.
     */
    protected boolean isManual = false;

    protected Dialog mDialog;
    /**
     * Overwritten by each newInstance call, so it holds the most recently created fragment.
     */
    public static AboutSimbaFragment instance = null;
    public static AboutSimbaFragment newInstance() {
        instance = new AboutSimbaFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container,false);
        initComponent(view);
        initEvent();
        return view;
    }
    @Override
    protected void initComponentValue() {
        super.initComponentValue();
    }

    @Override
    protected void initComponent(View view)
    {
        super.initComponent(view);
        mVersionText = (TextView) view.findViewById(R.id.about_text_version);
        mSiphoneVerTv = (TextView) view.findViewById(R.id.about_text_siphone_ver);
        mUpdateTv = (TextView)view.findViewById(R.id.about_tv_update);
        mVersionText.setText(String.format("%s", PackUtils.getVersionName(getActivity())));

        //SAVEngine版本
        final String verionNumber = getActivity().getSharedPreferences("siphone_info", Context.MODE_PRIVATE).getString("siphone_ver", "");
        // The key defaults to an empty string, so a missing or empty engine version hides the
        // label; a stored value of 1.2 shows as "(SAVEngine 1.2)".
        if(TextUtils.isEmpty(verionNumber)){
            mSiphoneVerTv.setVisibility(View.GONE);
        } else {
            mSiphoneVerTv.setVisibility(View.VISIBLE);
            mSiphoneVerTv.setText("(SAVEngine " + verionNumber + ")");
        }

        // The flag is cleared before anything else, so this branch runs only once until something
        // sets the flag again.
        if(VersionReadSharePrefsUtil.isShowNewVersionGuid()){
            VersionReadSharePrefsUtil.setShowNewVersionGuid(false);
            EventBus.getDefault().post(4098);
            updateVersion();
        } else {
            UpdateAgent.getInstance().check(new UpdateListener() {
                @Override
                public void hasUpdate(AppBean appBean) {
                    if (mUpdateTv != null) {
                        mUpdateTv.setEnabled(true);
                        mUpdateTv.setText(getResources().getString(R.string.check_the_version_update));
                    }
                }

                @Override
                public void noHasUpdate() {
                    if (mUpdateTv != null) {
                        // Disabling the label on no update means the manual check below cannot be
                        // started from it.
                        mUpdateTv.setText("已是最新版本");
                        mUpdateTv.setEnabled(false);
                    }
                }

                @Override
                public void updateFail(int code, String err) {
                    if (mUpdateTv != null) {
                        mUpdateTv.setEnabled(true);
                        mUpdateTv.setText(getResources().getString(R.string.check_the_version_update));
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        // throttleFirst passes only the first click in each one-second window. Errors from the
        // click stream are only printed.
        RxView.clicks(mUpdateTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mDialog = new ProgressDialogBuilder(getActivity(),R.color.status_bar_gray);
                mDialog.show();
                isManual = true;
                //检测版本
                String versionCode = PackUtils.getVersionName(getActivity());
                // The current version name is sent as the request's version code, and the same
                // value is given to the subscriber that handles the reply.
                GetLatestSubscriber subscriber = new GetLatestSubscriber(versionCode);
                addSubscribe(new GetLatestVersionRequest().getLatestVersion(versionCode).subscribe(subscriber));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * With sticky set, an event posted before this fragment registered is still delivered.
     * EventBus hands events to higher-priority subscribers on the same thread first.
     */
    @Subscribe(priority=1,sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VersionUpdateEvent event){
        UpdateAgent.getInstance().update(getActivity(), new UpdateListener() {
                    @Override
                    public void hasUpdate(AppBean appBean) {
                        dismissDialog();
                    }
                    @Override
                    public void noHasUpdate() {
                        dismissDialog();
                        ToastUtils.display(getActivity(), "当前已是最新版!");
                    }
                    @Override
                    public void updateFail(int code, String err) {
                        dismissDialog();
                        // The error toast is skipped when the message is empty or the fragment is
                        // no longer attached to an activity.
                        if (!TextUtil.isEmpty(err)&&getActivity()!=null){
                            ToastUtils.display(getActivity(), err);
                        }
                    }
                },GlobalVarData.getInstance().getVersionChangeLog(),isManual);
    }

    /**
     * 显示进度框并执行版本更新
     */
    private void updateVersion(){
        mDialog = new ProgressDialogBuilder(getActivity(),R.color.status_bar_gray);
        mDialog.show();
        // Passes the force-update flag and the change log, and always passes manual as false. Each
        // outcome only closes the dialog, with no toast.
        UpdateAgent.getInstance().update(getActivity(), new UpdateListener() {
            @Override
            public void hasUpdate(AppBean appBean) {
                dismissDialog();
            }
            @Override
            public void noHasUpdate() {
                dismissDialog();
            }
            @Override
            public void updateFail(int code, String err) {
                dismissDialog();
            }
        },GlobalVarData.getInstance().isFoceUpdate(),GlobalVarData.getInstance().getVersionChangeLog(),false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open so it does not outlive the fragment.
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        // mDialog stays null until a click or the guide path creates a dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
