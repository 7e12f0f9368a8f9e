package pro.simba.imsdk.handler.result;

public class IndustrysResult extends BaseResult {
}
