package com.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * SDK 本地数据库: the account tables and the union (channel) configuration.
 * <p>
 * Tables: TABLE_NAME_ACCOUNT (accounts of the old SDK version), TABLE_NAME_LEMON_ACCOUNT
 * (account list), TABLE_NAME_LEMON_ACCOUNTTWICE (last login), each with the columns type, nick,
 * account, pwd, user_id; and TABLE_NAME_UNIONCONFIG with segment, name, number1.
 * </p>
 */
public class AccountDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "TalsaRenDB.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME_ACCOUNT = "TABLE_NAME_ACCOUNT";
	public static final String TABLE_NAME_LEMON_ACCOUNT = "TABLE_NAME_LEMON_ACCOUNT";
	public static final String TABLE_NAME_LEMON_ACCOUNTTWICE = "TABLE_NAME_LEMON_ACCOUNTTWICE";
	public static final String TABLE_NAME_UNIONCONFIG = "TABLE_NAME_UNIONCONFIG";

	private static AccountDatabase instance;

	private AccountDatabase(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * @return the one open database of the process
	 */
	public static synchronized AccountDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AccountDatabase(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql(TABLE_NAME_ACCOUNT));
		db.execSQL(createSql(TABLE_NAME_LEMON_ACCOUNT));
		db.execSQL(createSql(TABLE_NAME_LEMON_ACCOUNTTWICE));
		db.execSQL(createSql(TABLE_NAME_UNIONCONFIG));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * The table's DDL; only the four SDK tables are known (names cannot be SQL parameters).
	 */
	private static String createSql(String table) {
		if (TABLE_NAME_UNIONCONFIG.equals(table)) {
			return "CREATE TABLE IF NOT EXISTS " + table
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, segment TEXT, name TEXT, number1 TEXT)";
		}
		if (TABLE_NAME_ACCOUNT.equals(table) || TABLE_NAME_LEMON_ACCOUNT.equals(table)
				|| TABLE_NAME_LEMON_ACCOUNTTWICE.equals(table)) {
			return "CREATE TABLE IF NOT EXISTS " + table
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, nick TEXT, account TEXT, pwd TEXT, user_id TEXT)";
		}
		throw new IllegalArgumentException("unknown table " + table);
	}

	/**
	 * @return whether the table is in the database
	 */
	public boolean tableExists(String table) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[]{table});
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Creates the table if it is missing.
	 *
	 * @return whether the table exists afterwards
	 */
	public boolean createTable(String table) {
		getWritableDatabase().execSQL(createSql(table));
		return tableExists(table);
	}

	/**
	 * @return whether the union configuration holds a value for segment and key
	 */
	public boolean hasRecord(String segment, String key) {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME_UNIONCONFIG
				+ " WHERE segment=? AND name=?", new String[]{segment, key});
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * The union configuration row of segment and key.
	 *
	 * @return a map with "segment", "name" and "number1"; empty when there is no row
	 */
	public static HashMap<String, Object> queryMap(String segment, String key) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (instance == null) {
			return map;
		}
		Cursor c = instance.getReadableDatabase().rawQuery("SELECT segment, name, number1 FROM "
				+ TABLE_NAME_UNIONCONFIG + " WHERE segment=? AND name=?", new String[]{segment, key});
		try {
			if (c.moveToFirst()) {
				map.put("segment", c.getString(0));
				map.put("name", c.getString(1));
				map.put("number1", c.getString(2));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * @return the account list (type, nick, account, pwd, user_id), oldest first
	 */
	public Cursor queryAccounts() {
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNT, null, null, null, null, null, "_id");
	}

	/**
	 * @return the accounts the old SDK version stored
	 */
	public Cursor queryPreviousAccounts() {
		return getReadableDatabase().query(TABLE_NAME_ACCOUNT, null, null, null, null, null, "_id");
	}

	/**
	 * @return the last-logged-in account: no row or one
	 */
	public Cursor queryLastLogin() {
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNTTWICE, null, null, null, null, null, "_id");
	}

	/**
	 * The last-logged-in account with its password or third-party token.
	 *
	 * @return a map with "type", "nick", "name" and "pwd"; empty when nobody logged in
	 */
	public HashMap<String, String> getDefaultAccount() {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = queryLastLogin();
		try {
			if (c.moveToLast()) {
				map.put("type", c.getString(c.getColumnIndex("type")));
				map.put("nick", c.getString(c.getColumnIndex("nick")));
				map.put("name", c.getString(c.getColumnIndex("account")));
				map.put("pwd", c.getString(c.getColumnIndex("pwd")));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * @return whether the account list holds the user
	 */
	public boolean hasUser(String userId) {
		return count(TABLE_NAME_LEMON_ACCOUNT, "user_id=?", userId) > 0;
	}

	/**
	 * @return whether the account list holds an account of the type (e.g. "guest")
	 */
	public boolean hasType(String type) {
		return count(TABLE_NAME_LEMON_ACCOUNT, "type=?", type) > 0;
	}

	/**
	 * Adds the user to the account list, or updates its row.
	 */
	public void saveAccount(String type, String nick, String account, String pwd, String userId) {
		ContentValues values = values(type, nick, account, pwd, userId);
		if (getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNT, values, "user_id=?", new String[]{userId}) == 0) {
			getWritableDatabase().insert(TABLE_NAME_LEMON_ACCOUNT, null, values);
		}
	}

	/**
	 * Makes the user the last-logged-in account.
	 */
	public void saveLastLogin(String type, String nick, String account, String pwd, String userId) {
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNTTWICE, null, null);
		getWritableDatabase().insert(TABLE_NAME_LEMON_ACCOUNTTWICE, null, values(type, nick, account, pwd, userId));
	}

	/**
	 * Removes the user from the account list and, if it was the last login, from there too.
	 */
	public void deleteAccount(String userId) {
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNT, "user_id=?", new String[]{userId});
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNTTWICE, "user_id=?", new String[]{userId});
	}

	private int count(String table, String where, String arg) {
		Cursor c = getReadableDatabase().query(table, new String[]{"COUNT(*)"}, where, new String[]{arg}, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private static ContentValues values(String type, String nick, String account, String pwd, String userId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", userId);
		return values;
	}

	@Override
	public synchronized void close() {
		super.close();
		synchronized (AccountDatabase.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
