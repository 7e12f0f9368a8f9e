/*
 * Decides whether a local copy of a web app can be started or must be loaded again, and reports
 * the choice through ICheckAppListener. It checks two install locations on external storage: the
 * app's own data directory and a PlusApps directory under the configured base path. An outdated
 * copy is deleted together with its downloaded zip. forcedLoadAppIds is process-wide state that
 * makes the first check of each appId against the PlusApps copy trigger one reload.
 */
package cn.calnotra.activitys.plusapp;

import android.os.Environment;

import cn.calnotra.activitys.plusapp.utils.FileUtils;
import cn.calnotra.activitys.plusapp.utils.VersionConPareUtil;
import cn.calnotra.application.FileLoaderConfig;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.data.GlobalVarData;
import cn.calnotra.file.loader.disc.DiscUtil;
import cn.calnotra.util.FileHelper;
import cn.calnotra.util.JsonObjecthelper;

import com.apkfuns.logutils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusAppLoad {

    /**
     * startH5PlusApp receives the base directory of a copy to start; loadApp is called whenever no
     * local copy is chosen.
     */
    public interface ICheckAppListener {
        void startH5PlusApp(String basePath);
        void loadApp();
    }
    /**
     * Records appIds already reloaded once in this process. This class stores 1 and only tests for
     * null.
     */
    public static Map<String,Integer> forcedLoadAppIds = new HashMap<String,Integer>();
    /**
     * Checks the copy in the app data path first, then the one under DEFAULT_BASE_PATH/PlusApps.
     * The manifest's "version" value is itself JSON whose "name" is compared with version. A
     * result of 1 from compareVersion deletes that copy and calls loadApp. A read or parse failure
     * of the app data path copy, or a parse failure of the PlusApps copy, is logged and calls
     * loadApp.
     */
    public static void checkAppExists(final String appId, String version, String appUrl, ICheckAppListener listener) {
        // For appId "demo" the two manifests are
        // <storage>/android/data/<package>/apps/demo/www/manifest.json and
        // <storage>/<DEFAULT_BASE_PATH>/PlusApps/demo/www/manifest.json.
        String sdcard = Environment.getExternalStorageDirectory().toString();
        String SDCardBasePath = sdcard + "/" + "android/data/"
                + SimbaApplication.mContext.getPackageName() + "/" + "apps/" + appId;
        String manifestPath = SDCardBasePath + "/" + "www/manifest.json";
        String SimbaAppBasePath = sdcard + "/" + SimbaConfiguration.DEFAULT_BASE_PATH
                + "/" + "PlusApps"
                + "/" + appId;
        String simbaManifestPath = SimbaAppBasePath + "/" + "www/manifest.json";

        // A .nomedia file is created in the PlusApps directory if absent. A creation failure is
        // only logged and the check continues.
        File nomedia = new File(sdcard + "/" + SimbaConfiguration.DEFAULT_BASE_PATH
                + "/" + "PlusApps" + "/" + "/"
                + ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            File manifestFile = new File(manifestPath);
            // The PlusApps manifest is considered only when this data-directory manifest is
            // absent.
            if (manifestFile.exists()) {
                LogUtils.d( "已更新");
                //强制更新，如果版本号不一致则删除
                try {
                    JSONObject json = new JSONObject(
                            FileUtils.readFile2String(manifestFile, "UTF-8"));//local
                    String manifsetVersion = JsonObjecthelper.getString(json, "version");
                    json = new JSONObject(manifsetVersion);
                    String name = JsonObjecthelper.getString(json, "name");
                    LogUtils.d( name);
                    if (1 == VersionConPareUtil.compareVersion( version, name)) {
                        LogUtils.d("删除目录");
                        FileUtils.deleteDir(SDCardBasePath);

                        // 删除DCloud zip
                        File file = new File(FileHelper.getReceiveFilePath(),
                                GlobalVarData.getInstance().getCurrentSimbaId() + "/" + appId + ".zip");
                        // The zip removed here sits under the receive-file path, in a folder named
                        // by getCurrentSimbaId.
                        FileUtils.deleteFile(file);
                        if (listener != null) {
                            listener.loadApp();
                        }
                    } else {
                        // Even when the data-directory copy is kept, the listener receives
                        // SimbaAppBasePath, the PlusApps location, not SDCardBasePath.
                        if (listener != null) {
                            listener.startH5PlusApp(SimbaAppBasePath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.loadApp();
                    }
                }
            } else {
                File simbaManifestFile = new File(simbaManifestPath);
                // Only JSONException is caught in this branch. A failure to read the file goes to
                // the outer catch, which logs it and calls neither listener method.
                if (simbaManifestFile.exists()) {
                    LogUtils.d("已安装");
                    //强制更新，如果版本号不一致则删除
                    try {
                        JSONObject json = new JSONObject(
                                FileUtils.readFile2String(simbaManifestFile, "UTF-8"));//local
                        String manifsetVersion = JsonObjecthelper.getString(json, "version");
                        json = new JSONObject(manifsetVersion);
                        String name = JsonObjecthelper.getString(json, "name");
                        LogUtils.d( "本地版本号:" + name + "VS   传入的版本号：" + version);
                        if (1 == VersionConPareUtil.compareVersion( version, name)) {
                            LogUtils.d(  "删除目录");
                            FileUtils.deleteDir(SimbaAppBasePath);

                            // This zip path is the DiscUtil path built from the notice file
                            // options, appUrl and appId, plus ".zip". It is deleted only if it
                            // exists.
                            File file = new File(DiscUtil.getDiscFilePath(FileLoaderConfig.noticeOptions.filePath,appUrl,appId)+".zip");
                            if(file.exists()){
                                FileUtils.deleteFile(file);
                            }
                            if (listener != null) {
                                listener.loadApp();
                            }
                        } else if (forcedLoadAppIds.get(appId) == null){
                            if (listener != null) {
                                forcedLoadAppIds.put(appId,1);
                                listener.loadApp();
                            }
                        } else {
                            if (listener != null) {
                                listener.startH5PlusApp(SimbaAppBasePath);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.loadApp();
                        }
                    }

                } else {
                    // Neither manifest exists, so the app is loaded.
                    if (listener != null) {
                        listener.loadApp();
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
}
