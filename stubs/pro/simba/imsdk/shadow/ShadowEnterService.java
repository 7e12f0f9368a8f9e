/*
 * Each EnterService call is forwarded to the server's enters and answered on the matching
 * IEnterServiceHandler callback with call's reqid. Some arguments are not passed on: userNumber in
 * acceptEnterInvite and refuseEnterInvite; denyFlag and reason in refuseEnterInvite and
 * refuseUserJoin; position in inviteUserJoinEnter; and deptId and duty in editDeptUserInfo.
 * editDeptUserInfo runs the same enters.editEnterUserInfo as editEnterUserInfo and differs only in
 * its callback. acceptUserJoin and refuseUserJoin both go to userJoin, with true and false
 * respectively.
 */
package pro.simba.imsdk.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

import pro.simba.imsdk.server.ImServer;
import pro.simba.imsdk.service.EnterService;
import pro.simba.imsdk.types.EnterInfo;

/**
 * Robolectric shadow standing in for the native imsdk library's EnterService: each call goes to the in-memory IM server, which answers through IEnterServiceHandler with the returned reqid.
 */
@Implements(value = EnterService.class, isInAndroidSdk = false)
public class ShadowEnterService {

    @Implementation
    public static int getUserEnters() {
        return ImServer.get().call((s, c) -> s.enters.getUserEnters(c),
                (h, id, r) -> h.getEnterServiceHandler().onGetUserEnters(id, r));
    }

    @Implementation
    public static int getEnterInfo(int enterId) {
        return ImServer.get().call((s, c) -> s.enters.getEnterInfo(enterId),
                (h, id, r) -> h.getEnterServiceHandler().onGetEnterInfo(id, r));
    }

    @Implementation
    public static int getEnterUserInfo(int enterId, int userNumber) {
        return ImServer.get().call((s, c) -> s.enters.getEnterUserInfo(enterId, userNumber),
                (h, id, r) -> h.getEnterServiceHandler().onGetEnterUserInfo(id, r));
    }

    @Implementation
    public static int downloadEnterFile(int enterId, int currentVersion) {
        return ImServer.get().call((s, c) -> s.enters.downloadEnterFile(c, enterId, currentVersion),
                (h, id, r) -> h.getEnterServiceHandler().onDownloadEnterFile(id, r));
    }

    @Implementation
    public static int acceptEnterInvite(int enterId, long userNumber, String invitationCode) {
        return ImServer.get().call((s, c) -> s.enters.acceptEnterInvite(c, enterId, invitationCode),
                (h, id, r) -> h.getEnterServiceHandler().onAcceptEnterInvite(id, r));
    }

    @Implementation
    public static int refuseEnterInvite(int enterId, long userNumber, String invitationCode, boolean denyFlag, String reason) {
        return ImServer.get().call((s, c) -> s.enters.refuseEnterInvite(c, enterId, invitationCode),
                (h, id, r) -> h.getEnterServiceHandler().onRefuseEnterInvite(id, r));
    }

    @Implementation
    public static int removeUserFromDept(long enterId, String deptId, ArrayList<Long> userNumbers) {
        return ImServer.get().call((s, c) -> s.enters.removeUserFromDept(c, enterId, deptId, userNumbers),
                (h, id, r) -> h.getEnterServiceHandler().onRemoveUserFromDept(id, r));
    }

    @Implementation
    public static int inviteUsersJoinEnter(ArrayList<String> mobiles, ArrayList<String> userNames, long enterId, String deptId) {
        return ImServer.get().call((s, c) -> s.enters.inviteUsersJoinEnter(c, mobiles, userNames, enterId, deptId),
                (h, id, r) -> h.getEnterServiceHandler().onInviteUsersJoinEnter(id, r));
    }

    @Implementation
    public static int addDepartment(long enterId, String parentDeptId, String deptName, int order, String remark) {
        return ImServer.get().call((s, c) -> s.enters.addDepartment(c, enterId, parentDeptId, deptName, order, remark),
                (h, id, r) -> h.getEnterServiceHandler().onAddDepartment(id, r));
    }

    @Implementation
    public static int addUserToDept(long enterId, String deptId, ArrayList<Long> userNumbers) {
        return ImServer.get().call((s, c) -> s.enters.addUserToDept(c, enterId, deptId, userNumbers),
                (h, id, r) -> h.getEnterServiceHandler().onAddUserToDept(id, r));
    }

