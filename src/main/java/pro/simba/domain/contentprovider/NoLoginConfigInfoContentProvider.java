/*
 * Lets other processes read the config table of the shared database through a content provider.
 * Only query returns data: on each call it takes the database from the AccountDaoManager session
 * and runs a raw query, optionally filtered by url type. The write methods change nothing and
 * report zero rows or a null uri.
 */
package pro.simba.domain.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import pro.simba.db.common.manager.AccountDaoManager;
import pro.simba.db.common.ConfigInfoTableDao;

/**
 * 登录前的配置(公共库)，供VoIP等其他进程按urlType查询配置地址
 */
public class NoLoginConfigInfoContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://cn.taltafen.oapro.nologinconfig/config");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * selection为UrlType列名时按selectionArgs[0]查询，否则返回全部配置
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri, projection and sortOrder are ignored, so every column comes back. The url-type
        // filter applies only when selection is the UrlType column name and an argument exists;
        // otherwise the whole table is returned.
        if (ConfigInfoTableDao.Properties.UrlType.columnName.equals(selection) && selectionArgs != null && selectionArgs.length > 0) {
            return AccountDaoManager.getInstance().getSession().getDatabase().rawQuery("SELECT * FROM " + ConfigInfoTableDao.TABLENAME
                    + " WHERE " + ConfigInfoTableDao.Properties.UrlType.columnName + " = ?", new String[]{selectionArgs[0]});
        }
        return AccountDaoManager.getInstance().getSession().getDatabase().rawQuery("SELECT * FROM " + ConfigInfoTableDao.TABLENAME, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
