package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;

/**
 * 跨园区查询多个群的公共信息
 */
public class GetGroupPublicInfosRequest {

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<Integer> groupNumbers;
    }
}
