package pro.simba.imsdk.handler.result;

public class UserEntersResult extends BaseResult {
}
