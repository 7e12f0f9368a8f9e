/*
 * Result holding one identification code, defaulting to an empty string so a fresh instance
 * returns "" rather than null.
 */
package pro.simba.imsdk.handler.result;

/**
 * 验证结果
 */
public class VerificationResult extends BaseResult {
    private String identificationCode = "";

    public String getIdentificationCode() {
        return identificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        this.identificationCode = identificationCode;
    }
}
