/*
 * Shows the offline files downloaded for the current user in a LocalLayout. The layout lists only
 * files, with no folders, from the user's "offline file" directory, in mode 2, which shows the
 * bottom operation bar. onCreate finds the views, fills the layout and then wires the back button,
 * in that order.
 */
package cn.calnotra.activitys.offlinefile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaBaseActivity;
import cn.calnotra.util.FileHelper;

import java.io.IOException;

/**
 * 下载的离线文件界面
 */
public class DownLoadFilesActitivty extends SimbaBaseActivity {
    LocalLayout  mLocalLayout = null;
    View         mLeftLayout;

    String       simba        = "";
    View         mbtn_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadfiles);

        initComponent();
        initComponentValue();
        initEvent();
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        mLocalLayout = (LocalLayout)findViewById(R.id.downloadfiles_locallayout);
        mLeftLayout = findViewById(R.id.header_layout_left);
        mbtn_refresh = findViewById(R.id.downloadfiles_tv_refresh);
        // The refresh view is found but kept hidden while still taking its space, and nothing here
        // shows it again.
        mbtn_refresh.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        try {
            // true leaves out sub-folders and mode 2 picks the operation bar; if the path lookup
            // throws, the layout is never filled and its buttons stay unwired.
            mLocalLayout.initDataAndEvent(FileHelper.getCurrentUserFilePath("offline file"), true,2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.downloadfiles_tv_title)).setText("下载的离线文件");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
