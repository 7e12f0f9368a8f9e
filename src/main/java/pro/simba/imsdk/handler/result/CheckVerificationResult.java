package pro.simba.imsdk.handler.result;

public class CheckVerificationResult extends BaseResult {
}
