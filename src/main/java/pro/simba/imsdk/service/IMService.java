package pro.simba.imsdk.service;

import java.util.List;

import pro.simba.imsdk.types.FileListType;
import pro.simba.imsdk.types.IMStatus;
import pro.simba.imsdk.types.MessageType;
import pro.simba.imsdk.types.RecentSessionOption;
import pro.simba.imsdk.types.RecentSessionType;
import pro.simba.imsdk.types.SessionType;

/**
 * Static native bindings like GroupService, so names and parameter types must match the native
 * library exactly. fetch_count is a byte, limited to 127, and getRoamingMsg documents 1-20.
 * pageSize must be greater than 0. makeUniqueMsgId is the only method that returns a value other
 * than an int status.
 */
public final class IMService {

    /**
     * 发送消息到imserver
     *
     * @param msg_id
     * @return
     */
    public native static int sendMessage(String msg_id, int session_id, SessionType session_type, MessageType msg_type,
                                         String body, String extension);


    /**
     * 用于同步客户端消息（最新消息）
     *
     * @param session_id
     * @param session_type
     * @param start_msg_id
     * @param end_msg_id
     * @param fetch_count
     * @return
     */
    public native static int getSyncMessage(int session_id,
                                            SessionType session_type, long start_msg_id, long end_msg_id,
                                            byte fetch_count);


    /**
     * 用于获取漫游消息
     *
     * @param session_id     会话id
     * @param session_type   会话类型
     * @param last_serial_id 传空返回最新的消息 非空返回last_serial_id之前的消息
     * @param force_all      0只查单向 1查双向
     * @param fetch_count    返回最大消息条数 1-20
     * @return
     */
    public native static int getRoamingMsg(int session_id,
                                           SessionType session_type, long last_serial_id,
                                           boolean force_all, byte fetch_count);

    /**
     * 修改用户在线状态
     *
     * @param state
     * @return
     */
    public native static int changeStatus(IMStatus state);


    /**
     * 获取用户签名状态
     *
     * @param user_list
     * @return
     */
    public native static int getUserStatus(List<Integer> user_list);

    /**
     * 获取用户签名状态
     *
     * @param userId
     * @return
     */
    public native static int getUserStatus(int userId);

    /**
     * 获取文件分享记录
     *
     * @param roomType  房间类型
     * @param floorType 聊天楼层
     * @param pageSize  每页大小:请大于0
     * @param startTime   查询开始时间
     * @param endTime   查询结束时间
     * @param isIncrement  查询结果是否递增（按时间）
     * @return
     */
    public native static int getFileRecord(SessionType roomType, int floorType, int pageSize, long startTime,
                                           long endTime, boolean isIncrement);

    /**
     * 获取文件分享总数
     *
     * @param roomType      房间类型
     * @param filter        查询类型
     * @param sessionId     房间ID
     * @param startTime       查询条件：开始时间
     * @param endTime         查询条件：结束时间
     * @param isIncrement     查询条件：是否递增
     * @return
     */
    public native static int getFileRecordTotal(SessionType roomType, FileListType filter, int sessionId, long startTime, long endTime, boolean isIncrement);

    /**
     * 获取会话列表
     *
     * @param start_id 0首次传0,之后传当前会话列表最小id
     * @return
     */
    public native static int getSessionList(long start_id);


    /**
     * sessionId together with the type and option enums selects which recent session is changed
     * and how.
     */
    public native static int recentSessionMaintain(int sessionId, RecentSessionType type, RecentSessionOption option);


    /**
     * 用于生产唯一性消息ID
     *
     * @return
     */
    public native static String makeUniqueMsgId();


    /**
     * 华为推送设置
     * @param appId 华为的
     * @param appSecret 华为的
     * @param subStatus
     * @param userId
     * @param status
     * @return
     */
    public native static int subscribePushByHuaWei(String appId, String appSecret, boolean subStatus, int userId, int status);


    /**
     * 取消华为推送设置
     * @return
     */
    public native static int unSubscribePushByHuaWei();


    /**
     * 小米推送设置
     * @param appId
     * @param appSecret
     * @param subStatus
     * @param userId
     * @param status
     * @return
     */
    public native static int subscribePushByXiaoMi(String appId, String appSecret, boolean subStatus, int userId, int status);


    /**
     * 取消小米推送设置
     * @return
     */
    public native static int unSubscribePushByXiaoMi();

    /**
     * websocket推送设置
     * @param appId
     * @param appSecret
     * @param subStatus
     * @param userId
     * @param status
     * @return
     */
    public native static int subscribePushByOther(String appId, String appSecret, boolean subStatus, int userId, int status);

    /**
     * 取消websocket推送设置
     * @return
     */
    public native static int unSubscribePushByOther();

    /**
     * 添加断开连接逻辑
     * @return
     */
    public native static int disconnectLong();

    /**
     * Takes no session argument, so it applies to every session at once.
     */
    public native static int sessionClearAllBadge();
}
