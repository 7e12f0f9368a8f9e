/*
 * Stateless implementation of the enterprise service callbacks, covering enterprise lookup,
 * invites, join requests, departments, creation, dissolution and leaving. Every method makes one
 * identical static call to ResultHelper, passing the request id and the result unchanged, so the
 * result type selects no path here. Null results are forwarded as null.
 */
package pro.simba.imsdk.impl.handler;

import pro.simba.imsdk.handler.IEnterServiceHandler;
import pro.simba.imsdk.handler.result.AddDepartmentResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.handler.result.DownloadEnterFileResult;
import pro.simba.imsdk.handler.result.EnterInfoResult;
import pro.simba.imsdk.handler.result.EnterUserInfoResult;
import pro.simba.imsdk.handler.result.InviteUserJoinEnterResult;
import pro.simba.imsdk.handler.result.InviteUsersJoinEnterResult;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.impl.ResultHelper;

/**
 * 把每个结果原样交给 ResultHelper.onNofity(reqid, result)
 */
public class EnterServiceHandler implements IEnterServiceHandler {

    /**
     * UserEntersResult carries both the enterprise list and an enterId, and both travel inside the
     * one object.
     */
    @Override
    public void onGetUserEnters(int reqid, UserEntersResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetEnterInfo(int reqid, EnterInfoResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onGetEnterUserInfo(int reqid, EnterUserInfoResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * The download callback only forwards the DownloadEnterFileResult; no file handling happens in
     * this class.
     */
    @Override
    public void onDownloadEnterFile(int reqid, DownloadEnterFileResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Accept and refuse callbacks receive a plain BaseResult, so only what BaseResult holds is
     * forwarded, with no payload of its own.
     */
    @Override
    public void onAcceptEnterInvite(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRefuseEnterInvite(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onAcceptUserJoin(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRefuseUserJoin(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onAddDepartment(int reqid, AddDepartmentResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onAddUserToDept(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * The can-create check and the create call are separate callbacks: the check gets a plain
     * BaseResult, while the create gets a CreateEnterResult.
     */
    @Override
    public void onCanCreateEnter(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onCreateEnter(int reqid, CreateEnterResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Dissolve and the edit callbacks below receive a plain BaseResult.
     */
    @Override
    public void onDissolveEnter(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditDepartment(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditDeptUserInfo(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditEnterInfo(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onEditEnterUserInfo(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Single-user and multi-user invites arrive through separate callbacks with separate result
     * types; this one is the single-user form.
     */
    @Override
    public void onInviteUserJoinEnter(int reqid, InviteUserJoinEnterResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * Leaving has two callbacks, one named from the enterprise side and one from the user side;
     * both forward a plain BaseResult.
     */
    @Override
    public void onLeaveEnterFromEnter(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onLeaveEnterFromUser(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRemoveDepartment(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onSetMasterEnter(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    @Override
    public void onRemoveUserFromDept(int reqid, BaseResult result) {
        ResultHelper.onNofity(reqid, result);
    }

    /**
     * The multi-user invite callback is declared last, but it is forwarded like the others, with
     * its own result type.
     */
    @Override
    public void onInviteUsersJoinEnter(int reqid, InviteUsersJoinEnterResult result) {
        ResultHelper.onNofity(reqid, result);
    }
}
