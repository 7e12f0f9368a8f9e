// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): details of an offered update,
// made by a check that finds a newer published version.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appVersionName;
    private String appChangeLog;

    AppUpdateInfo(String appVersionName, String appChangeLog) {
        this.appVersionName = appVersionName;
        this.appChangeLog = appChangeLog == null ? "" : appChangeLog;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
