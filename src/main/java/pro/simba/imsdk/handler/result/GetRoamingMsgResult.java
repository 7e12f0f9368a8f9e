package pro.simba.imsdk.handler.result;

public class GetRoamingMsgResult extends BaseResult {
}
