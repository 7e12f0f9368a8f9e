package pro.simba.imsdk.handler.result;

public class SetPwdResult extends BaseResult {
}
