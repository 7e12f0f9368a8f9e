// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): an update already downloaded.
// The stand-in never offers one, so no instance is made.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

    private String installPath;
    private String appSName;
    private String appVersionName;
    private String appChangeLog;

    public String getInstallPath() {
        return installPath;
    }

    public String getAppSName() {
        return appSName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
