/*
 * Keeps accounts in memory, indexed both by user number and by mobile number. Registration,
 * password reset, login by code and mobile binding all go through Code entries keyed
 * "purpose:mobile": a send step stores the code and texts it, and a check step compares it and,
 * for registration and reset, issues a commitKey. The final step requires that key, so these calls
 * must run in order: send, then check, then set. Registration hands out user numbers from 10000001
 * upward, one per successful check. Every successful login ends in loginOk, which issues a fresh
 * token and private key and marks the client online through the server. Friend requests wait in
 * applies under their applyCode until they are accepted or refused, and friend and group changes
 * reach clients through server.chats notices and syncs.
 */
package pro.simba.imsdk.server;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.simba.imsdk.Constant;
import pro.simba.imsdk.handler.result.ApplyFriendResult;
import pro.simba.imsdk.handler.result.BaseResult;
import pro.simba.imsdk.handler.result.CheckVerificationResult;
import pro.simba.imsdk.handler.result.FriendGroupsResult;
import pro.simba.imsdk.handler.result.FriendsResult;
import pro.simba.imsdk.handler.result.LoginResult;
import pro.simba.imsdk.handler.result.PublicInfoResult;
import pro.simba.imsdk.handler.result.SearchFriendResult;
import pro.simba.imsdk.handler.result.SendVerificationCodeResult;
import pro.simba.imsdk.handler.result.SetPwdResult;
import pro.simba.imsdk.handler.result.UserBindingInfosResult;
import pro.simba.imsdk.handler.result.UserInfoResult;
import pro.simba.imsdk.handler.result.UserPrivacyResult;
import pro.simba.imsdk.handler.result.ValidatePwdResult;
import pro.simba.imsdk.handler.result.VerificationCodeResult;
import pro.simba.imsdk.handler.result.VerificationResult;
import pro.simba.imsdk.types.FriendGroupInfo;
import pro.simba.imsdk.types.FriendInfo;
import pro.simba.imsdk.types.Sex;
import pro.simba.imsdk.types.UserBindingInfo;
import pro.simba.imsdk.types.UserInfo;
import pro.simba.imsdk.types.UserPublicInfo;

/**
 * Part of the IM server stand-in: accounts registered by mobile number with a per-request
 * verification code and a password, login by password, code or saved token, user info, privacy
 * and friends (with friend requests, refusals and friend groups: each change of a friend group reaches
 * the account's clients as a friend_group_* sync notice).
 */
public class Accounts {
    /** 用户号 8 位：应用把 8 位的号码当作用户号(其余当电话号码) */
    private static final int FIRST_USER_NUMBER = 10000001;

    public static class Account {
        int userNumber;
        String mobile;
        String password;
        String token = "";
        String privateKey = "";
        boolean newClient = true;
        UserInfo info = new UserInfo();
        ArrayList<Integer> privacies = new ArrayList<>();
        /**
         * 好友号 → 好友关系（分组、备注）
         */
        Map<Integer, Friend> friends = ImServer.ordered();
        /**
         * 好友分组号 → 分组名；分组 0 是默认分组
         */
        Map<Integer, String> fgroups = ImServer.ordered();

        Account() {
            fgroups.put(0, "我的好友");
        }
    }

    public static class Friend {
        int fgroupId;
        String alias = "";
    }

    /**
     * 一次验证码：发往 mobile，凭 identificationCode 和 code 校验，校验通过后换成 commitKey
     */
    public static class Code {
        String purpose;
        String mobile;
        String code;
        String identificationCode;
        String commitKey;
        int userNumber;
    }

    public static class FriendApply {
        String applyCode;
        int from;
        int to;
        int fromGroupId;
        String message;
    }

    private final ImServer server;
    private final Map<Integer, Account> byNumber = ImServer.ordered();
    private final Map<String, Account> byMobile = ImServer.map();
    private final Map<String, Code> codes = ImServer.map();
    private final Map<String, FriendApply> applies = ImServer.map();
    private int nextNumber = FIRST_USER_NUMBER;

    Accounts(ImServer server) {
        this.server = server;
    }

    public Account get(long userNumber) {
        return byNumber.get((int) userNumber);
    }

    public Account findMobile(String mobile) {
        return byMobile.get(mobile);
    }

    public Account login(ImServer.Client client) {
        return client.userNumber == 0 ? null : byNumber.get(client.userNumber);
    }

    public String nameOf(int userNumber) {
        Account a = byNumber.get(userNumber);
        return a == null ? String.valueOf(userNumber) : a.info.getNickName();
    }

