/*
 * Keeps merchants in a local SQLite table so screens can read them without the network.
 * addMerchantList inserts or overwrites rows by id, and getMerchantList returns every stored row.
 * The table is created when version 1 is first opened.
 */
package com.renrorio.sngroup.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrorio.sngroup.beans.MerchantListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline cache of every merchant loaded, one row per id.
 */
public class MerchantSqliteHelper extends SQLiteOpenHelper {

	public MerchantSqliteHelper(Context context) {
		super(context, "merchant.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table merchant (id text primary key, name text, address text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addMerchantList(List<MerchantListBean> list) {
		SQLiteDatabase db = getWritableDatabase();
		for (MerchantListBean bean : list) {
			ContentValues values = new ContentValues();
			values.put("id", bean.getId());
			values.put("name", bean.getName());
			values.put("address", bean.getAddress());
			// replace removes any row with the same primary key before inserting, so a reloaded
			// merchant overwrites its old row instead of duplicating it.
			db.replace("merchant", null, values);
		}
	}

	public List<MerchantListBean> getMerchantList() {
		List<MerchantListBean> list = new ArrayList<MerchantListBean>();
		Cursor cursor = getReadableDatabase().query("merchant", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Columns are read by position. This matches the create statement's order because the
			// null projection selects all columns.
			list.add(new MerchantListBean(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return list;
	}
}
