package pro.simba.imsdk.handler.result;

public class GetOfflineFileRecordResult extends BaseResult {
}
