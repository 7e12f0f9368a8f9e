package pro.simba.imsdk.handler.result;

public class GroupMembersResult extends BaseResult {
}
