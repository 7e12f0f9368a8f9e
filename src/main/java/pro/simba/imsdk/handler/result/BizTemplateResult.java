package pro.simba.imsdk.handler.result;

public class BizTemplateResult extends BaseResult {
}
