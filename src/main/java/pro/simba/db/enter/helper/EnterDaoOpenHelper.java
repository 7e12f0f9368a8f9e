/*
 * Opens the enterprise database under the given file name; create and upgrade behaviour comes from
 * the DaoMaster.OpenHelper superclass.
 */
package pro.simba.db.enter.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import pro.simba.db.enter.DaoMaster;

/**
 * Open helper for the per-user enterprise database.
 */
public class EnterDaoOpenHelper extends DaoMaster.OpenHelper {
    public EnterDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
