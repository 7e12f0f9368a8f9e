/*
 * Routes one enterprise sync message to its handler. The payload's eventCode picks a static method
 * on EnterSyncHandle, which receives the raw data string and the ifSyc flag unchanged. Enterprise,
 * member, department and department-member events all go through one switch, as do the two
 * whole-enterprise sync codes. Only the member join and leave events also receive the message id
 * from the MessageItem and the payload's content text. Codes that match no constant are dropped
 * silently.
 */
package pro.simba.domain.notify.parser.syncmsg.enter;

import org.json.JSONObject;

import pro.simba.imsdk.types.MessageItem;

/**
 * 企业同步消息的处理入口类
 */
public class EnterSyncDispense {
    //-------------------------------------------------------
    // 企业业务相关 Begin
    //-------------------------------------------------------
    //企业信息变更
    private static final String EVENTCODE_ENTER_INFO_MODIFY = "enter_info_modify";
    //企业设置变更
    private static final String EVENTCODE_ENTER_SETUP_MODIFY = "enter_setup_modify";
    //创建企业
    private static final String EVENTCODE_ENTER_CREATE = "enter_create";
    //解散企业
    private static final String EVENTCODE_ENTER_DISSOLVE = "enter_dissolve";
    /**
     * This constant has no description of its own; its case forwards only data and ifSyc to
     * dispenseEnterExpansion, like the other enterprise events.
     */
    private static final String EVENTCODE_ENTER_EXPANSION = "enter_expansion";
    //企业成员信息变更
    private static final String EVENTCODE_ENTER_BUDDY_INFO_MODIFY = "enter_buddy_info_modify";
    //企业成员身份变更
    private static final String EVENTCODE_ENTER_BUDDY_IDENTITY_CHANGE = "enter_buddy_identity_change";
    //企业成员加入
    private static final String EVENTCODE_ENTER_BUDDY_ADD = "enter_buddy_add";
    //企业成员离开
    private static final String EVENTCODE_ENTER_BUDDY_LEAVE = "enter_buddy_leave";
    //部门信息变更
    private static final String EVENTCODE_DEPT_INFO_MODIFY = "dept_info_modify";
    //创建部门
    private static final String EVENTCODE_DEPT_CREATE = "dept_create";
    //删除部门
    private static final String EVENTCODE_DEPT_REMOVE = "dept_remove";
    //部门排序
    private static final String EVENTCODE_DEPT_SORT = "dept_sort";
    //移动部门
    private static final String EVENTCODE_DEPT_TRANSFER = "dept_transfer";
    //部门成员信息变更
    private static final String EVENTCODE_DEPT_MEMBER_INFO_MODIFY = "dept_member_info_modify";
    //部门成员添加
    private static final String EVENTCODE_DEPT_MEMBER_ADD = "dept_member_add";
    //移除部门成员
    private static final String EVENTCODE_DEPT_MEMBER_REMOVE = "dept_member_remove";
    //部门成员排序
    private static final String EVENTCODE_DEPT_MEMBER_SORT = "dept_member_sort";
    //部门成员移动
    private static final String EVENTCODE_DEPT_MEMBER_TRANSFER = "dept_member_transfer";
    private static final String EVENTCODE_ENTER_ALL_MODIFY = "enter_all_modify";//同步所有企业信息
    private static final String EVENTCODE_ENTER_DEFAULT_MODIFY = "enter_default_modify";//修改默认企业
    //-------------------------------------------------------
    // 企业业务相关 End
    //-------------------------------------------------------

