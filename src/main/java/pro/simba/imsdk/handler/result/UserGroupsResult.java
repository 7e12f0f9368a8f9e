package pro.simba.imsdk.handler.result;

public class UserGroupsResult extends BaseResult {
}
