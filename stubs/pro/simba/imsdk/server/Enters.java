package pro.simba.imsdk.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.AddDepartmentResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.handler.result.DownloadEnterFileResult;
import pro.simba.imsdk.handler.result.EnterInfoResult;
import pro.simba.imsdk.handler.result.EnterUserInfoResult;
import pro.simba.imsdk.handler.result.InviteUserJoinEnterResult;
import pro.simba.imsdk.handler.result.InviteUsersJoinEnterResult;
import pro.simba.imsdk.handler.result.UserEntersResult;
import pro.simba.imsdk.types.BuddyIdentity;
import pro.simba.imsdk.types.DepartmentInfo;
import pro.simba.imsdk.types.DepartmentUserTree;
import pro.simba.imsdk.types.EnterFileInfo;
import pro.simba.imsdk.types.EnterInfo;
import pro.simba.imsdk.types.EnterUserInfo;
import pro.simba.imsdk.types.EnterUserTree;

/**
 * Part of the IM server stand-in: enterprises with departments and members. The creator manages
 * the enterprise; members join by accepting an invitation (the inviter hears the answer either
 * way), or by applying when the manager accepts the application. Every change raises the
 * enterprise's version, and downloadEnterFile hands out the whole address book for any version up
 * to the current one (the app asks with the version getUserEnters or getEnterInfo gave it).
 */
public class Enters {
    private static final int FIRST_ENTER_ID = 300001;
    /** 组织根：直属组织的部门以它为上级，直属组织的成员在它下面(客户端以 "" 表示组织本身) */
    private static final String ROOT_DEPT = "";

    public static class Enter {
        EnterInfo info = new EnterInfo();
        int creator;
        Map<String, DepartmentInfo> depts = ImServer.ordered();
        /**
         * 部门 Id → 成员号 → 排序
         */
        Map<String, Map<Integer, Integer>> deptUsers = ImServer.ordered();
        Map<Integer, EnterUserInfo> users = ImServer.ordered();
        int nextDept = 1;
    }

    public static class Invite {
        String code;
        int enterId;
        int userNumber;
        int inviter;
        String deptId;
    }

    private final ImServer server;
    private final Map<Integer, Enter> enters = ImServer.ordered();
    private final Map<String, Invite> invites = ImServer.map();
    /**
     * 待处理的加入申请(申请码 → 申请)
     */
    private final Map<String, Invite> applies = ImServer.map();
    private final Map<Integer, Integer> masterEnter = ImServer.map();
    private int nextId = FIRST_ENTER_ID;

    Enters(ImServer server) {
        this.server = server;
    }

    private Enter enter(long enterId) {
        return enters.get((int) enterId);
    }

    private void changed(Enter e) {
        e.info.setVersion(e.info.getVersion() + 1);
    }

