/*
 * Keeps the community login in a small SQLite file with two tables. One holds users keyed by uid
 * with their tokens and a login flag; the other holds user names seen before. Callers get one
 * process-wide instance built on the application context.
 */
package com.quareto.sociax.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quareto.sociax.t4.model.ModelUser;

/**
 * 本地保存的社区登录用户和登录过的用户名
 */
public class UserSqlHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sociax_user.db";
	private static final String TABLE_USER = "sociax_user";
	private static final String TABLE_SITE_USER = "sociax_site_user";
	private static UserSqlHelper instance;

	public static synchronized UserSqlHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the process-wide instance from holding on to an
			// activity.
			instance = new UserSqlHelper(context.getApplicationContext());
		}
		return instance;
	}

	private UserSqlHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_USER + " (uid INTEGER PRIMARY KEY, uname TEXT, token TEXT, secret TEXT, is_login INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_SITE_USER + " (uname TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 删除保存的登录用户 */
	public void clear() {
		// Only the user table is emptied; the saved names stay.
		getWritableDatabase().delete(TABLE_USER, null, null);
	}

	public void addUser(ModelUser user, boolean isLogin) {
		ContentValues values = new ContentValues();
		values.put("uid", user.getUid());
		values.put("uname", user.getUserName());
		values.put("token", user.getToken());
		values.put("secret", user.getSecretToken());
		values.put("is_login", isLogin ? 1 : 0);
		// CONFLICT_REPLACE overwrites any row with the same uid, so saving a user again updates
		// its tokens and flag instead of failing.
		getWritableDatabase().insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 是否保存过这个用户名 */
	public boolean hasUname(String uname) {
		Cursor cursor = getReadableDatabase().query(TABLE_SITE_USER, new String[]{"uname"}, "uname = ?",
				new String[]{uname == null ? "" : uname}, null, null, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void addSiteUser(String uname) {
		ContentValues values = new ContentValues();
		values.put("uname", uname);
		// CONFLICT_IGNORE keeps one row per name, so adding a known name does nothing.
		getWritableDatabase().insertWithOnConflict(TABLE_SITE_USER, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 保存的登录用户，没有时为null */
	public ModelUser getLoginUser() {
		Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"uid", "uname"}, "is_login = ?",
				new String[]{"1"}, null, null, null);
		try {
			// Only uid and uname are read, so the returned user carries no token from this table.
			// If several rows are flagged, the first row the query returns is used.
			return cursor.moveToFirst() ? new ModelUser(cursor.getInt(0), cursor.getString(1)) : null;
		} finally {
			cursor.close();
		}
	}
}