    // ---------------------------------------------------------------- 验证码

    private Code sendCode(String purpose, String mobile) {
        Code code = new Code();
        code.purpose = purpose;
        code.mobile = mobile;
        code.code = server.newCode();
        code.identificationCode = server.newKey();
        codes.put(purpose + ":" + mobile, code);
        server.sms(mobile, "验证码 " + code.code + "（" + purpose + "）");
        return code;
    }

    /**
     * 校验验证码；identificationCode 为空时只比对验证码
     */
    private Code checkCode(String purpose, String mobile, String identificationCode, String validCode) {
        Code code = codes.get(purpose + ":" + mobile);
        if (code == null || !code.code.equals(validCode)
                || (!TextUtils.isEmpty(identificationCode) && !code.identificationCode.equals(identificationCode))) {
            return null;
        }
        return code;
    }

    private Code commit(String purpose, String mobile, String commitKey) {
        Code code = codes.get(purpose + ":" + mobile);
        if (code == null || code.commitKey == null || !code.commitKey.equals(commitKey)) {
            return null;
        }
        return code;
    }

    private static boolean validMobile(String mobile) {
        return mobile != null && mobile.matches("\\d{5,15}");
    }

    // ---------------------------------------------------------------- 注册

    public VerificationResult sendVerificationCodeForReg(String mobile) {
        if (!validMobile(mobile)) {
            return ImServer.fail(new VerificationResult(), ImServer.PARAM_ERROR, "手机号格式不正确");
        }
        if (byMobile.containsKey(mobile)) {
            return ImServer.fail(new VerificationResult(), ImServer.EXISTS, "该手机号已注册");
        }
        VerificationResult result = ImServer.ok(new VerificationResult());
        result.setIdentificationCode(sendCode("reg", mobile).identificationCode);
        return result;
    }

    public CheckVerificationResult checkVerificationCodeForReg(String mobile, String identificationCode, String validCode) {
        Code code = checkCode("reg", mobile, identificationCode, validCode);
        if (code == null) {
            return ImServer.fail(new CheckVerificationResult(), ImServer.CODE_ERROR, "验证码错误");
        }
        code.commitKey = server.newKey();
        code.userNumber = nextNumber++;
        CheckVerificationResult result = ImServer.ok(new CheckVerificationResult());
        result.setCommitKey(code.commitKey);
        result.setUserNumber(code.userNumber);
        return result;
    }

    public SetPwdResult setPwdForReg(String mobile, String commitKey, long userNumber, String userName, String password) {
        Code code = commit("reg", mobile, commitKey);
        if (code == null || code.userNumber != userNumber) {
            return ImServer.fail(new SetPwdResult(), ImServer.CODE_ERROR, "验证已失效，请重新获取验证码");
        }
        if (byMobile.containsKey(mobile)) {
            return ImServer.fail(new SetPwdResult(), ImServer.EXISTS, "该手机号已注册");
        }
        if (TextUtils.isEmpty(password)) {
            return ImServer.fail(new SetPwdResult(), ImServer.PARAM_ERROR, "密码不能为空");
        }
        Account account = new Account();
        account.userNumber = code.userNumber;
        account.mobile = mobile;
        account.password = password;
        account.info.setUserNumber(account.userNumber);
        account.info.setMobile(mobile);
        account.info.setNickName(TextUtils.isEmpty(userName) ? mobile : userName);
        account.info.setSex(Sex.SEX_UNKNOWN);
        byNumber.put(account.userNumber, account);
        byMobile.put(mobile, account);
        codes.remove("reg:" + mobile);
        SetPwdResult result = ImServer.ok(new SetPwdResult());
        result.setUserNumber(account.userNumber);
        return result;
    }

    // ---------------------------------------------------------------- 重置密码

    public VerificationResult sendVerificationCodeForResetPwd(String mobile) {
        if (!byMobile.containsKey(mobile)) {
            return ImServer.fail(new VerificationResult(), ImServer.NOT_FOUND, "该手机号未注册");
        }
        VerificationResult result = ImServer.ok(new VerificationResult());
        result.setIdentificationCode(sendCode("reset", mobile).identificationCode);
        return result;
    }

