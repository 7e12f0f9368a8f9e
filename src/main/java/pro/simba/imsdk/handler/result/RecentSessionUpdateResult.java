package pro.simba.imsdk.handler.result;

public class RecentSessionUpdateResult extends BaseResult {
}
