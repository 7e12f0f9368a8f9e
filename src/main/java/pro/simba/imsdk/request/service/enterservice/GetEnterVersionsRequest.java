package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;

/**
 * 获取企业数据版本
 */
public class GetEnterVersionsRequest {

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<Integer> enterIds;
    }
}
