/*
 * Creates a group. Unlike the list-based requests, addGroup copies its six arguments into a Param
 * object, serialises it with toJsonString and sends that single string through remoteInvokeParam.
 * The request id this returns is resolved into an AddGroupResult by waitNetWorkProcess.
 */
package pro.simba.imsdk.request.service.groupservice;

import java.util.ArrayList;

import pro.simba.AotImClient;
import pro.simba.imsdk.handler.result.AddGroupResult;
import pro.simba.imsdk.rx.RxBaseRequest;
import pro.simba.imsdk.service.GroupService;

import rx.Observable;

/**
 * 创建群
 */
public class AddGroupRequest extends RxBaseRequest<AddGroupResult> {

    public final static String METHODNAME = "addGroup";
    /**
     * Uses getSimpleName, so the service is identified by the unqualified class name GroupService,
     * whereas the list-based group requests use the fully qualified getName.
     */
    public final static String SERVICENAME = GroupService.class.getSimpleName();

    /**
     * 经 remoteInvokeParam 以 JSON 传给服务的参数
     */
    public static class Param {
        public String groupName;
        public short internal;
        public long enterId;
        public boolean openIvitation;
        public String avatar;
        /**
         * The Param holds the caller's list itself, because addGroup assigns the reference
         * directly rather than copying it.
         */
        public ArrayList<Integer> userNumbers;
    }

    public AddGroupRequest() {
        super();
    }

    /**
     * @param groupName     群名称
     * @param internal      是否内部群（1 为内部群）
     * @param enterId       内部群所属企业
     * @param openIvitation 是否允许成员邀请
     * @param avatar        群头像
     * @param userNumbers   初始成员
     */
    public Observable<AddGroupResult> addGroup(final String groupName, final short internal, final long enterId, final boolean openIvitation, final String avatar, final ArrayList<Integer> userNumbers) {
        return wrap(() -> {
            Param param = new Param();
            param.groupName = groupName;
            param.internal = internal;
            param.enterId = enterId;
            param.openIvitation = openIvitation;
            param.avatar = avatar;
            param.userNumbers = userNumbers;
            int reqid = AotImClient.getInstance().remoteInvokeParam(SERVICENAME, METHODNAME, toJsonString(param));
            return waitNetWorkProcess(reqid, AddGroupResult.class);
        }).compose(applySchedulers());
    }
}
