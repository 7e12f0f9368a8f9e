/*
 * Passes the context, database name and cursor factory straight to DaoMaster.OpenHelper and adds
 * no behaviour of its own.
 */
package pro.simba.db.person.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import pro.simba.db.person.DaoMaster;

/**
 * Open helper for the per-user contact database.
 */
public class PersonDaoOpenHelper extends DaoMaster.OpenHelper {
    public PersonDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
