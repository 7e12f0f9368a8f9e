/*
 * Implements the upgrade contract on top of the Baidu auto-update SDK, and every SDK call in it
 * uses UpdateConfig.mContext rather than the activity passed in. check only reports whether the
 * server returned anything. update hands the result to MyCPCheckUpdateCallback, which drives the
 * prompt dialogs. silenceUpdateAction installs a package that is already on disk, or downloads one
 * without prompting. The progress dialog from showDialog is shared with the silent download
 * callbacks, which advance it and dismiss it, and it is counted in MyCPCheckUpdateCallback.show so
 * that no update prompt opens while it is visible.
 */
package cn.brameto.versionUpdate.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.brameto.versionUpdate.AppVersionUpdate;
import cn.brameto.versionUpdate.UpdateAgent;
import cn.brameto.versionUpdate.UpdateConfig;
import cn.brameto.versionUpdate.dialog.AppDownloadProgressDialog;
import cn.brameto.versionUpdate.listener.UpdateListener;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.white.progressview.Utils;

/**
 * 重写百度sdk自动升级
 *
 */

public class BaiduUpdateImpl implements  AppVersionUpdate{

    /**
     * Null until showDialog runs; the silent download callbacks check for null and otherwise push
     * progress into it and close it.
     */
    private AppDownloadProgressDialog progressDialog;

    @Override
    public void showDialog(Context context,boolean isForceUpdate,int percent) {
        try {
            // Raised before the dialog is built and lowered only by the dismiss listener below, so
            // while this dialog is open the count is nonzero and MyCPCheckUpdateCallback opens no
            // new prompt.
            MyCPCheckUpdateCallback.show.addAndGet(1);
            progressDialog = new AppDownloadProgressDialog(context);
            // Both cancel options are turned off for a forced update and on otherwise.
            progressDialog.isCancelableOnTouchOutside(! isForceUpdate);
            progressDialog.isCancelable(! isForceUpdate);
            // Starts at the percent the silent download last reported, so a dialog opened partway
            // through shows the current progress.
            progressDialog.setProgress(percent);
            progressDialog.show();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MyCPCheckUpdateCallback.show.addAndGet(-1);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void update(Activity activity, UpdateListener updateListener, boolean isForceUpdate, String lodeLog, boolean manual) {
        try {
            // Nothing is decided here: the callback receives the check result and chooses between
            // install, prompt, toast or no-update.
            BDAutoUpdateSDK.cpUpdateCheck(UpdateConfig.mContext, new MyCPCheckUpdateCallback(updateListener,activity,isForceUpdate,lodeLog,manual));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void silenceUpdateAction(Activity activity)
    {
        try {
            // Skips the run when less than 86,400,000 ms (one day) has passed since the time
            // stored under UpdateAgent.newVersion. The default 0 makes a missing entry count as
            // long past; for example, a value stored 30 hours earlier lets the check proceed.
            if (System.currentTimeMillis() - Utils.getInterval(activity, UpdateAgent.newVersion, 0) < 24 * 60 * 60 * 1000) {
                return;
            }

            BDAutoUpdateSDK.cpUpdateCheck(UpdateConfig.mContext, new CPCheckUpdateCallback() {
                @Override
                public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
                    if (info != null || infoForInstall != null) {
                        // A package already downloaded takes priority over a new download, and an
                        // install failure is swallowed.
                        if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())){
                            try {
                                BDAutoUpdateSDK.cpUpdateInstall(UpdateConfig.mContext, infoForInstall.getInstallPath());
                            }catch (Exception e){
                            }

                        } else if (info != null){
                            BDAutoUpdateSDK.cpUpdateDownload(UpdateConfig.mContext, info, new CPUpdateDownloadCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onPercent(int percent, long rcvLen, long fileSize) {
                                    // The percent is stored even when no dialog is open, so a
                                    // later showDialog can start from it.
                                    UpdateAgent.getInstance().setSilenceDownloadPercent(percent);
                                    if(progressDialog != null){
                                        progressDialog.setProgress(percent);
                                    }
                                    // The download counts as running from its first report above
                                    // zero; until then a manual download click starts a download
                                    // of its own.
                                    if(!UpdateAgent.getInstance().isDownLoading() && percent > 0){
                                        UpdateAgent.getInstance().setDownload(true);
                                    }
                                }

                                @Override
                                public void onDownloadComplete(String s) {
                                    // Cleared before installing, so the flag is off even if the
                                    // install throws.
                                    UpdateAgent.getInstance().setDownload(false);
                                    try {
                                        BDAutoUpdateSDK.cpUpdateInstall(UpdateConfig.mContext, s);
                                        if(progressDialog != null){
                                            progressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(Throwable throwable, String s) {
                                    UpdateAgent.getInstance().setDownload(false);
                                    if(progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onStop() {
                                    UpdateAgent.getInstance().setDownload(false);
                                    if(progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void check(UpdateListener updateListener) {
        BDAutoUpdateSDK.cpUpdateCheck(UpdateConfig.mContext, new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
                if (info == null && infoForInstall == null){
                    if(updateListener != null){
                        updateListener.noHasUpdate();
                    }
                }else {
                    if(updateListener != null){
                        updateListener.hasUpdate(null);
                    }
                }
            }
        });
    }
}
