/*
 * Reads and writes saved login accounts through the account DAO. save skips records with an empty
 * username, a username containing "@simba.test", or a null or zero user id. For other records it
 * moves the previous login time into lastLoginTime, stamps the current epoch milliseconds as text,
 * and inserts.
 */
package cn.calnotra.manager;

import cn.calnotra.db.DaoFactory;
import cn.calnotra.util.TextUtil;

import pro.simba.db.common.bean.AccountTable;

public class AccountManager {

  public static AccountTable searchByLastLoginTime() {
    return DaoFactory.getInstance().getAccountDao().searchByLastLoginTime();
  }

  /**
   * 保存用户数据
   */
  public static void save( AccountTable accountTable) {
      if (TextUtil.isEmpty(accountTable.getUsername()) || accountTable.getUsername().contains("@simba.test") || accountTable.getUserId() == null || accountTable.getUserId() == 0) {
          return;
      }
      if (accountTable.getLoginTime() != null){
          accountTable.setLastLoginTime(accountTable.getLoginTime());
      }
      accountTable.setLoginTime(System.currentTimeMillis() + "");
      DaoFactory.getInstance().getAccountDao().insert(accountTable);
  }

}
