/*
 * Upgrades the encrypted message database that MessageDaoManager opens, building on greenDAO's
 * DaoMaster.OpenHelper and adding indexes on a version bump instead of altering tables.
 */
package pro.simba.db.message.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import pro.simba.db.message.DaoMaster;

public class MessageDaoOpenHelper extends DaoMaster.OpenHelper {
    public MessageDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        // Only an upgrade starting from version 22 does anything; every other old version falls to
        // default and leaves the schema as it is.
        switch (oldVersion) {
            case 22:
                // IF NOT EXISTS makes a repeated upgrade harmless; both indexes lead with the
                // session columns and end with the timestamp.
                database.execSQL("CREATE INDEX IF NOT EXISTS IDX_MESSAGE_ITEM_TABLE_SESSION_ID_SESSION_TYPE_TIMESTAMP_DESC ON \"MESSAGE_ITEM_TABLE\" (\"SESSION_ID\" ASC,\"SESSION_TYPE\" ASC,\"TIMESTAMP\" ASC);");
                database.execSQL("CREATE INDEX IF NOT EXISTS IDX_MESSAGE_IMAGE_ITEM_TABLE_SESSIONID_SESSION_TYPE_TIMESTAMP ON \"MESSAGE_IMAGE_ITEM_TABLE\" (\"SESSIONID\" ASC,\"SESSION_TYPE\" ASC,\"TIMESTAMP\" ASC);");
                break;
            default:
                break;
        }
    }
}
