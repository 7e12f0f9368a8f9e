package cn.brameto.versionUpdate;

import android.app.Activity;
import android.content.Context;

import cn.brameto.versionUpdate.listener.UpdateListener;

/**
 * 应用升级接口
 */

public interface AppVersionUpdate {

    /**
     * 检测是否需要升级
     * @param listener
     */
     void check(UpdateListener listener);

    /**
     * 更新
     * @param activity
     * @param isFoceUpdate 是否强制更新
     */
    void update (Activity activity, final UpdateListener listener, boolean isFoceUpdate, String lodeLog, boolean manual);

    /**
     * 静默更新
     * @param activity
     */
    void silenceUpdateAction (Activity activity);

    /**
     * 显示下载对话框dialog
     */
    public void showDialog(Context context,boolean isForceUpdate,int percent);
}
