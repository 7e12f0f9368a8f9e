package pro.simba.imsdk.handler.result;

public class CreateEnterResult extends BaseResult {
}
