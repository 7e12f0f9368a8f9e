/*
 * Pairs a faceUrl and a sign string, both set by the constructor; LoginSnsUtil builds one from the
 * service's self-info reply and posts it on EventBus.
 */
package com.quareto.sociax.event;

public class MySimbaInfo {

    String faceUrl;
    String sign;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public MySimbaInfo(String faceUrl, String sign) {
        this.faceUrl = faceUrl;
        this.sign = sign;
    }
}
