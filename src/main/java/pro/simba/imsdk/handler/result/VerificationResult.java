package pro.simba.imsdk.handler.result;

public class VerificationResult extends BaseResult {
}
