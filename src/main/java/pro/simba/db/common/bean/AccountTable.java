/*
 * Holds one saved login of the shared account database, keyed by username through the @Id field,
 * with each field mapped to a column by greenDAO. autoLogin and savePassword are ints used as
 * flags, and loginTime and lastLoginTime are strings.
 */
package pro.simba.db.common.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class AccountTable {

    /**
     * The user name is the primary key, so saving a second account with the same name addresses
     * the same row.
     */
    @Id
    private String username;

    /**
     * userId is a Long and may be null, unlike the int flags, which default to 0.
     */
    private Long userId;

    private String password;

    private String realName;

    private String picUrl;

    private String token;

    private String privateKey;

    private int autoLogin;

    private int savePassword;

    /**
     * Login times are strings, and AccountDaoImpl sorts them descending as text. "9" therefore
     * ranks above "10" unless all values share one fixed width.
     */
    private String loginTime;

    private String lastLoginTime;

    /**
     * Takes every field in declaration order. The no-argument constructor leaves references null
     * and flags at 0.
     */
    public AccountTable(String username, Long userId, String password, String realName, String picUrl, String token, String privateKey, int autoLogin, int savePassword, String loginTime, String lastLoginTime) {
        this.username = username;
        this.userId = userId;
        this.password = password;
        this.realName = realName;
        this.picUrl = picUrl;
        this.token = token;
        this.privateKey = privateKey;
        this.autoLogin = autoLogin;
        this.savePassword = savePassword;
        this.loginTime = loginTime;
        this.lastLoginTime = lastLoginTime;
    }

    public AccountTable() {
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public int getAutoLogin() {
        return this.autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getSavePassword() {
        return this.savePassword;
    }

    public void setSavePassword(int savePassword) {
        this.savePassword = savePassword;
    }

    public String getLoginTime() {
        return this.loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isAutoLogin() {
        // Only the value 1 means automatic login, so 0, 2 or any other number gives false.
        return autoLogin == 1;
    }
}
