package pro.simba.imsdk.handler.result;

public class SendVerificationCodeResult extends BaseResult {
}
