package pro.simba.imsdk.request.service.enterservice;

import java.util.ArrayList;

/**
 * 获取企业部门信息
 */
public class GetDepartmentInfosRequest {

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public int enterId;
        public ArrayList<Integer> deptIds;
    }
}
