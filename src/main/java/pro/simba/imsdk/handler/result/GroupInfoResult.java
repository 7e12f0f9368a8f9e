package pro.simba.imsdk.handler.result;

public class GroupInfoResult extends BaseResult {
}
