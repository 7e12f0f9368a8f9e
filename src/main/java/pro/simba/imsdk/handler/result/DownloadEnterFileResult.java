/*
 * A BaseResult that adds a single EnterFileInfo field, which is exposed read-only through its
 * getter.
 */
package pro.simba.imsdk.handler.result;

import pro.simba.imsdk.types.EnterFileInfo;

public class DownloadEnterFileResult extends BaseResult {
    private EnterFileInfo enterFileInfo;

    public EnterFileInfo getEnterFileInfo() {
        return enterFileInfo;
    }
}
