/*
 * Status fields shared by every result type, both public and exposed through accessors. resultCode
 * starts at 0.
 */
package pro.simba.imsdk.handler.result;

/**
 * 所有服务调用结果的基类：结果码与结果说明
 */
public class BaseResult {
    public int resultCode;
    /**
     * Initialised to empty, so getResultMessage returns null only if null is explicitly set.
     */
    public String resultMessage = "";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
