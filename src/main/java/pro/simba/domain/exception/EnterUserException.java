/*
 * Unchecked exception whose message is the server's result message and whose getResultCode returns
 * the server's result code.
 */
package pro.simba.domain.exception;

/**
 * 获取用户企业信息失败，带服务端返回码和信息
 */
public class EnterUserException extends RuntimeException {
    private final int resultCode;

    public EnterUserException(int resultCode, String resultMessage) {
        super(resultMessage);
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
