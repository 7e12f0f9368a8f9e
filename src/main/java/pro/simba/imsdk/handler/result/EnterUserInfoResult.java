package pro.simba.imsdk.handler.result;

public class EnterUserInfoResult extends BaseResult {
}
