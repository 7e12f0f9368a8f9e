package pro.simba.imsdk.handler.result;

public class EnterConfigsResult extends BaseResult {
}
