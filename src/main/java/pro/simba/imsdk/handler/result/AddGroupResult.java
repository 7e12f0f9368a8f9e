package pro.simba.imsdk.handler.result;

public class AddGroupResult extends BaseResult {
}
