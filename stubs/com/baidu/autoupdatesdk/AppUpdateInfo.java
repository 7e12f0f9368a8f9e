// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): details of an offered update.
// The stand-in never offers one, so no instance is made.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appVersionName;
    private String appChangeLog;

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }
}
