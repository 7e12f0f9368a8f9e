package pro.simba.imsdk.handler.result;

public class ValidatePwdResult extends BaseResult {
}
