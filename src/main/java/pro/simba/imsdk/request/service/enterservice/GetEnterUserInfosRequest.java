package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;

/**
 * 获取多个企业成员信息
 */
public class GetEnterUserInfosRequest {

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public int enterId;
        public ArrayList<Integer> userNumbers;
    }
}
