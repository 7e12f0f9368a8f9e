/*
 * Hosts a downloadable HTML5 web app inside a main-screen tab, using the DCloud EntryProxy and SDK
 * runtime. The fragment arguments name the app, its zip URL and its version. Once storage
 * permission is granted, an unpacked app folder under the external-storage PlusApps directory is
 * started directly; if there is none, PlusAppLoad chooses between starting a copy and downloading
 * one. A download goes through FileLoader, the zip is unpacked on an IO thread, and the result is
 * started on the main thread. The reCheck flag marks a blocked or failed attempt, so that
 * reCheckAppRunning can retry from the permission step.
 */
package cn.calnotra.activitys.fragment.main;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.MainActivity;
import cn.calnotra.activitys.plusapp.PlusAppLoad;
import cn.calnotra.activitys.plusapp.SimbaPlusCoreListener;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.bean.CompanyBean;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.FileLoaderOptions;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.loader.listener.FileLoadingProgressListener;
import cn.calnotra.file.loader.listener.SimpleFileLoadStatusListener;
import cn.calnotra.im.com.AotImCom;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.ToastUtils;

import com.apkfuns.logutils.LogUtils;
import com.progress.animation.style.AVLoadingIndicatorView;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.util.ZipUtils;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class H5PlusFragment extends BaseMainFragment {
    public static final  String   TAG         = "H5PLUS";
    /**
     * Process-wide DCloud entry proxy, reused when one already exists; it receives this fragment's
     * resume, pause and destroy callbacks.
     */
    public               EntryProxy mEntryProxy;
    @BindView(R.id.content_frame)
    FrameLayout contentFrame;

    @BindView(R.id.layout_download)
    LinearLayout layoutDownload;
    public  String  appName = "";
    /**
     * The running web app. While it is non-null, createApp starts no second instance, and unZip
     * hands the restart to MainActivity.reCreateH5Plus instead.
     */
    public  IApp    app     = null;
    String appId;
    String urlType;
    public long enterId;

    public String token;

    /**
     * 缓冲进度
     **/
    @BindView(R.id.chatmessage_progressbar_he)
    AVLoadingIndicatorView mReceiveProgressBar;
    /**
     * 下载提示
     */
    @BindView(R.id.tv_down_load_progress)
    TextView                  downloadingTextView;
    String                    oldverson;
    String                    serviceVerson;
    Subscription              subscription;
    String                    zipUrl;
    String                    version;
    /**
     * Read from the "update" argument and checked only when an app folder already exists on disk.
     */
    boolean                   update = true;
    public FileLoaderOptions fileLoaderOptions = FileLoaderConfig.noticeOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_h5plus, container, false);
        initComponent(view);
        initEvent();
        // The proxy is initialised with a SimbaPlusCoreListener only when getInstnace finds none;
        // onCreate then runs in WEBAPP integrated mode in both cases.
        mEntryProxy = EntryProxy.getInstnace();
        if (mEntryProxy == null) {
            SimbaPlusCoreListener plusListener = new SimbaPlusCoreListener();
            mEntryProxy = EntryProxy.init(getActivity(), plusListener);
        }
        mEntryProxy.onCreate(getActivity(), savedInstanceState, SDK.IntegratedMode.WEBAPP, null);
        // Binding happens after initComponent, so this fragment's @BindView fields are usable from
        // onViewCreated onward.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void initComponent(View view) {
        super.initComponent(view);
        mH5PlusRbt.setChecked(true);
        fragmentid = 8;
        mHeaderView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web runtime is stopped when the fragment is destroyed, not when its view is.
        mEntryProxy.onStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        mEntryProxy.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mEntryProxy.onPause(getActivity());
    }

    /**
     * Builds the JSON string handed to the web app at start. It always holds the IM token and adds
     * enterId only when a default company is set, e.g. {"token":"abc","enterId":12}. On a
     * JSONException the trace is printed and whatever was already put is returned.
     */
    private String getInitArgs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AotImCom.getInstance().getToken());
            CompanyBean defaultCompany = GlobalVarData.getInstance().getDefaultCompany();
            if (GlobalVarData.getInstance().getDefaultCompany() != null) {
                jsonObject.put("enterId", defaultCompany.enterId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Does nothing when the fragment is detached and shows a toast when the path does not exist. A
     * new web app starts only while app is null, so later calls with another path have no effect.
     */
    public void createApp(final String url) {
        String initArgs = getInitArgs();
        if (getActivity() != null) {
            File file = new File(url);
            if (!file.exists()) {
                ToastUtils.display(getActivity(), "文件不存在");
            } else {
                if (app == null) {
                    app = SDK.startWebApp(
                            getActivity(),
                            url,
                            initArgs,
                            new IWebviewStateListener() {
                                @Override
                                public Object onCallBack(int pType, Object pArgs) {
                                    switch (pType) {
                                        // webview ready: attach the app's main view
                                        case -1:
                                            View mainView = ((IWebview) pArgs).obtainApp().obtainWebAppRootView()
                                                    .obtainMainView();
                                            // A view can have only one parent, so the main view is
                                            // detached from any earlier one before it is added at
                                            // index 0, beneath contentFrame's other children.
                                            if (mainView.getParent() != null) {
                                                ((ViewGroup) mainView.getParent()).removeView(mainView);
                                            }
                                            contentFrame.addView(mainView, 0);
                                            break;
                                        // Type 1 only makes the already attached main view
                                        // visible.
                                        case 1:
                                            app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                                            break;
                                    }
                                    return null;
                                }
                            },
                            (IOnCreateSplashView) getActivity());
                    // The status listener is attached only when startWebApp returned an app.
                    if (app != null) {
                        app.setIAppStatusListener(
                                new IApp.IAppStatusListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onPause(IApp arg0, IApp arg1) {
                                    }

                                    @Override
                                    public boolean onStop() {
                                        // When the app stops, its main view is taken out of
                                        // contentFrame; the false result goes back to the SDK.
                                        contentFrame.removeView(app.obtainWebAppRootView().obtainMainView());
                                        return false;
                                    }

                                    @Override
                                    public String onStoped(boolean isManual, String arg1) {
                                        return null;
                                    }
                                });
                    }
                }
            }
        }

    }

    public void initView() {
        mReceiveProgressBar = (AVLoadingIndicatorView) getView().findViewById(R.id.chatmessage_progressbar_he);
        downloadingTextView = (TextView) getView().findViewById(R.id.tv_down_load_progress);
    }

    public void initData() {
        appName = getArguments().getString("appName");
        urlType = getArguments().getString("urlType");
        appId = getArguments().getString("appId");
        zipUrl = getArguments().getString("url");
        version = getArguments().getString("verson");
        // Bundle.getBoolean yields false when the key is absent, so update is off unless it is
        // passed.
        update = getArguments().getBoolean("update");
        // The permission request drives all further loading.
        requestPermissions();
    }

    private void updateVersion() {

    }


    private void checkAppExists() {
        // PlusAppLoad reports its decision through the callback: startH5PlusApp runs the app at
        // the given path, and loadApp begins the download path.
        PlusAppLoad.checkAppExists(appId, version, zipUrl, new PlusAppLoad.ICheckAppListener() {
            @Override
            public void startH5PlusApp(String appFilePath) {
                startApp(appFilePath);
            }

            @Override
            public void loadApp() {
                showDownloadFileDialog();
            }
        });

    }

    protected void requestPermissions() {
        // The subscription is kept in a field, and the callback receives one combined result for
        // both storage permissions.
        subscription = new RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Expected app folder: <external
                            // storage>/<DEFAULT_BASE_PATH>/PlusApps/<appId>. For example, appId
                            // "crm" gives .../PlusApps/crm.
                            String filePaht = Environment.getExternalStorageDirectory() + "/" + SimbaConfiguration.DEFAULT_BASE_PATH
                                    + "/PlusApps/" + appId;
                            File file = new File(filePaht);
                            if (file.exists()) {
                                startApp(filePaht);
                                if (update) {
                                    updateVersion();
                                }
                            } else {
                                checkAppExists();
                            }

                        } else {
                            // A denial sets reCheck, so the next reCheckAppRunning call asks
                            // again.
                            reCheck = true;
                            PermissionUtil.showCommonPermissionDialog(getActivity());
                        }
                    }
                }, throwable -> throwable.printStackTrace());
    }

    boolean reCheck = false;

    public void showDownloadFileDialog() {
        // Without a network connection the attempt is only marked for retry and no download
        // starts.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.display(getActivity(), R.string.network_disconnect);
            reCheck = true;
        } else {
            downLoadZip(zipUrl, appId);
        }

    }

    /**
     * Receives zipUrl as urlType and stores the download as <appId>.zip. The status callback
     * either starts a fresh load and shows the spinner, unpacks a zip already on disk, or only
     * logs when no SD card is present, leaving the UI unchanged.
     */
    private void downLoadZip(final String urlType, final String appId) {
        FileLoader.getInstance().fileLoadStatusCallBack(fileLoaderOptions, urlType, appId + ".zip", new SimpleFileLoadStatusListener() {
            @Override
            public void onUnStart() {
                mReceiveProgressBar.setVisibility(View.VISIBLE);
                mReceiveProgressBar.show();
                // The inner listeners update downloadingTextView with progress and call unZip on
                // completion.
                FileLoader.getInstance().loadFile(null, 0, urlType, appId + ".zip", 0, new SimpleFileLoadingListener(), new SimpleFileLoadingProgressListener(), fileLoaderOptions);
            }

            @Override
            public void onAlreadyExists(String filePath) {
                unZip(filePath);
            }

            @Override
            public void onSdCardIsNotExist() {
                LogUtils.d("SD不可用");
            }
        });

    }

    /**
     * The download panel is hidden and the content frame shown before the app is created, so its
     * view is added to a visible container.
     */
    private void startApp(String filePaht) {
        layoutDownload.setVisibility(View.GONE);
        contentFrame.setVisibility(View.VISIBLE);
        createApp(filePaht);
    }

    /**
     * Unpacks on the IO scheduler and delivers the result on the main thread, registering the
     * subscription through addSubscribe. The zip must contain a top-level folder named appId. If
     * that folder is absent after unpacking, or unpacking throws, the stream ends with a
     * FileNotFoundException.
     */
    private void unZip(final String filePath) {
        addSubscribe(
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            File file = new File(filePath);
                            ZipUtils.upZipFile(file, Environment.getExternalStorageDirectory() + "/" + SimbaConfiguration.DEFAULT_BASE_PATH + "/PlusApps");
                            String zipFilePath = Environment.getExternalStorageDirectory() + "/" + SimbaConfiguration.DEFAULT_BASE_PATH + "/PlusApps/" + appId;
                            File file1 = new File(zipFilePath);
                            if (file1.exists()) {
                                subscriber.onNext(zipFilePath);
                                subscriber.onCompleted();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        subscriber.onError(new FileNotFoundException());
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(path -> {
                                    downloadingTextView.setText("安装完成,启动中");
                                    // With an app already running, createApp would ignore the new
                                    // path, so MainActivity rebuilds the fragment instead;
                                    // otherwise the unpacked folder is started here.
                                    if (app != null && getActivity() != null && getActivity() instanceof MainActivity) {
                                        MainActivity activity = (MainActivity) getActivity();
                                        activity.reCreateH5Plus();
                                    }else {
                                        startApp(path);
                                    }


                                }
                                , throwable -> {
                                    // A failure marks reCheck, so a later reCheckAppRunning call
                                    // retries.
                                    reCheck = true;
                                    ToastUtils.display(getActivity(), "应用下载失败");
                                }));
    }

    @Override
    protected void repeatClick() {
        super.repeatClick();
        requestPermissions();
    }

    public void reCheckAppRunning() {
        // The flag is cleared before retrying, so one call makes at most one retry; with no
        // recorded failure, updateVersion is called instead.
        if (reCheck) {
            reCheck = false;
            requestPermissions();
        } else {
            updateVersion();
        }
    }

    class SimpleFileLoadingProgressListener implements FileLoadingProgressListener {

        @Override
        public void onProgressUpdate(String source, View view, long current, long total) {
            // The percentage is truncated, e.g. 512 of 2048 bytes gives 25.
            int percent = (int) (current * 100.0 / total);
            downloadingTextView.setText("下载中..." + percent + "%");
        }
    }

    class SimpleFileLoadingListener implements FileLoadingListener {
        @Override
        public void onLoadingStarted(String url) {
            downloadingTextView.setText("正在下载");
        }

        @Override
        public void onLoadingFailed(String returnCode, String returnMsg) {
            // On failure the spinner is hidden and a retry is marked; downloadingTextView keeps
            // its last text.
            reCheck = true;
            mReceiveProgressBar.setVisibility(View.GONE);
            ToastUtils.display(getActivity(), "应用下载失败");
        }

        @Override
        public void onLoadingCancelled(String url) {
        }

        @Override
        public void onLoadingComplete(String fileUrl, String filePath) {
            downloadingTextView.setText("下载完成,安装中");
            // The downloaded file path goes straight to unZip, which also handles a zip that
            // already existed.
            unZip(filePath);
        }
    }

}