    @Implementation
    public static int canCreateEnter() {
        return ImServer.get().call((s, c) -> s.enters.canCreateEnter(c),
                (h, id, r) -> h.getEnterServiceHandler().onCanCreateEnter(id, r));
    }

    @Implementation
    public static int createEnter(String enterName, String shortName, int industry, String webSite) {
        return ImServer.get().call((s, c) -> s.enters.createEnter(c, enterName, shortName, industry, webSite),
                (h, id, r) -> h.getEnterServiceHandler().onCreateEnter(id, r));
    }

    @Implementation
    public static int dissolveEnter(long enterId) {
        return ImServer.get().call((s, c) -> s.enters.dissolveEnter(c, enterId),
                (h, id, r) -> h.getEnterServiceHandler().onDissolveEnter(id, r));
    }

    @Implementation
    public static int editDepartment(long enterId, String deptId, String deptName, int order, String remark) {
        return ImServer.get().call((s, c) -> s.enters.editDepartment(c, enterId, deptId, deptName, order, remark),
                (h, id, r) -> h.getEnterServiceHandler().onEditDepartment(id, r));
    }

    @Implementation
    public static int editDeptUserInfo(long enterId, String deptId, String userName, String duty, long userNumber) {
        return ImServer.get().call((s, c) -> s.enters.editEnterUserInfo(c, enterId, userNumber, userName),
                (h, id, r) -> h.getEnterServiceHandler().onEditDeptUserInfo(id, r));
    }

    @Implementation
    public static int editEnterInfo(EnterInfo info) {
        return ImServer.get().call((s, c) -> s.enters.editEnterInfo(c, info),
                (h, id, r) -> h.getEnterServiceHandler().onEditEnterInfo(id, r));
    }

    @Implementation
    public static int editEnterUserInfo(long enterId, long userNumber, String userName) {
        return ImServer.get().call((s, c) -> s.enters.editEnterUserInfo(c, enterId, userNumber, userName),
                (h, id, r) -> h.getEnterServiceHandler().onEditEnterUserInfo(id, r));
    }

    @Implementation
    public static int inviteUserJoinEnter(String mobile, String userName, long enterId, String deptIds, String position) {
        return ImServer.get().call((s, c) -> s.enters.inviteUserJoinEnter(c, mobile, userName, enterId, deptIds),
                (h, id, r) -> h.getEnterServiceHandler().onInviteUserJoinEnter(id, r));
    }

    @Implementation
    public static int leaveEnterFromEnter(long enterId, long userNumber) {
        return ImServer.get().call((s, c) -> s.enters.leaveEnterFromEnter(c, enterId, userNumber),
                (h, id, r) -> h.getEnterServiceHandler().onLeaveEnterFromEnter(id, r));
    }

    @Implementation
    public static int leaveEnterFromUser(long enterId) {
        return ImServer.get().call((s, c) -> s.enters.leaveEnterFromUser(c, enterId),
                (h, id, r) -> h.getEnterServiceHandler().onLeaveEnterFromUser(id, r));
    }

    @Implementation
    public static int removeDepartment(long enterId, String deptId) {
        return ImServer.get().call((s, c) -> s.enters.removeDepartment(c, enterId, deptId),
                (h, id, r) -> h.getEnterServiceHandler().onRemoveDepartment(id, r));
    }

    @Implementation
    public static int setMasterEnter(long enterId) {
        return ImServer.get().call((s, c) -> s.enters.setMasterEnter(c, enterId),
                (h, id, r) -> h.getEnterServiceHandler().onSetMasterEnter(id, r));
    }

    @Implementation
    public static int acceptUserJoin(int userNumber, String applyCode, int enterId) {
        return ImServer.get().call((s, c) -> s.enters.userJoin(c, userNumber, applyCode, enterId, true),
                (h, id, r) -> h.getEnterServiceHandler().onAcceptUserJoin(id, r));
    }

    @Implementation
    public static int refuseUserJoin(int userNumber, String applyCode, int enterId, boolean denyFlag, String reason) {
        return ImServer.get().call((s, c) -> s.enters.userJoin(c, userNumber, applyCode, enterId, false),
                (h, id, r) -> h.getEnterServiceHandler().onRefuseUserJoin(id, r));
    }
}
