package pro.simba.imsdk.handler.result;

public class PublicInfoResult extends BaseResult {
}
