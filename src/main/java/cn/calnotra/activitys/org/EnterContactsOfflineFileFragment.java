/*
 * Opens the offline file list with fixed arguments, whatever the caller passes.
 */
package cn.calnotra.activitys.org;

import android.os.Bundle;

import cn.calnotra.activitys.offlinefile.OfflineFileFragment;

/**
 * 组织资料页里的“离线文件”：显示我的全部离线文件(浏览模式)，参数 ENTER_ID 为所在组织
 */
public class EnterContactsOfflineFileFragment extends OfflineFileFragment {

    public static final String ENTER_ID = "enter_id";

    @Override
    public void setArguments(Bundle args) {
        // A null argument bundle is replaced, and MODE and FILETYPE always overwrite the caller's
        // values.
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putInt(MODE, 2);
        bundle.putInt(FILETYPE, 3);
        super.setArguments(bundle);
    }
}
