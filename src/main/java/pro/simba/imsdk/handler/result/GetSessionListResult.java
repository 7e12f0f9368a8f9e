package pro.simba.imsdk.handler.result;

public class GetSessionListResult extends BaseResult {
}