    public CheckVerificationResult checkVerificationCodeForResetPwd(String mobile, String identificationCode, String validCode) {
        Code code = checkCode("reset", mobile, identificationCode, validCode);
        if (code == null) {
            return ImServer.fail(new CheckVerificationResult(), ImServer.CODE_ERROR, "验证码错误");
        }
        code.commitKey = server.newKey();
        code.userNumber = byMobile.get(mobile).userNumber;
        CheckVerificationResult result = ImServer.ok(new CheckVerificationResult());
        result.setCommitKey(code.commitKey);
        result.setUserNumber(code.userNumber);
        return result;
    }

    public BaseResult resetPwd(String mobile, String commitKey, long userNumber, String password) {
        Code code = commit("reset", mobile, commitKey);
        Account account = byMobile.get(mobile);
        if (code == null || account == null || account.userNumber != userNumber) {
            return ImServer.fail(ImServer.CODE_ERROR, "验证已失效，请重新获取验证码");
        }
        account.password = password;
        account.token = "";
        codes.remove("reset:" + mobile);
        return ImServer.ok();
    }

    // ---------------------------------------------------------------- 登录

    private LoginResult loginOk(ImServer.Client client, Account account) {
        account.token = server.newKey();
        account.privateKey = server.newKey();
        LoginResult result = ImServer.ok(new LoginResult());
        result.setUserNumber(account.userNumber);
        result.setToken(account.token);
        result.setPrivateKey(account.privateKey);
        result.setIsNewClient(account.newClient);
        account.newClient = false;
        server.online(client, account.userNumber);
        return result;
    }

    private Account find(String account) {
        Account a = byMobile.get(account);
        if (a == null && account != null && account.matches("\\d{1,9}")) {
            a = byNumber.get(Integer.parseInt(account));
        }
        return a;
    }

    public LoginResult loginWithAccountPwd(ImServer.Client client, String account, String password) {
        Account a = find(account);
        if (a == null) {
            return ImServer.fail(new LoginResult(), ImServer.NOT_FOUND, "账号不存在");
        }
        if (!a.password.equals(password)) {
            return ImServer.fail(new LoginResult(), Constant.PASSWORD_ERROR, "密码不正确");
        }
        return loginOk(client, a);
    }

    public VerificationCodeResult sendVerificationCodeForLogin(String mobile) {
        if (!byMobile.containsKey(mobile)) {
            return ImServer.fail(new VerificationCodeResult(), ImServer.NOT_FOUND, "该手机号未注册");
        }
        VerificationCodeResult result = ImServer.ok(new VerificationCodeResult());
        result.setIdentificationCode(sendCode("login", mobile).identificationCode);
        return result;
    }

    public LoginResult loginWithVerificationCode(ImServer.Client client, String mobile, String identificationCode, String validCode) {
        Account a = byMobile.get(mobile);
        if (a == null) {
            return ImServer.fail(new LoginResult(), ImServer.NOT_FOUND, "账号不存在");
        }
        if (checkCode("login", mobile, identificationCode, validCode) == null) {
            return ImServer.fail(new LoginResult(), ImServer.CODE_ERROR, "验证码错误");
        }
        codes.remove("login:" + mobile);
        return loginOk(client, a);
    }

    public LoginResult authentication(ImServer.Client client, long userNumber, String token, String privateKey) {
        Account a = get(userNumber);
        if (a == null || TextUtils.isEmpty(a.token) || !a.token.equals(token) || !a.privateKey.equals(privateKey)) {
            return ImServer.fail(new LoginResult(), Constant.LOGIN_FAIL, "登录已失效，请重新登录");
        }
        String oldToken = a.token;
        LoginResult result = loginOk(client, a);
        // 快速登录沿用原来的凭据
        a.token = oldToken;
        a.privateKey = privateKey;
        result.setToken(oldToken);
        result.setPrivateKey(privateKey);
        return result;
    }

    public BaseResult logout(ImServer.Client client) {
        if (client.userNumber == 0) {
            return ImServer.notLogin();
        }
        server.offline(client);
        return ImServer.ok();
    }

