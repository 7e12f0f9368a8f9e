package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;

/**
 * 获取多个群的群成员
 */
public class GetGroupsMembersRequest {

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<Integer> groupNumbers;
    }
}
