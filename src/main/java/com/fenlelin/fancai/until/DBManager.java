/*
 * Opens the app's SQLite database file and runs the bundled SQL script inside one transaction to
 * fill it, but only when the file did not exist before opening. closeDatabase closes whatever
 * openDatabase last returned and does nothing if openDatabase was never called.
 */
package com.fenlelin.fancai.until;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 本地数据库: 第一次打开时用随应用发布的 assets/meishi.sql 建库
 */
public class DBManager {

	private static final String DB_NAME = "meishi.db";
	private static final String DB_SCRIPT = "meishi.sql";

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		// This is checked before opening because openOrCreateDatabase creates the file, after
		// which it would always exist.
		boolean exists = dbFile.exists();
		dbFile.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		if (!exists) {
			importScript();
		}
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * 逐条执行建库脚本, 每条语句以分号结尾
	 */
	private void importScript() {
		database.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DB_SCRIPT), "UTF-8"));
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sql.append(line).append('\n');
				// Lines gather until one ends with a semicolon, so a statement may span several
				// lines; for example, "CREATE TABLE t (" followed by "id INTEGER);" runs as one
				// call. Text after the last such line never runs.
				if (line.trim().endsWith(";")) {
					database.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
			database.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("DBManager", "import " + DB_SCRIPT + " failed", e);
		} finally {
			database.endTransaction();
		}
	}
}
