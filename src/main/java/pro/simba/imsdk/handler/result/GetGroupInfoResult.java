package pro.simba.imsdk.handler.result;

public class GetGroupInfoResult extends BaseResult {
}
