/*
 * Base activity for the file explorer screens, adding a header-button popup that lists the chosen
 * files and the step that starts uploading them to a shared space. Pressing the right header
 * button builds a PopupWindow once, holding a ChooseFileEditAdapter over FileManager's chosen
 * files, and drops it below the button. uploadShareFile stamps every chosen file with the clan and
 * folder ids from the intent, queues an upload for each file not already uploading, clears the
 * FileManager, opens UploadFilesActivity and finishes with result code 2. Each upload's listener
 * moves its file from the chosen list to the uploading list once the upload is prepared, and takes
 * it out of the uploading list on success, failure or cancel.
 */
package cn.calnotra.activitys.fileexplorer;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.application.EventConstant;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.file.upload.FileUpload;
import cn.calnotra.file.upload.FileUploadData;
import cn.calnotra.file.upload.ShareSpaceFileData;
import cn.calnotra.file.upload.UploadFilesActivity;
import cn.calnotra.file.upload.listener.FileUploadListener;
import cn.calnotra.util.ActivityUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileBaseActivity extends SimbaHeaderActivity {

    private ListView listView;
    private PopupWindow mPopupWindow;
    private View contentView;

    /**
     * Posts to the UI thread, so it can be called from background upload callbacks.
     */
    protected void showToast(final int strId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FileBaseActivity.this, FileBaseActivity.this.getString(strId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示右上角按钮
     */
    public boolean showBtnRight() {
        //设置右上角按钮可见
        if (mRightBtn != null){
            mRightBtn.setVisibility(View.VISIBLE);
        }
        // The return value reports the button's new visibility: true here, false from
        // hideBtnRight.
        return true;
    }

    public boolean hideBtnRight() {
        //隐藏右上角按钮并关闭弹窗
        if (mRightBtn != null){
            mRightBtn.setVisibility(View.INVISIBLE);
        }
        // Hiding the button also closes an open popup, so the popup is not left hanging without
        // its anchor.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        return false;
    }

    /**
     * 右上角点击
     */
    public void onRightClick(View v) {
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        showPopwindow(mRightBtn);
    }

    private void showPopwindow(View parent) {
        // The popup, its list and its adapter are created only on the first click and reused
        // afterwards.
        if (mPopupWindow == null) {
            contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_item, null);
            listView = (ListView) contentView.findViewById(R.id.lv_content);
            ChooseFileEditAdapter adapter = new ChooseFileEditAdapter(this,FileManager.getInstance());
            listView.setAdapter(adapter);
            mPopupWindow = new PopupWindow(contentView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that outside touches can dismiss the popup.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);//设置点击外部区域可以取消
        }
        // 设置PopupWindow可获取焦点
        mPopupWindow.setFocusable(true);
        // The popup is shifted right by a sixteenth of the screen width, e.g. 67 px on a 1080 px
        // wide display.
        int xPos = getWindowManager().getDefaultDisplay().getWidth() / 16;
        // 显示PopupWindow，其中：
        // 第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
        mPopupWindow.showAsDropDown(parent, xPos, 0);
    }

    protected void setWindowBackgroup(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        lp.dimAmount = bgAlpha;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.verticalMargin = 0;
        lp.horizontalMargin = 0;
        // Full opacity (1) removes the dim-behind flag; any other value adds it.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * 上传共享文件
     */
    public void uploadShareFile() {

        // A missing extra falls back to 0 for both ids.
        long clan_id = this.getIntent().getLongExtra("clan_id", 0);
        long fold_id = this.getIntent().getLongExtra("f_id", 0);
        FileManager fileManager = FileManager.getInstance();
        for (TFile file : fileManager.getChoosedFiles()) {
            file.setClan_id(clan_id);
            file.setFold_id(fold_id);
        }

        // The loop runs over a copy because onPepareFileUpload removes files from the chosen list,
        // and that must not disturb this iteration.
        List<TFile> chooseFiles = new ArrayList<TFile>(FileManager.getInstance().getChoosedFiles());
        ShareSpaceFileData shareSpaceFileData;
        boolean isUpload = false;
        for (TFile file : chooseFiles) {

            //正在上传的文件不再重复上传
            if (!file.isUpLoading) {
                if (!isUpload) {
                    isUpload = true;
                }
                // The upload is added to the share queue only when FileUpload returns data for it,
                // and the file is attached to that data first.
                shareSpaceFileData = FileUpload.getInstance().uploadShareSpaceFile(clan_id, fold_id, file.getFilePath(), getFileUploadListener(file));
                if (shareSpaceFileData != null) {
                    shareSpaceFileData.setBxFile(file);
                    ShareFileUploadQuene.getInstance().add(shareSpaceFileData);
                }
            }

        }
        // The chosen list is cleared right after queueing, whether or not each upload was
        // accepted.
        FileManager.getInstance().clear();
        ActivityUtil.toActivity(this, UploadFilesActivity.class);
        this.setResult(2);
        finish();
    }

    public static FileUploadListener getFileUploadListener(final TFile file) {
        // The listener captures the file and the FileManager singleton, so its callbacks update
        // the shared lists, not any one activity.
        final FileManager fileManager=FileManager.getInstance();
        FileUploadListener listener = new FileUploadListener() {
            @Override
            public void transferred(long num, long fileSize) {

            }

            @Override
            public void onUploadSuccee(FileUploadData fileUploadInfo) {
                removeUploadFile(file);
            }

            @Override
            public void onUploadFail(FileUploadData fileUploadInfo, int code) {
                // The server's error message is shown when present; otherwise a generic failure
                // text is shown.
                if (!TextUtil.isEmpty(fileUploadInfo.uploadErrorMsg)) {
                    ToastUtils.display(SimbaApplication.mContext, fileUploadInfo.uploadErrorMsg);
                } else {
                    ToastUtils.display(SimbaApplication.mContext, "文件上传失败");
                }
                removeUploadFile(file);
            }

            @Override
            public void onPepareFileUpload(FileUploadData fileUploadInfo) {
                // Marking the file as uploading makes a later uploadShareFile call skip it;
                // FILE_CLICK asks the edit area to redraw without it.
                file.isUpLoading = true;
                fileManager.getUpdatingFiles().add(file);
                fileManager.getChoosedFiles().remove(file);

                //刷新编辑区
                EventBus.getDefault().post(EventConstant.EventUploadFile.FILE_CLICK);
            }

            @Override
            public void onCancelUpload(FileUploadData fileUploadInfo) {
                removeUploadFile(file);
            }

            @Override
            public void onFileRepeatedUpload() {
            }
        };

        return listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the file from the uploading list; the emptiness check that follows does nothing.
     */
    private static void removeUploadFile(TFile file) {
        FileManager.getInstance().getUpdatingFiles().remove(file);
        if (FileManager.getInstance().getUpdatingFiles().isEmpty()) {
        }
    }
}
