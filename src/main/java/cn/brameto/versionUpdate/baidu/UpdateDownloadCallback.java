/*
 * Follows a download started from the update prompt. onStart opens a progress dialog that is
 * counted in MyCPCheckUpdateCallback.show. onPercent advances it and marks UpdateAgent as
 * downloading, and completion installs the package through the SDK. Failure and stop clear the
 * download flag and close the dialog; failure also shows a message dialog with one confirm button.
 */
package cn.brameto.versionUpdate.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.brameto.versionUpdate.UpdateAgent;
import cn.brameto.versionUpdate.UpdateConfig;
import cn.brameto.versionUpdate.dialog.AppDownloadProgressDialog;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.simba.autoupdatesdk.R;

/**
 * 百度sdk的下载回调方法实现类
 *
 */

public class UpdateDownloadCallback implements CPUpdateDownloadCallback {
    /**
     * Forced downloads get a progress dialog that cannot be cancelled.
     */
    public boolean isForceUpdate = false;
    AppDownloadProgressDialog progressDialog;
    Context context;
    public UpdateDownloadCallback(Context context,boolean isForceUpdate){
        this.context = context;
        this.isForceUpdate = isForceUpdate;
    }
    @Override
    public void onDownloadComplete(String s) {
        try {
            // Cleared before installing, so a new download can start even if the install throws.
            UpdateAgent.getInstance().setDownload(false);
            BDAutoUpdateSDK.cpUpdateInstall(UpdateConfig.mContext, s);
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            // Raised before the dialog exists, so no update prompt opens while it is up; the
            // dismiss listener lowers it again, including when completion, failure or stop close
            // the dialog.
            MyCPCheckUpdateCallback.show.addAndGet(1);
            progressDialog = new AppDownloadProgressDialog(context);
            progressDialog.isCancelableOnTouchOutside(!isForceUpdate);
            progressDialog.isCancelable(!isForceUpdate);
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
    public void onPercent(int percent, long rcvLen, long fileSize) {
        if(progressDialog != null){
            progressDialog.setProgress(percent);
        }
        // As with silent downloads, the download counts as running only after a report above zero.
        if(!UpdateAgent.getInstance().isDownLoading() && percent > 0){
            UpdateAgent.getInstance().setDownload(true);
        }
    }

    @Override
    public void onFail(Throwable throwable, String s) {
        UpdateAgent.getInstance().setDownload(false);
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        try {
            // The message dialog is shown after the flag is cleared and the progress dialog is
            // closed, so a retry from a later prompt starts a fresh download.
            final TextDialogBuilder builder = new TextDialogBuilder(context);
            builder.withMessageText("更新包下载失败,请检查网络设置或本机存储空间、权限").withButton1Text("确定")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            builder.dismiss();
                        }
                    }).setSystemBar(R.color.status_bar_gray).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        UpdateAgent.getInstance().setDownload(false);
    }
}
