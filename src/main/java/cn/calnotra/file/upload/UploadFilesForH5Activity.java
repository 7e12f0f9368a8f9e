/*
 * A screen for H5 file uploads, reached when a file is picked from an H5 page, that lists the
 * items held by a FileUploadForH5Adapter. The header's left area, relabelled "完成", finishes the
 * upload. It first refuses while any item is still uploading. Otherwise it turns the successful
 * items into a JSON array of fileName/urlUpload objects and posts it on the default EventBus. The
 * right button, "取消", closes the screen at once when nothing is uploading. When something is, it
 * asks first and then cancels the task of every listed item. System back and swipe-back are
 * disabled, so the two header buttons are the only way out.
 */
package cn.calnotra.file.upload;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.dialog.custom.TextDialogBuilder;
import cn.calnotra.util.TextUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传界面(H5上传文件选择文件跳这里)
 */
public class UploadFilesForH5Activity extends SimbaHeaderActivity {


    private ListView mListView;
    FileUploadForH5Adapter mAdpater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadfiles);

        initComponent();
        initEvent();
        setTitle("文件上传");

        // Swipe-back is turned off together with the back key, so users cannot bypass the
        // upload-state checks in the header listeners.
        setSwipeBackEnable(false);
    }

    /**
     * Swallows the back key without calling super, so the activity stays open.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        // The back text becomes "完成" because initEvent rebinds the left header area to the finish
        // listener instead of a plain close.
        mBackText.setText("完成");

        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText("取消");

        mListView = (ListView) findViewById(R.id.listview);
        mAdpater = new FileUploadForH5Adapter(this);
        mListView.setAdapter(mAdpater);
    }

    /**
     * 等待文件上传完毕提示
     */
    private void showWaitDialog() {
        final TextDialogBuilder dialogBuild = new TextDialogBuilder(this);
        dialogBuild.withTitle("提示");
        dialogBuild.withMessageText("请等待文件传送完毕");
        dialogBuild.withButton1Text("确定");
        dialogBuild.setButton1Click(v-> dialogBuild.dismiss());
        dialogBuild.show();
    }


    /**
     * 取消上传提示
     */
    private void showCancelUploadDialog() {
        final TextDialogBuilder dialogBuild = new TextDialogBuilder(this);
        dialogBuild.withTitle("提示");
        dialogBuild.withMessageText("是否中止上传操作？");
        dialogBuild.withButton1Text("确定");
        dialogBuild.withButton2Text("取消");
        dialogBuild.setButton2Click(v-> dialogBuild.dismiss());
        dialogBuild.setButton1Click(v-> {

            // Cancels every listed item, not only the ones uploading, using its upload URL and
            // local path to identify the task.
            List<H5FileData> datas = mAdpater.getList();
            for (H5FileData data : datas) {
                FileUpload.getInstance().cancelUploadFileForH5Task(data.fileuploadUrl, data.getFilePath());
            }
            dialogBuild.dismiss();
            finish();
        });
        dialogBuild.show();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Leaving through "完成" is the only path that reports results back to the H5 side.
        View.OnClickListener uploadFinishListener = v -> {
            List<H5FileData> datas = mAdpater.getList();
            // A null list closes the screen without posting anything.
            if (datas == null) {
                finish();
                return;
            }

            if (datas != null && !datas.isEmpty()) {
                for (H5FileData data : datas) {
                    // One item still in progress is enough to block finishing; only the wait
                    // dialog is shown.
                    if (data.isUploading()) {//正在上传
                        showWaitDialog();
                        return;
                    }
                }
                JSONArray jsonArray = new JSONArray();

                for (H5FileData data : datas) {
                    if (data.isUploadSuccess()) {
                        String filepath = data.getFilePath();
                        if (!TextUtil.isEmpty(filepath)) {
                            //此文件上传成功
                            JSONObject obj;
                            obj = new JSONObject();
                            // The file name is the last path segment, e.g.
                            // "/sdcard/docs/report.pdf" gives "report.pdf".
                            String[] sp = filepath.split(File.separator);
                            if (sp != null && sp.length > 0) {
                                String name = sp[sp.length - 1];
                                try {
                                    obj.put("fileName", name);
                                    obj.put("urlUpload", data.fileuploadUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonArray.put(obj);
                            }
                        }
                    }
                }
                // Nothing is posted when no file succeeded, so subscribers only see an event with
                // at least one entry.
                if (jsonArray.length() > 0) {
                    EventBus.getDefault().post(jsonArray);
                }

                finish();
            } else {
                finish();
            }
        };

        // With nothing uploading, this closes without posting, so already finished uploads are not
        // reported.
        View.OnClickListener uploadCancelListener = v -> {
            List<H5FileData> datas = mAdpater.getList();
            if (datas == null) {
                finish();
                return;
            }

            if (datas != null && !datas.isEmpty()) {
                for (H5FileData data : datas) {
                    if (data.isUploading()) {
                        showCancelUploadDialog();
                        return;
                    }
                }
                finish();
            } else {
                finish();
            }
        };
        mRightBtn.setOnClickListener(uploadCancelListener);

        if (mLeftLayout != null) {
            mLeftLayout.setOnClickListener(uploadFinishListener);
        }

        mListView.setOnItemClickListener((parent, view, position, id) -> {
        });

    }
}
