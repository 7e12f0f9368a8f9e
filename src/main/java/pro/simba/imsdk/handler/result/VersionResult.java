/*
 * Result wrapping one VersionInfo, which stays null until the setter assigns it.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.VersionInfo;

/**
 * 最新版本结果
 */
public class VersionResult extends BaseResult {
    private VersionInfo result;

    public VersionInfo getResult() {
        return result;
    }

    public void setResult(VersionInfo result) {
        this.result = result;
    }
}
