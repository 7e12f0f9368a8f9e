/*
 * Hosts the screen for changing a group's avatar. It reads the group id from the launch intent or
 * saved state and checks that GroupCacheManager knows the group. Only then does it build the
 * header, a submit button and a ModifyGroupImageFragment. Camera and gallery results come back
 * through onActivityResult and go through CapturePhotoHelper's crop step. The cropped file's path
 * is handed to the fragment to display, and submitting delegates to the fragment's
 * modifyGroupInfo.
 */
package cn.calnotra.activitys.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.activitys.base.SimbaHeaderActivity;
import cn.calnotra.activitys.fragment.ModifyGroupImageFragment;
import cn.calnotra.bean.GroupBean;
import cn.calnotra.cache.GroupCacheManager;
import cn.calnotra.dialog.SelectPhotoDialog;
import cn.calnotra.image.Bitmaphelper;
import cn.calnotra.util.CapturePhotoHelper;

import java.io.File;

/**
 * @desc:修改组头像
 */
public class ModifyGroupImageActivity extends SimbaHeaderActivity {

    /**
     * Key for the group id in the launch intent, in saved state and in the fragment's arguments.
     */
    public static final String GROUPID = "groupid";
    protected long gid;
    protected GroupBean groupBean;
    protected ModifyGroupImageFragment modifyGroupImageFragment;

    protected final static int REQUEST_IMAGE_CROP = 3;
    /**
     * 新获得的图片
     */
    protected File mFile;

    public Uri mImageUri;

    CapturePhotoHelper capturePhotoHelper;

    public static void startGroupActivity(Context context, long gid) {
        Intent intent = new Intent(context, ModifyGroupImageActivity.class);
        intent.putExtra(GROUPID, gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        // 0 is the "no group" value rejected by validate. On recreation, the saved value replaces
        // the intent value.
        this.gid = getIntent().getLongExtra(GROUPID, 0);
        if (savedInstanceState != null) {
            this.gid = savedInstanceState.getLong(GROUPID);
        }

        if (validate()) {
            initComponent();
            initEvent();
            initComponentValue();

            initFragment();
        }
    }

    protected void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        modifyGroupImageFragment = new ModifyGroupImageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(GROUPID, gid);
        modifyGroupImageFragment.setArguments(bundle);
        // replace swaps out any fragment already in the container, so a second call from
        // onRestoreInstanceState leaves one fragment rather than stacking two.
        transaction.replace(R.id.container, modifyGroupImageFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only for a non-zero id that the cache resolves, and sets groupBean as a side
     * effect. On either failure it calls onBackPressed and returns false.
     */
    protected boolean validate() {
        boolean valid = false;
        if (gid == 0) {
            onBackPressed();
        } else {
            groupBean = GroupCacheManager.getInstance().getGroup(gid);
            if (groupBean == null) {
                onBackPressed();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void initComponentValue() {
        super.initComponentValue();
        mRightBtn.setText("提交");
        mRightBtn.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRightBtnClick() {
        // The fragment stays null when validate failed, so the button then does nothing.
        if (modifyGroupImageFragment != null) {
            modifyGroupImageFragment.modifyGroupInfo();
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This repeats the validation and fragment creation already done in onCreate. The fresh
        // fragment replaces the earlier one.
        this.gid = savedInstanceState.getLong(GROUPID);
        if (validate()) {
            initFragment();
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();

        capturePhotoHelper = new CapturePhotoHelper(this);

        setTitle(getString(R.string.modify_group));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(GROUPID, gid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results for any request code are ignored, leaving mImageUri and mFile
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera path: crops whatever URI mImageUri already holds. Exceptions here are only
            // printed.
            case SelectPhotoDialog.REQUEST_IMAGE_CAPTURE:// 拍照修改头像
                try {
                    capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SelectPhotoDialog.REQUEST_PHOTO_LIBRARY:// 从图库获取头像
                try {
                    if (data != null) {
                        mImageUri = data.getData();
                        if (mImageUri != null) {
                            // Gallery path: the content URI is turned into a file path and then a
                            // file URI before cropping. If no path resolves, no crop is started.
                            String fileName = Bitmaphelper.getImageRealPathFromURI(this, mImageUri);
                            if (fileName != null) {
                                mImageUri = Uri.fromFile(new File(fileName));
                                capturePhotoHelper.startPhotoZoom(mImageUri, REQUEST_IMAGE_CROP);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_IMAGE_CROP:
                try {
                    // A URI returned in the crop result wins over the helper's own crop URI. A
                    // null saved file leaves the displayed image unchanged.
                    mImageUri = capturePhotoHelper.getCropImageUri();
                    if (data != null && data.getData() != null) {
                        mImageUri = data.getData();
                    }
                    mFile = capturePhotoHelper.saveCropPhotoToFilepath(mImageUri);
                    if (mFile != null && modifyGroupImageFragment != null) {
                        modifyGroupImageFragment.displayImage(mFile.getPath());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