    private BaseResult check(ImServer.Client client, long enterId, boolean manager) {
        if (client.userNumber == 0) {
            return ImServer.notLogin();
        }
        Enter e = enter(enterId);
        if (e == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "企业不存在");
        }
        if (!e.users.containsKey(client.userNumber)) {
            return ImServer.fail(ImServer.FORBIDDEN, "你不是该企业成员");
        }
        if (manager && e.creator != client.userNumber) {
            return ImServer.fail(ImServer.FORBIDDEN, "只有企业管理员可以操作");
        }
        return null;
    }

    private void addUser(Enter e, int userNumber, String realName, String deptId) {
        if (!e.users.containsKey(userNumber)) {
            Accounts.Account a = server.accounts.get(userNumber);
            EnterUserInfo u = new EnterUserInfo();
            u.setUserNumber(userNumber);
            u.setEnterId(e.info.getEnterId());
            u.setRealName(realName == null || realName.isEmpty() ? server.accounts.nameOf(userNumber) : realName);
            u.setMobile(a == null ? "" : a.mobile);
            // 身份值大于 0 为企业管理员：创建者为 1，其他成员为 0
            u.setIdentity(userNumber == e.creator ? BuddyIdentity.BUDDY_IDENTITY_FRIEND : BuddyIdentity.BUDDY_IDENTITY_NONE);
            e.users.put(userNumber, u);
        }
        String dept = deptId == null || !e.depts.containsKey(deptId) ? ROOT_DEPT : deptId;
        Map<Integer, Integer> members = e.deptUsers.get(dept);
        members.put(userNumber, members.size() + 1);
        changed(e);
        if (!masterEnter.containsKey(userNumber)) {
            masterEnter.put(userNumber, e.info.getEnterId());
        }
    }

    private void removeUser(Enter e, int userNumber) {
        e.users.remove(userNumber);
        for (Map<Integer, Integer> members : e.deptUsers.values()) {
            members.remove(userNumber);
        }
        if (masterEnter.containsKey(userNumber) && masterEnter.get(userNumber) == e.info.getEnterId()) {
            masterEnter.remove(userNumber);
        }
        changed(e);
    }

    public BaseResult canCreateEnter(ImServer.Client client) {
        return client.userNumber == 0 ? ImServer.notLogin() : ImServer.ok();
    }

    public CreateEnterResult createEnter(ImServer.Client client, String name, String shortName, int industry, String website) {
        if (client.userNumber == 0) {
            return ImServer.fail(new CreateEnterResult(), ImServer.NOT_LOGIN, "未登录");
        }
        if (name == null || name.trim().isEmpty()) {
            return ImServer.fail(new CreateEnterResult(), ImServer.PARAM_ERROR, "企业名称不能为空");
        }
        Enter e = new Enter();
        e.creator = client.userNumber;
        EnterInfo info = e.info;
        info.setEnterId(nextId++);
        info.setEnterName(name.trim());
        info.setShortName(shortName == null ? "" : shortName);
        info.setWebsite(website == null ? "" : website);
        info.setUserNumber(client.userNumber);
        info.setJoinTime(ImServer.nowMillis() / 1000);
        DepartmentInfo root = new DepartmentInfo();
        root.setDeptId(ROOT_DEPT);
        root.setDeptName(info.getEnterName());
        root.setEnterpriseId(info.getEnterId());
        root.setParentId("");
        e.depts.put(ROOT_DEPT, root);
        e.deptUsers.put(ROOT_DEPT, ImServer.ordered());
        enters.put(info.getEnterId(), e);
        addUser(e, client.userNumber, null, ROOT_DEPT);
        CreateEnterResult result = ImServer.ok(new CreateEnterResult());
        result.setEnterId(info.getEnterId());
        return result;
    }

    public UserEntersResult getUserEnters(ImServer.Client client) {
        if (client.userNumber == 0) {
            return ImServer.fail(new UserEntersResult(), ImServer.NOT_LOGIN, "未登录");
        }
        ArrayList<EnterInfo> list = new ArrayList<>();
        for (Enter e : enters.values()) {
            if (e.users.containsKey(client.userNumber)) {
                list.add(e.info);
            }
        }
        UserEntersResult result = ImServer.ok(new UserEntersResult());
        result.setResult(list);
        Integer master = masterEnter.get(client.userNumber);
        result.setEnterId(master == null ? 0 : master);
        return result;
    }

    public EnterInfoResult getEnterInfo(int enterId) {
        Enter e = enter(enterId);
        if (e == null) {
            return ImServer.fail(new EnterInfoResult(), ImServer.NOT_FOUND, "企业不存在");
        }
        EnterInfoResult result = ImServer.ok(new EnterInfoResult());
        result.setResult(e.info);
        return result;
    }

    public EnterUserInfoResult getEnterUserInfo(int enterId, int userNumber) {
        Enter e = enter(enterId);
        EnterUserInfo u = e == null ? null : e.users.get(userNumber);
        if (u == null) {
            return ImServer.fail(new EnterUserInfoResult(), ImServer.NOT_FOUND, "企业成员不存在");
        }
        EnterUserInfoResult result = ImServer.ok(new EnterUserInfoResult());
        result.setResult(u);
        return result;
    }

    public DownloadEnterFileResult downloadEnterFile(ImServer.Client client, int enterId, int currentVersion) {
        BaseResult error = check(client, enterId, false);
        if (error != null) {
            return ImServer.fail(new DownloadEnterFileResult(), error.getResultCode(), error.getResultMessage());
        }
        Enter e = enter(enterId);
        EnterFileInfo file = new EnterFileInfo();
        file.setEnterId(enterId);
        file.setVersion(e.info.getVersion());
        if (currentVersion <= e.info.getVersion()) {
            ArrayList<DepartmentInfo> depts = new ArrayList<>(e.depts.values());
            depts.remove(e.depts.get(ROOT_DEPT));
            file.setDepartments(depts);
            ArrayList<EnterUserTree> users = new ArrayList<>();
            for (EnterUserInfo u : e.users.values()) {
                Accounts.Account a = server.accounts.get(u.getUserNumber());
                EnterUserTree t = new EnterUserTree();
                t.setUserNumber(u.getUserNumber());
                t.setRealName(u.getRealName());
                t.setIdentity(u.getIdentity());
                if (a != null) {
                    t.setAvatar(a.info.getAvatar());
                    t.setPersonalSignature(a.info.getPersonalSignature());
                    t.setSex(a.info.getSex());
                }
                users.add(t);
            }
            file.setUsers(users);
            HashMap<String, ArrayList<DepartmentUserTree>> deptUsers = new HashMap<>();
            for (Map.Entry<String, Map<Integer, Integer>> d : e.deptUsers.entrySet()) {
                ArrayList<DepartmentUserTree> list = new ArrayList<>();
                for (Map.Entry<Integer, Integer> m : d.getValue().entrySet()) {
                    DepartmentUserTree t = new DepartmentUserTree();
                    t.setUserNumber(m.getKey());
                    t.setSortNo(m.getValue());
                    list.add(t);
                }
                deptUsers.put(d.getKey(), list);
            }
            file.setDepartmentUsers(deptUsers);
        }
        DownloadEnterFileResult result = ImServer.ok(new DownloadEnterFileResult());
        try {
            // DownloadEnterFileResult 只有读方法，像反序列化一样直接写字段
            Field field = DownloadEnterFileResult.class.getDeclaredField("enterFileInfo");
            field.setAccessible(true);
            field.set(result, file);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        return result;
    }

    public AddDepartmentResult addDepartment(ImServer.Client client, long enterId, String parentDeptId, String name, int order, String remark) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return ImServer.fail(new AddDepartmentResult(), error.getResultCode(), error.getResultMessage());
        }
        Enter e = enter(enterId);
        String parent = parentDeptId == null || parentDeptId.isEmpty() ? ROOT_DEPT : parentDeptId;
        if (!e.depts.containsKey(parent)) {
            return ImServer.fail(new AddDepartmentResult(), ImServer.NOT_FOUND, "上级部门不存在");
        }
        DepartmentInfo d = new DepartmentInfo();
        d.setDeptId(String.valueOf(e.nextDept++));
        d.setDeptName(name);
        d.setEnterpriseId(enterId);
        d.setParentId(parent);
        d.setSortNo(order);
        d.setSynopsis(remark == null ? "" : remark);
        e.depts.put(d.getDeptId(), d);
        e.deptUsers.put(d.getDeptId(), ImServer.ordered());
        changed(e);
        AddDepartmentResult result = ImServer.ok(new AddDepartmentResult());
        result.setDeptId(d.getDeptId());
        return result;
    }

    public BaseResult editDepartment(ImServer.Client client, long enterId, String deptId, String name, int order, String remark) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        DepartmentInfo d = e.depts.get(deptId);
        if (d == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "部门不存在");
        }
        d.setDeptName(name);
        d.setSortNo(order);
        d.setSynopsis(remark == null ? "" : remark);
        changed(e);
        return ImServer.ok();
    }

    public BaseResult removeDepartment(ImServer.Client client, long enterId, String deptId) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        if (ROOT_DEPT.equals(deptId) || !e.depts.containsKey(deptId)) {
            return ImServer.fail(ImServer.NOT_FOUND, "部门不存在");
        }
        for (DepartmentInfo d : e.depts.values()) {
            if (deptId.equals(d.getParentId())) {
                return ImServer.fail(ImServer.FORBIDDEN, "请先删除下级部门");
            }
        }
        if (!e.deptUsers.get(deptId).isEmpty()) {
            return ImServer.fail(ImServer.FORBIDDEN, "请先移出部门成员");
        }
        e.depts.remove(deptId);
        e.deptUsers.remove(deptId);
        changed(e);
        return ImServer.ok();
    }

    public BaseResult addUserToDept(ImServer.Client client, long enterId, String deptId, List<?> userNumbers) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        if (!e.depts.containsKey(deptId)) {
            return ImServer.fail(ImServer.NOT_FOUND, "部门不存在");
        }
        for (Object n : userNumbers) {
            int user = ImServer.toInt(n);
            if (!e.users.containsKey(user)) {
                return ImServer.fail(ImServer.NOT_FOUND, "企业成员不存在");
            }
            addUser(e, user, null, deptId);
        }
        return ImServer.ok();
    }

    public BaseResult removeUserFromDept(ImServer.Client client, long enterId, String deptId, List<?> userNumbers) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        Map<Integer, Integer> members = e.deptUsers.get(deptId);
        if (members == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "部门不存在");
        }
        for (Object n : userNumbers) {
            members.remove(ImServer.toInt(n));
        }
        changed(e);
        return ImServer.ok();
    }

    private BaseResult invite(ImServer.Client client, String mobile, String userName, long enterId, String deptId) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Accounts.Account a = server.accounts.findMobile(mobile);
        if (a == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "该手机号未注册");
        }
        Enter e = enter(enterId);
        if (e.users.containsKey(a.userNumber)) {
            return ImServer.fail(ImServer.EXISTS, "对方已是企业成员");
        }
        Invite invite = new Invite();
        invite.code = server.newKey();
        invite.enterId = (int) enterId;
        invite.userNumber = a.userNumber;
        invite.inviter = client.userNumber;
        invite.deptId = deptId;
        invites.put(invite.code, invite);
        server.chats.notice(a.userNumber, "enter", "invite-enter",
                server.accounts.nameOf(client.userNumber) + "邀请你加入" + e.info.getEnterName(),
                "{\"invitationCode\":\"" + invite.code + "\",\"enterId\":" + enterId + ",\"userNumber\":" + client.userNumber
                        + ",\"userName\":\"" + (userName == null ? "" : userName) + "\"}");
        return ImServer.ok();
    }

    public InviteUserJoinEnterResult inviteUserJoinEnter(ImServer.Client client, String mobile, String userName, long enterId, String deptIds) {
        BaseResult r = invite(client, mobile, userName, enterId, deptIds);
        return r.getResultCode() == Constant.OK ? ImServer.ok(new InviteUserJoinEnterResult())
                : ImServer.fail(new InviteUserJoinEnterResult(), r.getResultCode(), r.getResultMessage());
    }

    public InviteUsersJoinEnterResult inviteUsersJoinEnter(ImServer.Client client, List<String> mobiles, List<String> userNames,
                                                    long enterId, String deptId) {
        BaseResult last = ImServer.fail(ImServer.PARAM_ERROR, "没有可邀请的用户");
        for (int i = 0; i < mobiles.size(); i++) {
            BaseResult r = invite(client, mobiles.get(i), i < userNames.size() ? userNames.get(i) : "", enterId, deptId);
            if (last.getResultCode() != Constant.OK) {
                last = r;
            }
        }
        return last.getResultCode() == Constant.OK ? ImServer.ok(new InviteUsersJoinEnterResult())
                : ImServer.fail(new InviteUsersJoinEnterResult(), last.getResultCode(), last.getResultMessage());
    }

    public BaseResult acceptEnterInvite(ImServer.Client client, int enterId, String code) {
        Invite invite = invites.get(code);
        if (client.userNumber == 0) {
            return ImServer.notLogin();
        }
        if (invite == null || invite.enterId != enterId || invite.userNumber != client.userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "邀请不存在或已处理");
        }
        invites.remove(code);
        Enter e = enter(enterId);
        if (e == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "企业不存在");
        }
        addUser(e, client.userNumber, null, invite.deptId);
        joined(e, client.userNumber);
        answered(invite, e, true);
        return ImServer.ok();
    }

    /**
     * 邀请人收到被邀请人的答复
     */
    private void answered(Invite invite, Enter e, boolean accept) {
        server.chats.notice(invite.inviter, "enter", accept ? "invite-enter-accept" : "invite-enter-refuse",
                server.accounts.nameOf(invite.userNumber) + (accept ? "已接受邀请，加入了" : "拒绝加入") + e.info.getEnterName(),
                "{\"enterId\":" + invite.enterId + ",\"userNumber\":" + invite.userNumber + "}");
    }

    /**
     * 同步通知 enter_buddy_add：其他成员的客户端把新成员和他所在的部门写进本地组织架构
     */
    private void joined(Enter e, int userNumber) {
        try {
            JSONArray depts = new JSONArray();
            for (Map.Entry<String, Map<Integer, Integer>> d : e.deptUsers.entrySet()) {
                if (d.getValue().containsKey(userNumber)) {
                    depts.put(new JSONObject().put("deptId", d.getKey()).put("userNumber", userNumber)
                            .put("sortNo", d.getValue().get(userNumber)));
                }
            }
            EnterUserInfo u = e.users.get(userNumber);
            String data = new JSONObject().put("enterId", e.info.getEnterId()).put("userNumber", userNumber)
                    .put("realName", u.getRealName()).put("identity", u.getIdentity().getValue()).put("depts", depts).toString();
            for (int other : e.users.keySet()) {
                if (other != userNumber) {
                    server.chats.sync(other, "enter", "enter_buddy_add", data);
                }
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public BaseResult refuseEnterInvite(ImServer.Client client, int enterId, String code) {
        Invite invite = invites.get(code);
        if (invite == null || invite.enterId != enterId || invite.userNumber != client.userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "邀请不存在或已处理");
        }
        invites.remove(code);
        Enter e = enter(enterId);
        if (e != null) {
            answered(invite, e, false);
        }
        return ImServer.ok();
    }

    /**
     * 用户申请加入企业：应用里没有申请的入口(申请来自企业的网页或二维码)，由申请人一方直接调用；
     * 企业管理员收到 apply-enter 通知，凭其中的申请码同意或拒绝
     */
    public BaseResult applyJoinEnter(ImServer.Client client, int enterId, String reason) {
        if (client.userNumber == 0) {
            return ImServer.notLogin();
        }
        Enter e = enter(enterId);
        if (e == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "企业不存在");
        }
        if (e.users.containsKey(client.userNumber)) {
            return ImServer.fail(ImServer.EXISTS, "你已是企业成员");
        }
        Invite apply = new Invite();
        apply.code = server.newKey();
        apply.enterId = enterId;
        apply.userNumber = client.userNumber;
        applies.put(apply.code, apply);
        server.chats.notice(e.creator, "enter", "apply-enter",
                server.accounts.nameOf(client.userNumber) + "申请加入" + e.info.getEnterName()
                        + (reason == null || reason.isEmpty() ? "" : "：" + reason),
                "{\"applyCode\":\"" + apply.code + "\",\"enterId\":" + enterId + ",\"userNumber\":" + client.userNumber + "}");
        return ImServer.ok();
    }

    /**
     * 管理员处理 userNumber 的加入申请：同意时申请人成为成员；申请人收到结果通知
     */
    public BaseResult userJoin(ImServer.Client client, int userNumber, String applyCode, int enterId, boolean accept) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Invite apply = applies.get(applyCode);
        if (apply == null || apply.enterId != enterId || apply.userNumber != userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "申请不存在或已处理");
        }
        applies.remove(applyCode);
        Enter e = enter(enterId);
        if (accept) {
            addUser(e, userNumber, null, null);
        }
        server.chats.notice(userNumber, "enter", accept ? "apply-enter-accept" : "apply-enter-refuse",
                e.info.getEnterName() + (accept ? "已同意你的加入申请" : "已拒绝你的加入申请"),
                "{\"enterId\":" + enterId + ",\"userNumber\":" + client.userNumber + "}");
        return ImServer.ok();
    }

    public BaseResult editEnterInfo(ImServer.Client client, EnterInfo info) {
        BaseResult error = info == null ? ImServer.fail(ImServer.PARAM_ERROR, "参数错误") : check(client, info.getEnterId(), true);
        if (error != null) {
            return error;
        }
        Enter e = enter(info.getEnterId());
        if (info.getEnterName() != null && !info.getEnterName().isEmpty()) {
            e.info.setEnterName(info.getEnterName());
        }
        e.info.setShortName(info.getShortName());
        e.info.setAddress(info.getAddress());
        e.info.setWebsite(info.getWebsite());
        e.info.setSynopsis(info.getSynopsis());
        e.info.setTelephone(info.getTelephone());
        e.info.setFax(info.getFax());
        e.info.setPostcode(info.getPostcode());
        changed(e);
        return ImServer.ok();
    }

    public BaseResult editEnterUserInfo(ImServer.Client client, long enterId, long userNumber, String userName) {
        BaseResult error = check(client, enterId, client.userNumber != userNumber);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        EnterUserInfo u = e.users.get((int) userNumber);
        if (u == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "企业成员不存在");
        }
        u.setRealName(userName);
        changed(e);
        return ImServer.ok();
    }

    public BaseResult leaveEnterFromUser(ImServer.Client client, long enterId) {
        BaseResult error = check(client, enterId, false);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        if (e.creator == client.userNumber) {
            return ImServer.fail(ImServer.FORBIDDEN, "管理员不能退出企业，请解散企业");
        }
        removeUser(e, client.userNumber);
        return ImServer.ok();
    }

    public BaseResult leaveEnterFromEnter(ImServer.Client client, long enterId, long userNumber) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Enter e = enter(enterId);
        if (!e.users.containsKey((int) userNumber) || userNumber == e.creator) {
            return ImServer.fail(ImServer.NOT_FOUND, "企业成员不存在");
        }
        removeUser(e, (int) userNumber);
        return ImServer.ok();
    }

    public BaseResult dissolveEnter(ImServer.Client client, long enterId) {
        BaseResult error = check(client, enterId, true);
        if (error != null) {
            return error;
        }
        Enter e = enters.remove((int) enterId);
        for (int user : e.users.keySet()) {
            if (masterEnter.containsKey(user) && masterEnter.get(user) == enterId) {
                masterEnter.remove(user);
            }
        }
        return ImServer.ok();
    }

    public BaseResult setMasterEnter(ImServer.Client client, long enterId) {
        BaseResult error = check(client, enterId, false);
        if (error != null) {
            return error;
        }
        masterEnter.put(client.userNumber, (int) enterId);
        return ImServer.ok();
    }
}
