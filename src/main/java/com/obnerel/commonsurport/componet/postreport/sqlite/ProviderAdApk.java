/*
 * Stores clicked ad apps in a one-table SQLite database keyed by ad_pkg_name and maps rows to
 * AdApk objects and back. Lookups by package name and by hasSend both use one query helper that
 * reads every matching row into a list. Each write opens the writable database itself. Callers
 * choose between insert and update, because inserting an existing key does not replace the row.
 */
package com.obnerel.commonsurport.componet.postreport.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnerel.commonsurport.componet.postreport.bean.AdApk;

import java.util.ArrayList;

/**
 * 被点击的广告应用，按包名存在 SQLite 表 adapk 中
 */
public class ProviderAdApk {
	private static final String DB_NAME = "adapk.db";
	private static final String TABLE = "adapk";
	private final Context mContext;
	private final SQLiteOpenHelper mHelper;

	public ProviderAdApk(Context context) {
		mContext = context;
		// Version 1 with an empty onUpgrade, so the table is created only once, when the database
		// file is first opened.
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (ad_pkg_name TEXT PRIMARY KEY, state_before INTEGER, "
						+ "state_after INTEGER, hasSend INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 没有时返回 null */
	public AdApk queryAdApk(String pkgName) {
		// ad_pkg_name is the primary key, so at most one row matches.
		ArrayList<AdApk> adApks = query("ad_pkg_name = ?", pkgName);
		return adApks.isEmpty() ? null : adApks.get(0);
	}

	/** 上报失败（hasSend 为 1）的记录 */
	public ArrayList<AdApk> queryFailedAdApks() {
		// The argument is the text "1", which SQLite compares with the INTEGER column after
		// applying the column's numeric affinity.
		return query("hasSend = ?", "1");
	}

	public void insertToDB(AdApk adApk) {
		// Fails without replacing anything when the package name is already stored; use updateToDB
		// for an existing row.
		mHelper.getWritableDatabase().insert(TABLE, null, toValues(adApk));
	}

	public void updateToDB(AdApk adApk) {
		// Matches on ad_pkg_name, so a record without a stored row changes nothing.
		mHelper.getWritableDatabase().update(TABLE, toValues(adApk), "ad_pkg_name = ?",
				new String[] { adApk.ad_pkg_name });
	}

	public void deleteAdApk(String pkgName) {
		mHelper.getWritableDatabase().delete(TABLE, "ad_pkg_name = ?", new String[] { pkgName });
	}

	private ArrayList<AdApk> query(String selection, String arg) {
		ArrayList<AdApk> adApks = new ArrayList<AdApk>();
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, selection, new String[] { arg }, null,
				null, null);
		while (cursor.moveToNext()) {
			// packagename is not a column; each AdApk built from a row takes this app's package
			// from mContext.
			AdApk adApk = new AdApk(mContext);
			adApk.ad_pkg_name = cursor.getString(cursor.getColumnIndexOrThrow("ad_pkg_name"));
			adApk.state_before = cursor.getInt(cursor.getColumnIndexOrThrow("state_before"));
			adApk.state_after = cursor.getInt(cursor.getColumnIndexOrThrow("state_after"));
			adApk.hasSend = cursor.getInt(cursor.getColumnIndexOrThrow("hasSend"));
			adApks.add(adApk);
		}
		cursor.close();
		return adApks;
	}

	private static ContentValues toValues(AdApk adApk) {
		ContentValues values = new ContentValues();
		values.put("ad_pkg_name", adApk.ad_pkg_name);
		values.put("state_before", adApk.state_before);
		values.put("state_after", adApk.state_after);
		values.put("hasSend", adApk.hasSend);
		return values;
	}
}