    /**
     * 持有该令牌且在线的账号的资料，否则为 null（社区服务器凭 IM 令牌换取社区用户）
     */
    public UserInfo loggedIn(String token) {
        synchronized (server) {
            for (Account a : byNumber.values()) {
                if (!TextUtils.isEmpty(token) && token.equals(a.token) && server.isOnline(a.userNumber)) {
                    return a.info;
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- 用户信息

    public UserInfoResult getUserInfo(ImServer.Client client) {
        Account a = login(client);
        if (a == null) {
            return ImServer.fail(new UserInfoResult(), ImServer.NOT_LOGIN, "未登录");
        }
        UserInfoResult result = ImServer.ok(new UserInfoResult());
        result.setResult(a.info);
        return result;
    }

    public UserPublicInfo publicInfo(Account a) {
        UserPublicInfo info = new UserPublicInfo();
        info.setUserNumber(a.userNumber);
        info.setNickName(a.info.getNickName());
        info.setAvatar(a.info.getAvatar());
        info.setPersonalSignature(a.info.getPersonalSignature());
        info.setSex(a.info.getSex());
        return info;
    }

    public PublicInfoResult getPublicInfo(int userNumber) {
        Account a = get(userNumber);
        if (a == null) {
            return ImServer.fail(new PublicInfoResult(), ImServer.NOT_FOUND, "用户不存在");
        }
        PublicInfoResult result = ImServer.ok(new PublicInfoResult());
        result.setResult(publicInfo(a));
        return result;
    }

    public BaseResult editUserInfo(ImServer.Client client, UserInfo info) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (info == null) {
            return ImServer.fail(ImServer.PARAM_ERROR, "参数错误");
        }
        info.setUserNumber(a.userNumber);
        info.setMobile(a.mobile);
        a.info = info;
        return ImServer.ok();
    }

    public BaseResult editAvatar(ImServer.Client client, String avatar) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        a.info.setAvatar(avatar);
        return ImServer.ok();
    }

    public BaseResult updatePassword(ImServer.Client client, String oldPassword, String newPassword) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (!a.password.equals(oldPassword)) {
            return ImServer.fail(Constant.PASSWORD_ERROR, "原密码不正确");
        }
        a.password = newPassword;
        return ImServer.ok();
    }

    public UserBindingInfosResult getUserBindingInfos(List<?> userNumbers) {
        ArrayList<UserBindingInfo> list = new ArrayList<>();
        for (Object n : userNumbers) {
            Account a = get(ImServer.toLong(n));
            if (a != null) {
                UserBindingInfo info = new UserBindingInfo();
                info.setUserNumber(a.userNumber);
                info.setMobile(a.mobile);
                list.add(info);
            }
        }
        UserBindingInfosResult result = ImServer.ok(new UserBindingInfosResult());
        result.setResult(list);
        return result;
    }

    public ValidatePwdResult validatePwdForAccountBinding(ImServer.Client client, String password) {
        Account a = login(client);
        if (a == null) {
            return ImServer.fail(new ValidatePwdResult(), ImServer.NOT_LOGIN, "未登录");
        }
        if (!a.password.equals(password)) {
            return ImServer.fail(new ValidatePwdResult(), Constant.PASSWORD_ERROR, "密码不正确");
        }
        Code code = new Code();
        code.purpose = "bindpwd";
        code.commitKey = server.newKey();
        codes.put("bindpwd:" + a.userNumber, code);
        ValidatePwdResult result = ImServer.ok(new ValidatePwdResult());
        result.setCommitKey(code.commitKey);
        return result;
    }

    public SendVerificationCodeResult sendVerificationCodeForAccountBinding(ImServer.Client client, String mobile, String commitKey) {
        Account a = login(client);
        if (a == null) {
            return ImServer.fail(new SendVerificationCodeResult(), ImServer.NOT_LOGIN, "未登录");
        }
        Code pwd = codes.get("bindpwd:" + a.userNumber);
        if (pwd == null || !pwd.commitKey.equals(commitKey)) {
            return ImServer.fail(new SendVerificationCodeResult(), ImServer.CODE_ERROR, "请先验证密码");
        }
        if (byMobile.containsKey(mobile)) {
            return ImServer.fail(new SendVerificationCodeResult(), ImServer.EXISTS, "该手机号已被绑定");
        }
        SendVerificationCodeResult result = ImServer.ok(new SendVerificationCodeResult());
        result.setIdentificationCode(sendCode("bind", mobile).identificationCode);
        return result;
    }

    public BaseResult accountBinding(ImServer.Client client, String mobile, String validCode, String identificationCode) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (checkCode("bind", mobile, identificationCode, validCode) == null) {
            return ImServer.fail(ImServer.CODE_ERROR, "验证码错误");
        }
        byMobile.remove(a.mobile);
        a.mobile = mobile;
        a.info.setMobile(mobile);
        byMobile.put(mobile, a);
        codes.remove("bind:" + mobile);
        return ImServer.ok();
    }

    public UserPrivacyResult getUserPrivacy(ImServer.Client client) {
        return login(client) == null ? ImServer.fail(new UserPrivacyResult(), ImServer.NOT_LOGIN, "未登录")
                : ImServer.ok(new UserPrivacyResult());
    }

