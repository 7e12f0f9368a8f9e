/*
 * Extends BaseResult with the created enterprise's int id, 0 by default.
 */
package pro.simba.imsdk.handler.result;

/**
 * 创建企业结果
 */
public class CreateEnterResult extends BaseResult {
    private int enterId = 0;

    public int getEnterId() {
        return enterId;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }
}
