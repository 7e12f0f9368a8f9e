package pro.simba.domain.notify.parser;

import cn.calnotra.db.DaoFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pro.simba.db.person.bean.VerifyInfoTable;
import pro.simba.domain.event.RefreshSysMsgEvent;

/**
 * 同步类通知的处理者，按事件码执行对应的本地数据变更
 */
public interface SyncOperator {
    void execute(VerifyInfoTable table, boolean isSync);

    /**
     * 其他设备已处理的申请/邀请：把本地同一申请码(邀请码)的待处理验证消息标记为已处理
     *
     * @param table     同步通知
     * @param eventCode 被处理的验证消息事件码
     * @param key       data中用来匹配的字段
     * @param result    1 同意, 2 拒绝
     */
    static void syncVerifyResult(VerifyInfoTable table, String eventCode, String key, int result) {
        try {
            String code = new JSONObject(table.getData()).optString(key);
            if (code.isEmpty()) {
                return;
            }
            List<VerifyInfoTable> list = DaoFactory.getInstance().getVerifyMsgDao().search();
            for (VerifyInfoTable data : list) {
                if (eventCode.equals(data.getEventCode()) && data.getResult() == 0
                        && code.equals(new JSONObject(data.getData()).optString(key))) {
                    DaoFactory.getInstance().getVerifyMsgDao().update(data.getMsgId(), result);
                }
            }
            EventBus.getDefault().post(new RefreshSysMsgEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