    public static void onDispense(JSONObject jsonObject, MessageItem net, boolean ifSyc) {
        // optString returns an empty string, not null, for a missing key. The String switch below
        // therefore never sees null, and a missing code simply reaches the default branch.
        String eventCode = jsonObject.optString("eventCode");
        // The data field is forwarded as text and is not parsed here; a missing field arrives as
        // an empty string.
        String data = jsonObject.optString("data");
        // This is read for every event, although only the member add and leave cases use it, so
        // net must be non-null whatever the code is.
        String msgId = net.getMsgid();
        // As with data, an absent content key becomes an empty string; only the member add and
        // leave handlers receive it.
        String content = jsonObject.optString("content");

        // Each case maps one constant to one handler and then breaks, so one handler runs per
        // message, or none for an unknown code.
        switch (eventCode) {
            //-----------------------------------------------------------------
            // 企业变更 Begin
            //-----------------------------------------------------------------
            case EVENTCODE_ENTER_INFO_MODIFY:
                //企业信息变更
                EnterSyncHandle.dispenseEnterInfoModify(data, ifSyc);
                break;
            case EVENTCODE_ENTER_SETUP_MODIFY:
                //企业设置变更
                EnterSyncHandle.dispenseEnterSetupModify(data, ifSyc);
                break;
            case EVENTCODE_ENTER_CREATE:
                //创建企业
                EnterSyncHandle.dispenseEnterCreate(data, ifSyc);
                break;
            case EVENTCODE_ENTER_DISSOLVE:
                //解散企业
                EnterSyncHandle.dispenseEnterDissolve(data, ifSyc);
                break;
            case EVENTCODE_ENTER_EXPANSION:
                EnterSyncHandle.dispenseEnterExpansion(data, ifSyc);
                break;
            case EVENTCODE_ENTER_BUDDY_INFO_MODIFY:
                //企业成员信息变更
                EnterSyncHandle.dispenseEnterBuddyInfoModify(data, ifSyc);
                break;
            case EVENTCODE_ENTER_BUDDY_IDENTITY_CHANGE:
                //企业成员身份变更
                EnterSyncHandle.dispenseEnterBuddyIdentityChange(data, ifSyc);
                break;
            case EVENTCODE_ENTER_BUDDY_ADD:
                //企业成员加入
                EnterSyncHandle.dispenseEnterBuddyAdd(data, msgId, content, ifSyc);
                break;
            case EVENTCODE_ENTER_BUDDY_LEAVE:
                //企业成员离开
                EnterSyncHandle.dispenseEnterBuddyLeave(data, msgId, content, ifSyc);
                break;
            case EVENTCODE_DEPT_INFO_MODIFY:
                //部门信息变更
                EnterSyncHandle.dispenseDeptInfoModify(data, ifSyc);
                break;
            case EVENTCODE_DEPT_CREATE:
                //创建部门
                EnterSyncHandle.dispenseDeptCreate(data, ifSyc);
                break;
            case EVENTCODE_DEPT_REMOVE:
                //删除部门
                EnterSyncHandle.dispenseDeptRemove(data, ifSyc);
                break;
            case EVENTCODE_DEPT_SORT:
                //部门排序
                EnterSyncHandle.dispenseDeptSort(data, ifSyc);
                break;
            case EVENTCODE_DEPT_TRANSFER:
                //移动部门
                EnterSyncHandle.dispenseDeptTransfer(data, ifSyc);
                break;
            case EVENTCODE_DEPT_MEMBER_INFO_MODIFY:
                //部门成员信息变更
                EnterSyncHandle.dispenseDeptMemberInfoModify(data, ifSyc);
                break;
            case EVENTCODE_DEPT_MEMBER_ADD:
                //部门成员添加
                EnterSyncHandle.dispenseDeptMemberAdd(data, ifSyc);
                break;
            case EVENTCODE_DEPT_MEMBER_REMOVE:
                //移除部门成员
                EnterSyncHandle.dispenseDeptMemberRemove(data, ifSyc);
                break;
            case EVENTCODE_DEPT_MEMBER_SORT:
                //部门成员排序
                EnterSyncHandle.dispenseDeptMemberSort(data, ifSyc);
                break;
            case EVENTCODE_DEPT_MEMBER_TRANSFER:
                //部门成员移动
                EnterSyncHandle.dispenseDeptMemberTransfer(data, ifSyc);
                break;
            //-----------------------------------------------------------------
            // 同步企业消息 Begin
            //-----------------------------------------------------------------
            case EVENTCODE_ENTER_ALL_MODIFY:
                //同步企业更新信息
                EnterSyncHandle.dispenseEnterAllModify(data, ifSyc);
                break;
            case EVENTCODE_ENTER_DEFAULT_MODIFY:
                //修改默认企业
                EnterSyncHandle.dispenseEnterDefaultModify(data, ifSyc);
                break;
            // Unrecognised codes, including the empty string produced by a missing eventCode, are
            // ignored without any error.
            default:
                break;
        }
    }
}
