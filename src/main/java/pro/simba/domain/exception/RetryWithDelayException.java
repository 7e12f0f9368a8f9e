/*
 * Unchecked exception carrying only the fixed message "retry with delay".
 */
package pro.simba.domain.exception;

/**
 * 请求结果不成功，需要延时重试
 */
public class RetryWithDelayException extends RuntimeException {
    public RetryWithDelayException() {
        super("retry with delay");
    }
}
