/*
 * Keeps a map from enterprise id to the current user's identity value. initEnterManager fills the
 * map from the enterprise-user table, putEnterManager sets single entries, and isManager reads it.
 * The map is a ConcurrentHashMap, so isManager can be called from other threads while the map is
 * being rebuilt.
 */
package pro.simba.domain.manager;

import cn.calnotra.data.GlobalVarData;
import cn.calnotra.db.DaoFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.simba.db.enter.bean.EnterUserTable;

/**
 * 当前用户在各企业中的身份，身份值大于0为管理员
 */
public class EnterManager {

    private static final EnterManager ourInstance = new EnterManager();

    private final Map<Long, Integer> identities = new ConcurrentHashMap<>();

    public static EnterManager getInstance() {
        return ourInstance;
    }

    private EnterManager() {
    }

    public void putEnterManager(long enterId, int identity) {
        identities.put(enterId, identity);
    }

    /**
     * 从本地企业成员表重新加载当前用户的身份
     */
    public void initEnterManager() {
        // The map is cleared before the reload, so enterprises no longer in the table drop out; a
        // reader during the reload may briefly see a partial map.
        identities.clear();
        List<EnterUserTable> tables = DaoFactory.getInstance().getEnterUserDao().searchByUserId(GlobalVarData.getInstance().getCurrentUserId());
        if (tables != null) {
            for (EnterUserTable table : tables) {
                // Rows with a null identity are skipped, so isManager returns false for those
                // enterprises.
                if (table != null && table.getIdentity() != null) {
                    identities.put(table.getEnterId(), table.getIdentity().getValue());
                }
            }
        }
    }

    /**
     * 退出登录时清空
     */
    public static void clear() {
        ourInstance.identities.clear();
    }

    public boolean isManager(long enterId) {
        Integer identity = identities.get(enterId);
        // A missing id or an identity of 0 gives false; an identity of 1 gives true.
        return identity != null && identity > 0;
    }
}
