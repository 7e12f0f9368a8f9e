/*
 * Stores post drafts in their own SQLite file as rows appended in order, and reads back the one
 * with the highest id.
 */
package com.quareto.sociax.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 未发出的微博草稿，换用户登录时清空
 */
public class WeiboDraftSqlHelper extends SQLiteOpenHelper {

	private static final String TABLE = "weibo_draft";

	public WeiboDraftSqlHelper(Context context) {
		super(context, "sociax_draft.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveWeiboDraft(String content) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		// Each save adds a new row; earlier drafts stay until clearWeiboDraft runs.
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** 最近保存的草稿，没有时为null */
	public String getLastDraft() {
		// AUTOINCREMENT ids only grow, so "id DESC" with a limit of "1" returns the last saved
		// draft.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"content"}, null, null, null, null, "id DESC", "1");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void clearWeiboDraft() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
