package pro.simba.imsdk.request.service.authservice;

import java.util.ArrayList;

/**
 * 修改用户隐私设置
 */
public class EditUserPrivacyRequest {

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public ArrayList<Integer> userPrivacies;
    }
}
