package pro.simba.imsdk.handler.result;

public class UserInfoResult extends BaseResult {
}
