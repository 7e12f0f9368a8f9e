package pro.simba.imsdk.handler.result;

public class SearchGroupResult extends BaseResult {
}
