package pro.simba.imsdk.handler.result;

public class KickoutResult extends BaseResult {
}
