package pro.simba.imsdk.handler.result;

public class GetSyncMsgResult extends BaseResult {
}
