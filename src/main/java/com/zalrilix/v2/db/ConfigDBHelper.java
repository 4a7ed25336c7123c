/*
 * Holds server configuration in config.db: profile rows keyed by type, mcc and mnc, plus a country
 * table. saveProfiles and saveCountries each delete the old rows and insert the new ones inside
 * one transaction. Unlike the other helpers here, it has a public constructor and no shared
 * instance, so each caller builds its own.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.CountryInfo;
import com.zalrilix.v2.response.GetProfile.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：服务器下发的配置：配置文件（type 0 归属地，1 漫游地）与国家表
 */
public class ConfigDBHelper extends SQLiteOpenHelper {

	public ConfigDBHelper(Context context) {
		super(context, "config.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE profile (type INTEGER, mcc TEXT, mnc TEXT, smc_loc TEXT, glms_loc TEXT)");
		db.execSQL("CREATE TABLE country (country_name TEXT, mcc TEXT, mnc TEXT, pkg_type INTEGER, pkg_desc TEXT, website_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 以新下发的配置文件替换该类型的全部记录 */
	public void saveProfiles(int type, List<Profile> profiles) {
		SQLiteDatabase db = getWritableDatabase();
		// setTransactionSuccessful is reached only after every insert, and endTransaction then
		// commits the delete and the inserts together.
		db.beginTransaction();
		db.delete("profile", "type = ?", new String[] { String.valueOf(type) });
		for (Profile p : profiles) {
			ContentValues v = new ContentValues();
			v.put("type", type);
			v.put("mcc", p.getMcc());
			v.put("mnc", p.getMnc());
			v.put("smc_loc", p.getSmc_loc());
			v.put("glms_loc", p.getGlms_loc());
			db.insert("profile", null, v);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** 该运营商的配置文件，没有时为 null */
	public Profile getProfile(int type, String mcc, String mnc) {
		Cursor c = getReadableDatabase().query("profile", new String[] { "smc_loc", "glms_loc" }, "type = ? AND mcc = ? AND mnc = ?",
				new String[] { String.valueOf(type), mcc, mnc }, null, null, null);
		// When several rows match, only the first is used; mcc and mnc come from the arguments,
		// not from the cursor.
		Profile p = c.moveToFirst() ? new Profile(mcc, mnc, c.getString(0), c.getString(1)) : null;
		c.close();
		return p;
	}

	public void saveCountries(List<CountryInfo> countries) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// A null where clause removes every country before the new list is written.
		db.delete("country", null, null);
		for (CountryInfo ci : countries) {
			ContentValues v = new ContentValues();
			v.put("country_name", ci.getCountryName());
			v.put("mcc", ci.getMcc());
			v.put("mnc", ci.getMnc());
			v.put("pkg_type", ci.getPkgType());
			v.put("pkg_desc", ci.getPkgDesc());
			v.put("website_url", ci.getWebsiteUrl());
			db.insert("country", null, v);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public List<CountryInfo> getCountries() {
		List<CountryInfo> list = new ArrayList<CountryInfo>();
		// Selects all columns and reads them by position, relying on the CREATE TABLE order: name,
		// mcc, mnc, pkg_type, pkg_desc, website_url.
		Cursor c = getReadableDatabase().query("country", null, null, null, null, null, null);
		while (c.moveToNext()) {
			CountryInfo ci = new CountryInfo();
			ci.setCountryName(c.getString(0));
			ci.setMcc(c.getString(1));
			ci.setMnc(c.getString(2));
			ci.setPkgType(c.getInt(3));
			ci.setPkgDesc(c.getString(4));
			ci.setWebsiteUrl(c.getString(5));
			list.add(ci);
		}
		c.close();
		return list;
	}

}
