package pro.simba.imsdk.handler.result;

public class SendMessageResult extends BaseResult {
}
