/*
 * Builds a table of provinces, cities and counties on first open and serves them level by level.
 * Provinces come from ChinaAdmin. Cities and counties are parsed from a raw text resource, with
 * their codes made up while parsing, and each county points to its city and each city to its
 * province through father. Every query closes the helper afterwards, so each call reopens the
 * database.
 */
package com.zalrilix.v2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.Area;
import com.zalrilix.v2.R;
import com.zalrilix.v2.util.ChinaAdmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：省、市、区县表（ChinaAdmin 的表与省份行；市与区县来自 res/raw/china_area.txt，每行为省份代码、城市、各区县）
 */
public class ZalrilixOpenHelper extends SQLiteOpenHelper {

	private final Context context;

	public ZalrilixOpenHelper(Context context, String userName) {
		super(context, "area.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ChinaAdmin.hat_province_table());
		db.execSQL(ChinaAdmin.hat_city_table());
		db.execSQL(ChinaAdmin.hat_areaTable());
		ChinaAdmin.insert_province_table(db);
		// 城市代码为省份代码前两位加序号，区县代码为城市代码前四位加序号
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.china_area), "UTF-8"));
			String province = "";
			int city = 0;
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split(" ");
				// Counting relies on each province's lines being consecutive; when the first field
				// changes, the sequence starts again at 1.
				city = f[0].equals(province) ? city + 1 : 1;
				province = f[0];
				// Example: for the second line of province "110000", city is 2, so cityId is
				// "110200", and that line's third county gets "110203".
				String cityId = String.format("%s%02d00", province.substring(0, 2), city);
				db.execSQL("INSERT INTO hat_city (cityID, city, father) VALUES (?, ?, ?)", new Object[] { cityId, f[1], province });
				for (int i = 2; i < f.length; i++) {
					db.execSQL("INSERT INTO hat_area (areaID, area, father) VALUES (?, ?, ?)",
							new Object[] { String.format("%s%02d", cityId.substring(0, 4), i - 1), f[i], cityId });
				}
			}
			in.close();
		} catch (IOException e) {
			// A read error propagates out of onCreate, so table creation does not complete with
			// half-filled tables.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Area> getProvince() {
		// Provinces have no parent, so an empty string fills the fourth column and becomes
		// Area.father.
		return query("SELECT id, provinceID, province, '' FROM hat_province ORDER BY id", null);
	}

	public List<Area> getCityByProvinceID(String id) {
		return query("SELECT id, cityID, city, father FROM hat_city WHERE father = ? ORDER BY id", id);
	}

	public List<Area> getAreaByCityID(String id) {
		return query("SELECT id, areaID, area, father FROM hat_area WHERE father = ? ORDER BY id", id);
	}

	private List<Area> query(String sql, String arg) {
		List<Area> list = new ArrayList<Area>();
		// A null arg means the statement has no placeholder to bind.
		Cursor c = getReadableDatabase().rawQuery(sql, arg == null ? null : new String[] { arg });
		while (c.moveToNext()) {
			Area a = new Area();
			a._ID = c.getInt(0);
			a.id = c.getString(1);
			a.name = c.getString(2);
			a.father = c.getString(3);
			list.add(a);
		}
		c.close();
		// Closing the helper after every read means the next call opens the database again.
		close();
		return list;
	}

}
