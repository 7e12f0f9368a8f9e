package pro.simba.imsdk.handler.result;

public class GroupMemberResult extends BaseResult {
}
