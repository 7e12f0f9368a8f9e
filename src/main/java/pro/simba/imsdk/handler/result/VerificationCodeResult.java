package pro.simba.imsdk.handler.result;

public class VerificationCodeResult extends BaseResult {
}
