package pro.simba.imsdk.handler.result;

public class SearchFriendResult extends BaseResult {
}
