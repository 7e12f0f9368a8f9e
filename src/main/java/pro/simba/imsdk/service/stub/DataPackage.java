/*
 * Tracks a chunked transfer: the current index, the expected total and the collected text. size
 * only sets the StringBuilder's initial capacity, not a limit.
 */
package pro.simba.imsdk.service.stub;

/**
 * 分包回调的接收缓存：按顺序拼接各包数据，收到最后一包后整体回调
 */
public class DataPackage {
    public int index;
    public int total;
    public int size;
    public StringBuilder data;

    public DataPackage(int index, int total, int size, String data) {
        this.index = index;
        this.total = total;
        this.size = size;
        this.data = new StringBuilder(size);
        this.data.append(data);
    }

    public void append(String data) {
        // Each chunk advances index by one; nothing here compares it with total.
        this.index++;
        this.data.append(data);
    }
}
