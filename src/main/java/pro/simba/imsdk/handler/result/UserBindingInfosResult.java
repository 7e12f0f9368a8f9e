package pro.simba.imsdk.handler.result;

public class UserBindingInfosResult extends BaseResult {
}
