/*
 * Unchecked exception carrying only the fixed message "user logout", with no code.
 */
package pro.simba.domain.exception;

/**
 * 用户已退出登录，请求不再继续
 */
public class UserLogoutException extends RuntimeException {
    public UserLogoutException() {
        super("user logout");
    }
}
