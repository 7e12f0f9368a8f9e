package pro.simba.imsdk.handler.result;

public class VersionResult extends BaseResult {
}
