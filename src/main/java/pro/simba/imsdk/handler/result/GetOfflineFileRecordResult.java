/*
 * BaseResult status plus a list of OfflineFile records, a hasMore flag and an int total.
 */
package pro.simba.imsdk.handler.result;

import java.util.ArrayList;
import pro.simba.imsdk.types.OfflineFile;

/**
 * 文件记录结果
 */
public class GetOfflineFileRecordResult extends BaseResult {
    /**
     * No default, so this is null until setFiles runs, while hasMore and total start at false and
     * 0.
     */
    private ArrayList<OfflineFile> files;
    private boolean hasMore = false;
    private int total = 0;

    public ArrayList<OfflineFile> getFiles() {
        return files;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int getTotal() {
        return total;
    }

    public void setFiles(ArrayList<OfflineFile> files) {
        this.files = files;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
