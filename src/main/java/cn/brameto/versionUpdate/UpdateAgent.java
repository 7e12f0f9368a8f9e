/*
 * Gives the app one shared entry point for upgrades and forwards check, update, silent update and
 * dialog requests to an AppVersionUpdate. A BaiduUpdateImpl is created the first time any request
 * path runs, unless setVersionUpdate supplied another implementation. It also holds state that the
 * Baidu callbacks read and write through getInstance: the download flag, the last silent download
 * percent, and the newVersion key under which the time of the last "later" click is stored.
 */
package cn.brameto.versionUpdate;

import android.app.Activity;
import android.content.Context;

import cn.brameto.versionUpdate.baidu.BaiduUpdateImpl;
import cn.brameto.versionUpdate.listener.UpdateListener;

/**
 *升级代理类，管理应用升级相关业务
 *
 */
public class UpdateAgent {

    private static UpdateAgent instance ;

    /**
     * Set once the first silent update has been handed off, so later silenceUpdateAction calls on
     * this instance do nothing.
     */
    private boolean isCall = false;
    /**
     * Used as the key for the stored postpone time; MyCPCheckUpdateCallback uses the server's
     * version name instead when this is empty.
     */
    public static String newVersion = "";
    public static String minVersion;
    private AppVersionUpdate appVersionUpdate;
    /**
     * Becomes true when a download first reports progress above zero, and is cleared by the
     * download callbacks on completion, failure or stop.
     */
    private boolean download;
    private int silenceDownloadPercent = 0;
    /**
     * Starts at 0, so the first update call is never dropped by the 1000 ms check.
     */
    long preTime = 0;
    private UpdateAgent(){}

    public static UpdateAgent  getInstance(){
        if(instance == null){
            instance = new UpdateAgent();
        }
        return instance;
    }

    /**
     * 静默更新
     * @param activity
     */
    public void silenceUpdateAction(Activity activity){

        if(appVersionUpdate == null){
            appVersionUpdate = new BaiduUpdateImpl();
        }

        //只执行一次静默更新
        if(!isCall){
            appVersionUpdate.silenceUpdateAction(activity);
            isCall = true;
        }


    }

    /**
     * 检测是否需要升级
     * @param updateListener
     */
    public void check(UpdateListener updateListener){

        if(appVersionUpdate == null){
            appVersionUpdate = new BaiduUpdateImpl();
        }


        appVersionUpdate.check(updateListener);

    }

    public void update (Activity activity, final UpdateListener updateListener, boolean force, String lodeLog, boolean manual) {
        if(appVersionUpdate == null){
            appVersionUpdate = new BaiduUpdateImpl();
        }

        // Calls without a listener within 1000 ms of the last accepted call are dropped; a call
        // with a listener always runs, as its caller waits for the answer. preTime moves only on
        // accepted calls.
        if(updateListener == null && System.currentTimeMillis() - preTime < 1000){
            return;
        }

        preTime = System.currentTimeMillis();
        appVersionUpdate.update(activity,updateListener,force,lodeLog,manual);


    }

    public void update (Activity activity, final UpdateListener updateListener, String lodeLog, boolean manual) {

        update(activity,updateListener,false,lodeLog,manual);
    }

    /**
     * 自定义升级处理
     * @param versionUpdate
     */
    public void setVersionUpdate(AppVersionUpdate versionUpdate){

        this.appVersionUpdate = versionUpdate;

    }

    public boolean isDownLoading() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getSilenceDownloadPercent() {
        return silenceDownloadPercent;
    }

    public void setSilenceDownloadPercent(int silenceDownloadPercent) {
        this.silenceDownloadPercent = silenceDownloadPercent;
    }

    /**
     * Does nothing until an implementation exists, that is, until check, update, silent update or
     * setVersionUpdate has run.
     */
    public void showDownloadDialog(Context context,boolean isForceUpdate,int percent){
        if(appVersionUpdate != null){
            appVersionUpdate.showDialog(context,isForceUpdate,percent);
        }

    }
}
