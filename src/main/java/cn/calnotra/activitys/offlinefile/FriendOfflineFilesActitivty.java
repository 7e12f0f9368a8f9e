/*
 * Hosts an OfflineFileFragment that lists offline files for the user id, group id and file type
 * passed in the starting Intent, and sets the header title from that type. onCreate reads the
 * extras through initComponentValue before the fragment is built, so the fragment's arguments
 * carry the Intent values. On the way out, the fragment's pending request is cancelled before the
 * activity is destroyed.
 */
package cn.calnotra.activitys.offlinefile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;

/**
 * 好友离线文件
 */
public class FriendOfflineFilesActitivty extends SimbaHeaderActivity {
    /**
     * Values accepted in the NAME_FILE_TYPE extra; only SEND, REC and DEP_GROUP change the title
     * here, and the value is passed to the fragment unchanged.
     */
    public static final int FILE_TYPE_FRIEND = 1;
    public static final int FILE_TYPE_GROUP = 2;
    public static final int FILE_TYPE_ALL = 3;
    public static final int FILE_TYPE_SEND = 4;
    public static final int FILE_TYPE_REC = 5;
    public static final int FILE_TYPE_DEP_GROUP = 6;



    /**
     * SIMBA_ID name;
     */
    public static final String SIMBA_ID = "SIMBA_ID";
    /**
     * 离线文件类型 name;
     */
    public static final String NAME_FILE_TYPE = "FILE_TYPE";
    /**
     * 群组id name
     */
    public static final String NAME_GROUP_ID = "GROUP_ID";


    View mLeftLayout;

    OfflineFileFragment offlineFileFragment = null;
    /**
     * These fields hold 0 until initIntentData runs, and 0 is also what a missing extra yields.
     */
    int simbaid = 0;
    int mFileType = 0; //文件类型--好友，群组，或都
    long mGroupId = 0;  //群组id
    int receiveId = 0;

    protected OfflineFileAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendofflinefiles);
        initComponent();
        initComponentValue();
        initEvent();

        // A fresh start builds the fragment; on a recreate, whatever the fragment manager holds
        // under R.id.container is taken as the current one.
        if (savedInstanceState == null) {
            showOfflineFileFragment();
        } else {
            offlineFileFragment = (OfflineFileFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, a new fragment replaces the container with the same mode, id and type
        // arguments as set in onCreate.
        showOfflineFileFragment();
    }

    private void showOfflineFileFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        offlineFileFragment = new OfflineFileFragment();
        ft.replace(R.id.layout_contain, offlineFileFragment);

        Bundle bundle = new Bundle();
        // Mode is fixed at 2; the long group id is narrowed to int, so ids outside the int range
        // arrive altered.
        bundle.putInt(OfflineFileFragment.MODE, 2);
        bundle.putInt(OfflineFileFragment.SIMBAID, simbaid);
        bundle.putInt(OfflineFileFragment.GROUPID, (int) mGroupId);
        bundle.putInt(OfflineFileFragment.FILETYPE, mFileType);

        offlineFileFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace run even after the state has been saved, at the
        // cost that this transaction may not be restored later.
        ft.commitAllowingStateLoss();
    }

    public void initIntentData() {
        Intent it = getIntent();
        simbaid = it.getIntExtra(SIMBA_ID, 0);
        mFileType = it.getIntExtra(NAME_FILE_TYPE, 0);
        mGroupId = it.getLongExtra(NAME_GROUP_ID, 0);
    }


    @Override
    protected void initComponent() {
        super.initComponent();
        mLeftLayout = findViewById(R.id.header_layout_left);
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        initIntentData();

        // A type of 0, which is what a missing extra gives, or any other unlisted value falls
        // through to the generic title.
        switch (mFileType) {
            case FILE_TYPE_SEND: {
                receiveId = 0;
                mTitleText.setText("我发出的文件");
            }
            break;
            case FILE_TYPE_REC: {
                receiveId = 0;
                mTitleText.setText("我接收的文件");

            }
            break;
            case FILE_TYPE_DEP_GROUP: {
                receiveId = 0;
                mTitleText.setText("群聊来往文件");
            }
            break;
            default:
                mTitleText.setText("文件");
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mLeftLayout.setOnClickListener(v -> onBackPressed());

    }


    @Override
    protected void onDestroy() {
        // May be null if the lookup in onCreate found nothing; the request is cancelled before
        // super.onDestroy tears the activity down.
        if (offlineFileFragment != null) {
            offlineFileFragment.cancelRequest();
        }
        super.onDestroy();
    }
}
