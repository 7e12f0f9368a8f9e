package pro.simba.imsdk.handler.result;

public class BizGroupResult extends BaseResult {
}
