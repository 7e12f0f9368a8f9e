package pro.simba.imsdk.handler.result;

public class ConfigResult extends BaseResult {
}
