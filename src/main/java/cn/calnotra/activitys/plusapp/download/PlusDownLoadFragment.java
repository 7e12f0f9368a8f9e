/*
 * Downloads, verifies and installs a zipped web app, then launches it. After the view is created
 * it reads its arguments, asks for storage permissions, and asks PlusAppLoad whether this app id
 * and version are already present. If so, the app starts at once; otherwise the zip is fetched, or
 * reused from disk. Each file passes an MD5 check that can trigger re-downloads, then is extracted
 * on an IO thread into a PlusApps folder under external storage. Launch hands the app path, name,
 * param and any query string to OncePlusActivity and closes the host activity.
 */
package cn.calnotra.activitys.plusapp.download;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.fragment.SupportBaseFragment;
import cn.calnotra.activitys.plusapp.OncePlusActivity;
import cn.calnotra.activitys.plusapp.PlusAppLoad;
import cn.calnotra.activitys.plusapp.utils.FileUtils;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.file.loader.FileLoader;
import cn.calnotra.file.loader.FileLoaderOptions;
import cn.calnotra.file.loader.listener.FileLoadingListener;
import cn.calnotra.file.loader.listener.FileLoadingProgressListener;
import cn.calnotra.file.loader.listener.SimpleFileLoadStatusListener;
import cn.calnotra.util.MD5Util;
import cn.calnotra.util.NetWorkUtils;
import cn.calnotra.util.PermissionUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import com.progress.animation.style.AVLoadingIndicatorView;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.dcloud.common.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlusDownLoadFragment extends SupportBaseFragment {
    public static final int CANCEL = 3;

    public static final int SDNONTEXIST = 4;

    AVLoadingIndicatorView mReceiveProgressBar;

    AtomicInteger status = new AtomicInteger();

    /**
     * Shared options from FileLoaderConfig, used both for the status lookup and for the actual
     * download.
     */
    public FileLoaderOptions fileLoaderOptions = FileLoaderConfig.noticeOptions;

    TextView downloadingTextView;
    String urlType;
    String appName;
    String appId;
    String zipUrl;
    String version;
    String param;
    Subscription subscription;

    String md5;
    /**
     * Counts MD5 mismatches that led to a fresh download; checkMd5 stops retrying once it reaches
     * 3.
     */
    int retry = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plusdownload, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // initView runs first so the listeners that initData eventually triggers find the progress
        // views already set.
        initData();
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
        param = getArguments().getString("param");
        md5 = getArguments().getString("md5");
        // With no separate "url" argument, urlType itself serves as the zip URL; this is the case
        // when the host activity could not read urlType as JSON.
        if (TextUtil.isEmpty(zipUrl)) {
            zipUrl = urlType;
        }
        requestPermissions();
    }


    protected void requestPermissions() {
        // The subscription is kept in a field; if permission is denied, a common permission dialog
        // is shown and nothing is downloaded.
        subscription = new RxPermissions(getActivity())
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            checkAppExists();
                        } else {
                            PermissionUtil.showCommonPermissionDialog(getActivity());
                        }
                    }
                }, throwable -> {

                });

    }

    private void checkAppExists() {
        PlusAppLoad.checkAppExists(appId, version, zipUrl, new PlusAppLoad.ICheckAppListener() {
            @Override
            public void startH5PlusApp(String appUrl) {
                startApp(appUrl);
            }

            @Override
            public void loadApp() {
                showDownloadFileDialog();
            }
        });

    }

    public void showDownloadFileDialog() {

        // Without network a toast is shown and the flow stops here, leaving the screen open.
        if (!NetWorkUtils.isAvailable(getActivity())) {
            ToastUtils.display(getActivity(), R.string.network_disconnect);
        } else {
            downLoadZip(zipUrl, appId);
        }
    }

    private void downLoadZip(final String zipUrl, final String appId) {
        // Status is looked up under the file name appId + ".zip", so a zip left by an earlier run
        // is reused through onAlreadyExists instead of being fetched again.
        FileLoader.getInstance().fileLoadStatusCallBack(fileLoaderOptions, zipUrl, appId + ".zip", new SimpleFileLoadStatusListener() {
            @Override
            public void onUnStart() {
                mReceiveProgressBar.setVisibility(View.VISIBLE);
                mReceiveProgressBar.show();
                String downUrl;
                int start = zipUrl.indexOf("?");
                if (start != -1) {
                    downUrl = zipUrl.substring(0, start);
                } else {
                    downUrl = zipUrl;
                }
                FileLoader.getInstance().loadFile(null, 0, downUrl, appId + ".zip", 0, new SimpleFileLoadingListener(), new SimpleFileLoadingProgressListener(), fileLoaderOptions);
            }

            @Override
            public void onAlreadyExists(String filePath) {
                mReceiveProgressBar.setVisibility(View.VISIBLE);
                mReceiveProgressBar.show();
                // An existing file skips the download but still goes through the MD5 check, so a
                // mismatching file leads to a re-download.
                checkMd5(filePath);
            }

            @Override
            public void onSdCardIsNotExist() {

            }
        });
    }

    private void startApp(String appUrl) {
        Intent plusapp = new Intent(getActivity(), OncePlusActivity.class);
        plusapp.putExtra("appUrl", appUrl);
        plusapp.putExtra("appName", appName);
        plusapp.putExtra("param", param);
        if (zipUrl.indexOf("?") != -1) {
            String data = zipUrl.substring(zipUrl.indexOf("?") + 1);
            plusapp.putExtra("data", data);
        }
        startActivity(plusapp);
        getActivity().finish();
    }

    class SimpleFileLoadingListener implements FileLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri) {
            downloadingTextView.setText("正在下载");
        }

        @Override
        public void onLoadingFailed(String imageUri, String failReason) {
            mReceiveProgressBar.setVisibility(View.INVISIBLE);
            downloadingTextView.setText("下载失败!");
        }

        @Override
        public void onLoadingComplete(String imageUri, String fileUri) {
            downloadingTextView.setText("下载完成,安装中");
            checkMd5(fileUri);

        }

        @Override
        public void onLoadingCancelled(String imageUri) {

        }
    }

    class SimpleFileLoadingProgressListener implements FileLoadingProgressListener {
        @Override
        public void onProgressUpdate(String imageUri, View view, long current, long total) {
            // Example: 512 of 2048 bytes gives 512 * 100.00 / 2048 = 25, shown with the "%"
            // suffix.
            int progress = (int) (current * 100.00 / total);
            downloadingTextView.setText("下载中..." + progress + "%");
        }
    }

    void checkMd5(String fileUri) {
        try {
            // A null or empty md5 skips verification and installs the file as is.
            if (md5 != null && !md5.equals("")) {
                if (md5 != null && md5.equals(MD5Util.getFileMD5String(new File(fileUri)))) {
                    unZip(fileUri);
                } else {
                    // On a mismatch the file is deleted and downloaded again while retry is 0, 1
                    // or 2, so at most three re-downloads follow the first attempt; the fourth
                    // mismatch deletes the file and shows the failure text. retry is incremented
                    // even when showDownloadFileDialog stops for lack of network.
                    if (retry < 3) {
                        // MD5校验失败删除文件并下载
                        File file = new File(fileUri);
                        FileUtils.deleteFile(file);
                        showDownloadFileDialog();
                        retry++;
                    } else {
                        FileUtils.deleteFile(new File(fileUri));
                        mReceiveProgressBar.setVisibility(View.INVISIBLE);
                        downloadingTextView.setText("下载失败!");
                    }

                }
            } else {
                unZip(fileUri);
            }
        } catch (IOException e) {
            // An IOException while hashing is only logged; no text or progress change follows.
            e.printStackTrace();
        }
    }

    private void unZip(String fileUri) {
        // Extraction errors are caught inside and emitted as "FAIL", so the success handler sees
        // both outcomes and the error handler covers only failures outside that try.
        addSubscribe(Observable.create(subscriber -> {
            try {
                File file = new File(fileUri);
                ZipUtils.upZipFile(file, Environment.getExternalStorageDirectory() + "/" + SimbaConfiguration.DEFAULT_BASE_PATH + "/" + "PlusApps");
                subscriber.onNext("OK");
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onNext("FAIL");
            }
            subscriber.onCompleted();

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            if (s != null && "OK".equals(s)) {
                downloadingTextView.setText("安装完成,启动中");
                // The launch path is the extraction folder plus appId, so the app's files are
                // expected under PlusApps/appId after extraction.
                startApp(Environment.getExternalStorageDirectory() + "/" + SimbaConfiguration.DEFAULT_BASE_PATH + "/" + "PlusApps" + "/" + appId);
            } else {
                downloadingTextView.setText("启动失败");
                getActivity().finish();
            }

        }, throwable -> {
            throwable.printStackTrace();
            // Null checks guard against the view or activity being gone by the time the error
            // arrives.
            if (downloadingTextView != null) {
                downloadingTextView.setText("启动失败");
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }));
    }


}
