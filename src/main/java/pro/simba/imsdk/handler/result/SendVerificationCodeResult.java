/*
 * Result carrying one identification code string, which starts empty rather than null until the
 * setter fills it.
 */
package pro.simba.imsdk.handler.result;

/**
 * 发送验证码结果
 */
public class SendVerificationCodeResult extends BaseResult {
    private String identificationCode = "";

    public String getIdentificationCode() {
        return identificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        this.identificationCode = identificationCode;
    }
}
