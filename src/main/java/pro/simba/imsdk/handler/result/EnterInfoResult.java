package pro.simba.imsdk.handler.result;

public class EnterInfoResult extends BaseResult {
}