    public BaseResult editUserPrivacy(ImServer.Client client, List<?> privacies) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        a.privacies.clear();
        for (Object p : privacies) {
            a.privacies.add(ImServer.toInt(p));
        }
        return ImServer.ok();
    }

    // ---------------------------------------------------------------- 好友

    public SearchFriendResult searchFriend(String keyword) {
        ArrayList<UserPublicInfo> list = new ArrayList<>();
        for (Account a : byNumber.values()) {
            String name = a.info.getNickName();
            if (keyword != null && (keyword.equals(a.mobile) || keyword.equals(String.valueOf(a.userNumber))
                    || (name != null && !keyword.isEmpty() && name.contains(keyword)))) {
                list.add(publicInfo(a));
            }
        }
        SearchFriendResult result = ImServer.ok(new SearchFriendResult());
        result.setResult(list);
        return result;
    }

    public ApplyFriendResult applyForFriend(ImServer.Client client, long userNumber, String message, long friendGroupId) {
        Account a = login(client);
        Account to = get(userNumber);
        if (a == null) {
            return ImServer.fail(new ApplyFriendResult(), ImServer.NOT_LOGIN, "未登录");
        }
        if (to == null || to == a) {
            return ImServer.fail(new ApplyFriendResult(), ImServer.NOT_FOUND, "用户不存在");
        }
        if (a.friends.containsKey(to.userNumber)) {
            return ImServer.fail(new ApplyFriendResult(), ImServer.EXISTS, "对方已是你的好友");
        }
        FriendApply apply = new FriendApply();
        apply.applyCode = server.newKey();
        apply.from = a.userNumber;
        apply.to = to.userNumber;
        apply.fromGroupId = (int) friendGroupId;
        apply.message = message;
        applies.put(apply.applyCode, apply);
        server.chats.notice(to.userNumber, "friend", "apply-friend", message,
                "{\"applyCode\":\"" + apply.applyCode + "\",\"userNumber\":" + a.userNumber
                        + ",\"nickName\":" + JSONObject.quote(a.info.getNickName()) + "}");
        return ImServer.ok(new ApplyFriendResult());
    }

    public BaseResult acceptUserApplyFriend(ImServer.Client client, String applyCode, int userNumber, int friendGroupId) {
        Account a = login(client);
        FriendApply apply = applies.get(applyCode);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (apply == null || apply.to != a.userNumber || apply.from != userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "好友申请不存在");
        }
        applies.remove(applyCode);
        Friend mine = new Friend();
        mine.fgroupId = friendGroupId;
        a.friends.put(apply.from, mine);
        Friend theirs = new Friend();
        theirs.fgroupId = apply.fromGroupId;
        get(apply.from).friends.put(a.userNumber, theirs);
        // 同意的一方由同步通知把对方加进本地好友
        Account from = get(apply.from);
        server.chats.sync(a.userNumber, "friend", "friend_add", "{\"friendNumber\":" + apply.from
                + ",\"nickName\":" + JSONObject.quote(nameOf(apply.from)) + ",\"mobile\":" + JSONObject.quote(from.mobile)
                + ",\"avatar\":" + JSONObject.quote(String.valueOf(from.info.getAvatar())) + "}");
        server.chats.notice(apply.from, "friend", "apply-friend-accept", a.info.getNickName() + "已同意你的好友申请",
                "{\"userNumber\":" + a.userNumber + ",\"nickName\":" + JSONObject.quote(a.info.getNickName()) + "}");
        return ImServer.ok();
    }

    /**
     * 拒绝好友申请：申请作废，申请人收到拒绝通知
     */
    public BaseResult refuseUserApplyFriend(ImServer.Client client, String applyCode, int userNumber) {
        Account a = login(client);
        FriendApply apply = applies.get(applyCode);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (apply == null || apply.to != a.userNumber || apply.from != userNumber) {
            return ImServer.fail(ImServer.NOT_FOUND, "好友申请不存在");
        }
        applies.remove(applyCode);
        server.chats.notice(apply.from, "friend", "apply-friend-refuse", a.info.getNickName() + "拒绝了你的好友申请",
                "{\"userNumber\":" + a.userNumber + ",\"nickName\":" + JSONObject.quote(a.info.getNickName()) + "}");
        return ImServer.ok();
    }

    public FriendsResult getFriends(ImServer.Client client) {
        Account a = login(client);
        if (a == null) {
            return ImServer.fail(new FriendsResult(), ImServer.NOT_LOGIN, "未登录");
        }
        ArrayList<FriendInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, Friend> e : a.friends.entrySet()) {
            Account f = byNumber.get(e.getKey());
            FriendInfo info = new FriendInfo();
            info.setFriendNumber(f.userNumber);
            info.setFgroupId(e.getValue().fgroupId);
            info.setFriendAlias(e.getValue().alias);
            info.setNickName(f.info.getNickName());
            info.setAvatar(f.info.getAvatar());
            info.setMobile(f.mobile);
            info.setEmail(f.info.getEmail());
            info.setHomeTelephone(f.info.getHomeTelephone());
            info.setPersonalSignature(f.info.getPersonalSignature());
            info.setSex(f.info.getSex());
            info.setExtend(f.info.getExtend());
            list.add(info);
        }
        FriendsResult result = ImServer.ok(new FriendsResult());
        result.setResult(list);
        return result;
    }

    public FriendGroupsResult getFriendGroups(ImServer.Client client) {
        Account a = login(client);
        if (a == null) {
            return ImServer.fail(new FriendGroupsResult(), ImServer.NOT_LOGIN, "未登录");
        }
        ArrayList<FriendGroupInfo> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : a.fgroups.entrySet()) {
            FriendGroupInfo info = new FriendGroupInfo();
            info.setGroupId(e.getKey());
            info.setGroupName(e.getValue());
            list.add(info);
        }
        FriendGroupsResult result = ImServer.ok(new FriendGroupsResult());
        result.setResult(list);
        return result;
    }

    private boolean groupNameTaken(Account a, String groupName) {
        return TextUtils.isEmpty(groupName) || a.fgroups.containsValue(groupName);
    }

    private String groupJson(int groupId, String groupName) {
        return "{\"groupId\":" + groupId + ",\"groupName\":" + JSONObject.quote(groupName) + "}";
    }

    public BaseResult addFriendGroup(ImServer.Client client, String groupName) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (groupNameTaken(a, groupName)) {
            return ImServer.fail(ImServer.EXISTS, "分组名称为空或已存在");
        }
        int groupId = 0;
        for (int id : a.fgroups.keySet()) {
            groupId = Math.max(groupId, id);
        }
        groupId++;
        a.fgroups.put(groupId, groupName);
        server.chats.sync(a.userNumber, "friend", "friend_group_add", groupJson(groupId, groupName));
        return ImServer.ok();
    }

    public BaseResult editFriendGroupName(ImServer.Client client, int groupId, String groupName) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (groupId == 0 || !a.fgroups.containsKey(groupId)) {
            return ImServer.fail(ImServer.NOT_FOUND, "分组不存在");
        }
        if (groupNameTaken(a, groupName)) {
            return ImServer.fail(ImServer.EXISTS, "分组名称为空或已存在");
        }
        a.fgroups.put(groupId, groupName);
        server.chats.sync(a.userNumber, "friend", "friend_group_modify", groupJson(groupId, groupName));
        return ImServer.ok();
    }

    public BaseResult changeFriendGroup(ImServer.Client client, long friendNumber, int groupId) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        Friend f = a.friends.get((int) friendNumber);
        if (f == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "对方不是你的好友");
        }
        if (!a.fgroups.containsKey(groupId)) {
            return ImServer.fail(ImServer.NOT_FOUND, "分组不存在");
        }
        f.fgroupId = groupId;
        server.chats.sync(a.userNumber, "friend", "friend_group_change",
                "{\"friendNumber\":" + friendNumber + ",\"groupId\":" + groupId + "}");
        return ImServer.ok();
    }

    public BaseResult editFriendAlias(ImServer.Client client, long userNumber, String alias) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        Friend f = a.friends.get((int) userNumber);
        if (f == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "对方不是你的好友");
        }
        f.alias = alias;
        return ImServer.ok();
    }

    /**
     * flag 为 1 时双向删除，否则只从自己的好友中删除
     */
    public BaseResult removeFriend(ImServer.Client client, long userNumber, short flag) {
        Account a = login(client);
        if (a == null) {
            return ImServer.notLogin();
        }
        if (a.friends.remove((int) userNumber) == null) {
            return ImServer.fail(ImServer.NOT_FOUND, "对方不是你的好友");
        }
        Account other = get(userNumber);
        if (flag == 1 && other != null) {
            other.friends.remove(a.userNumber);
        }
        return ImServer.ok();
    }
}
