package pro.simba.domain.manager.message;

import pro.simba.db.message.bean.UnReadNumberTable;
import pro.simba.db.message.manager.MessageDaoManager;

/**
 * 保存服务端同步下来的各会话未读数
 */
public class UnReadNumberManager {

    private static final UnReadNumberManager ourInstance = new UnReadNumberManager();

    public static UnReadNumberManager getInstance() {
        return ourInstance;
    }

    private UnReadNumberManager() {
    }

    public void updateUnRead(long sessionId, int sessionType, int number) {
        String id = sessionId + "_" + sessionType;
        if (number <= 0) {
            MessageDaoManager.getInstance().getSession().getUnReadNumberTableDao().deleteByKey(id);
        } else {
            MessageDaoManager.getInstance().getSession().getUnReadNumberTableDao()
                    .insertOrReplace(new UnReadNumberTable(id, sessionId, sessionType, number));
        }
    }

    public void clearAllUnRead() {
        MessageDaoManager.getInstance().getSession().getUnReadNumberTableDao().deleteAll();
    }
}
