package pro.simba.db.common.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import pro.simba.db.common.DaoMaster;

/**
 * Open helper for the database shared by all accounts on the device.
 */
public class AccountDaoOpenHelper extends DaoMaster.OpenHelper {
    public AccountDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
