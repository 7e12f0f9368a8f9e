package pro.simba.imsdk.handler.result;

public class ConfigsResult extends BaseResult {
}
