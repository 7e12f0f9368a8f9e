/*
 * Callback contract for enterprise-service requests, with each reply tagged by the reqid of its
 * request. Replies that carry data use dedicated result subclasses such as UserEntersResult,
 * EnterInfoResult, AddDepartmentResult or CreateEnterResult. Operations that only succeed or fail
 * get a plain BaseResult, so their outcome is read from resultCode and resultMessage alone.
 */
package pro.simba.imsdk.handler;

import pro.simba.imsdk.handler.result.AddDepartmentResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.handler.result.DownloadEnterFileResult;
import pro.simba.imsdk.handler.result.EnterInfoResult;
import pro.simba.imsdk.handler.result.EnterUserInfoResult;
import pro.simba.imsdk.handler.result.InviteUserJoinEnterResult;
import pro.simba.imsdk.handler.result.InviteUsersJoinEnterResult;
import pro.simba.imsdk.handler.result.UserEntersResult;

/**
 * 企业服务请求的回调，每个结果带上它所应答请求的 reqid
 */
public interface IEnterServiceHandler {
    void onGetUserEnters(int reqid, UserEntersResult result);

    void onGetEnterInfo(int reqid, EnterInfoResult result);

    void onGetEnterUserInfo(int reqid, EnterUserInfoResult result);

    void onDownloadEnterFile(int reqid, DownloadEnterFileResult result);

    /**
     * This accept/refuse pair and the one that follows return only BaseResult status, with no
     * payload.
     */
    void onAcceptEnterInvite(int reqid, BaseResult result);

    void onRefuseEnterInvite(int reqid, BaseResult result);

    void onAcceptUserJoin(int reqid, BaseResult result);

    void onRefuseUserJoin(int reqid, BaseResult result);

    /**
     * AddDepartmentResult carries the new department id as a string, empty by default.
     */
    void onAddDepartment(int reqid, AddDepartmentResult result);

    void onAddUserToDept(int reqid, BaseResult result);

    void onCanCreateEnter(int reqid, BaseResult result);

    /**
     * CreateEnterResult carries the new enterprise id as an int, 0 by default.
     */
    void onCreateEnter(int reqid, CreateEnterResult result);

    void onDissolveEnter(int reqid, BaseResult result);

    void onEditDepartment(int reqid, BaseResult result);

    void onEditDeptUserInfo(int reqid, BaseResult result);

    void onEditEnterInfo(int reqid, BaseResult result);

    void onEditEnterUserInfo(int reqid, BaseResult result);

    /**
     * InviteUserJoinEnterResult adds no fields beyond BaseResult, so only the code and message are
     * available.
     */
    void onInviteUserJoinEnter(int reqid, InviteUserJoinEnterResult result);

    void onLeaveEnterFromEnter(int reqid, BaseResult result);

    void onLeaveEnterFromUser(int reqid, BaseResult result);

    void onRemoveDepartment(int reqid, BaseResult result);

    void onSetMasterEnter(int reqid, BaseResult result);

    void onRemoveUserFromDept(int reqid, BaseResult result);

    /**
     * InviteUsersJoinEnterResult is likewise field-less, so handlers read only the status.
     */
    void onInviteUsersJoinEnter(int reqid, InviteUsersJoinEnterResult result);
}
