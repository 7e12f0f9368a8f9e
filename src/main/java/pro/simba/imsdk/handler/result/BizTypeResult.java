package pro.simba.imsdk.handler.result;

public class BizTypeResult extends BaseResult {
}
