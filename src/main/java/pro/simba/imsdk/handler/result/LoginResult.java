/*
 * Login response that carries the session token, user number, private key and new-client flag.
 * AuthServiceHandler stores it in ClientData when its code is OK.
 */
package pro.simba.imsdk.handler.result;

public class LoginResult extends BaseResult {
    /**
     * All fields start as empty strings, zero or false rather than null, so the getters return
     * null only if a setter was given null.
     */
    private String token = "";  // 服务器和客户端通信的Token
    private int userNumber = 0;  // 用户账号
    private String privateKey = "";
    private boolean isNewClient = false;  // 是否为新客户端

    public String getToken() {
        return token;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public boolean getIsNewClient() {
        return isNewClient;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setIsNewClient(boolean isNewClient) {
        this.isNewClient = isNewClient;
    }
}
