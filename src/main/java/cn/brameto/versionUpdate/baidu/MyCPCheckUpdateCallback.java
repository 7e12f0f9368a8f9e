/*
 * Handles the result of a Baidu update check made for an interactive update. A package already on
 * disk is installed at once. Otherwise, after a one-day postpone check for automatic calls, an
 * available update opens a VersionUpdateDialog in forced or normal form. Its download button
 * either starts a download through UpdateDownloadCallback or shows the one already running in the
 * background. The static show counter is shared with the progress dialogs of
 * UpdateDownloadCallback and BaiduUpdateImpl, so no new prompt opens while any counted dialog is
 * up. When a listener is given, it hears hasUpdate or noHasUpdate on most paths.
 */
package cn.brameto.versionUpdate.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.brameto.versionUpdate.UpdateAgent;
import cn.brameto.versionUpdate.dialog.VersionUpdateDialog;
import cn.brameto.versionUpdate.listener.UpdateListener;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.white.progressview.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 百度sdk检查更新的回调实现
 *
 */

public class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

    private final static String TAG = MyCPCheckUpdateCallback.class.getName();
    private boolean isForceUpdate;
    private String changeLog;
    private static long preTiem ;
    /**
     * Number of counted dialogs currently open: each show adds 1 and its dismiss listener
     * subtracts 1, and a new prompt is built only at 0. It is static, so it spans all callback
     * instances.
     */
    public static AtomicInteger show = new AtomicInteger(0);
    private VersionUpdateDialog dialog;
    /**
     * Key for the postpone timestamp: UpdateAgent.newVersion, or the server's version name when
     * that is empty.
     */
    String version;
    public Context context;
    /**
     * When true, the check skips both one-day postpone tests and, if a background download is
     * running, gets a toast instead of a prompt.
     */
    boolean manual;
    public UpdateListener updateListener;
    public MyCPCheckUpdateCallback(UpdateListener updateListener, Context context, boolean isForceUpdate,boolean manual) {
        this.updateListener = updateListener;
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.manual = manual;

    }
    public MyCPCheckUpdateCallback(UpdateListener updateListener, Context context, boolean isForceUpdate,String lodeLog,boolean manual) {
        this.updateListener = updateListener;
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.changeLog = lodeLog;
        this.manual = manual;

    }
    /**
     * Leaves changeLog null, so the server's change log is used, and leaves isForceUpdate and
     * manual false.
     */
    public MyCPCheckUpdateCallback(UpdateListener updateListener,Context context) {
        this.updateListener = updateListener;
        this.context = context;

    }

    @Override
    public synchronized void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
        try {
        // The instance lock and the class lock are both held, so results from different callback
        // instances are handled one at a time, and the read of show is never separated from its
        // increment by another result.
        synchronized (MyCPCheckUpdateCallback.class) {
            // A downloaded package is installed with no dialog and no postpone check.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                Log.i(TAG, "\n install info: " + infoForInstall.getAppSName() +
                        ", \nverion=" + infoForInstall.getAppVersionName() + ", \nchange log=" + infoForInstall.getAppChangeLog());
                Log.i(TAG, "\n we can install the apk java.lang.Stringfile in: " + infoForInstall.getInstallPath());
                BDAutoUpdateSDK.cpUpdateInstall(context, infoForInstall.getInstallPath());
                if (updateListener != null) {
                    updateListener.hasUpdate(null);
                }

            } else {


                // Automatic, non-forced checks stop here with no listener call if the time stored
                // under UpdateAgent.newVersion is under a day old; for example, a "later" click 3
                // hours earlier returns.
                if(! isForceUpdate && !manual && System.currentTimeMillis()-Utils.getInterval(context,UpdateAgent.newVersion,0)<24 * 60 * 60 * 1000 ){
                    return ;
                }

                if (info != null) {

                    Log.e("11", "有新的版本更新" + show.get() + "," + (System.currentTimeMillis() - preTiem > 5 * 60 * 1000));
                    if (show.get() == 0 ) {
                        try {
                            if (updateListener != null) {
                                // The listener is told before the display choice is made, so it
                                // hears hasUpdate even on the toast path and the not-yet-due path.
                                updateListener.hasUpdate(null);
                            }

                            // The Handler posts the toast to the looper of the current thread, so
                            // this path needs one.
                            if (UpdateAgent.getInstance().isDownLoading() && !isForceUpdate && manual) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "后台已在下载更新，请稍后", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Counted as soon as a prompt is built; the dismiss listener
                                // lowers it, and the not-yet-due branch below resets it to 0
                                // because that dialog is never shown.
                                show.addAndGet(1);
                                preTiem = System.currentTimeMillis();
                                dialog = new VersionUpdateDialog(context);
                                dialog.setVersion(info.getAppVersionName());

                                // A change log passed by the caller replaces the server's text,
                                // which is parsed as HTML.
                                if(!TextUtils.isEmpty(changeLog)){
                                    dialog.setDesc(changeLog);
                                }else{
                                    dialog.setDesc(Html.fromHtml(info.getAppChangeLog()));
                                }


                                version = UpdateAgent.newVersion;
                                if (TextUtils.isEmpty(version)){
                                    version = info.getAppVersionName();

                                }

                                // A forced prompt cannot be cancelled and offers only the download
                                // button; if a download is already running, the click closes the
                                // prompt and shows a toast instead of starting a second download.
                                if (isForceUpdate) {
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.setTitle("强制更新");
                                    dialog.setFoceText("本次升级涉及重要更新，需在升级后使用");
                                    dialog.setButText2("下载更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.setCancelable(false);
                                            if (UpdateAgent.getInstance().isDownLoading()) {
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(context, "后台已在下载更新，请稍后", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            } else {
                                                BDAutoUpdateSDK.cpUpdateDownload(context, info, new UpdateDownloadCallback(context, isForceUpdate));
                                            }
                                        }
                                    });
                                } else {


                                    // A normal prompt appears when the check is manual or when at
                                    // least a day has passed since the time stored under version;
                                    // for example, 25 hours gives 90,000,000 ms, which is at least
                                    // 86,400,000 ms, so the prompt shows.
                                    if(manual ||  System.currentTimeMillis()-Utils.getInterval(context,version,0)>=24 * 60 * 60 * 1000 ){
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setCancelable(false);
                                        dialog.setTitle("新版本更新");
                                        dialog.setButText1("稍后", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                // Storing the current time under version hides this
                                                // prompt from automatic checks for the next 24
                                                // hours.
                                                Utils.setInterval(context, version, System.currentTimeMillis());
                                            }
                                        });
                                        dialog.setButText2("下载更新", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();

                                                // While a background download runs, the click opens
                                                // a progress dialog at the last silent percent
                                                // instead of starting another download.
                                                if (UpdateAgent.getInstance().isDownLoading()) {
                                                    UpdateAgent.getInstance().showDownloadDialog(context,isForceUpdate,UpdateAgent.getInstance().getSilenceDownloadPercent());
                                                } else {
                                                    BDAutoUpdateSDK.cpUpdateDownload(context, info, new UpdateDownloadCallback(context, isForceUpdate));
                                                }
                                            }
                                        });
                                    }else{
                                        show.set(0);
                                        return;
                                    }
                                }

                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        show.addAndGet(-1);
                                    }
                                });

                                dialog.superShow();
                            }
                        } catch (Exception except) {
                            except.printStackTrace();
                            // Any failure while building the prompt resets the counter, so later
                            // checks can still show one.
                            show.set(0);
                        }
                    }else{
                        if (updateListener != null) {
                            updateListener.hasUpdate(null);
                        }
                        Log.e("11", "对话框已经弹出来了");
                    }



                }  else {
                    if (updateListener != null) {
                        updateListener.noHasUpdate();
                    }

                    Log.i(TAG, "\n no update.");
                }
            }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Divides by 1,048,576 and keeps two decimals; for example, 1,572,864 bytes gives "1.50MB".
     */
    private String byteToMb(long fileSize){
        float size = (float)  fileSize/(1024*1024);
        return  String.format("%.2fMB",size);
    }
}
