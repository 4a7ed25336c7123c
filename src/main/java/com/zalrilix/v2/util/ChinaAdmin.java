/*
 * Builds SQLite CREATE statements for three tables and seeds the province table with fixed rows.
 * The three table methods only return SQL text, and the caller must run them, at least the
 * province one, before insert_province_table, whose inserts target hat_province. Each CREATE uses
 * "if not exists", so running it again leaves an existing table and its rows untouched. Insert
 * rows carry explicit ids, so seeding the same table twice fails with a primary key conflict and
 * execSQL throws.
 */
package com.zalrilix.v2.util;

import android.database.sqlite.SQLiteDatabase;

/**
 * 中国地区
 */
public class ChinaAdmin {

	/**
	 * 省
	 * 
	 * @return
	 */
	public static String hat_province_table() {
		// The id column autoincrements, while the code and the name are both stored as varchar
		// text.
		return "CREATE TABLE if not exists " + "hat_province"
				+ " (id integer primary key autoincrement," + "provinceID varchar," + "province varchar" + ")";
	}

	/**
	 * 市
	 * 
	 * @return
	 */
	public static String hat_city_table() {
		// Same shape as the province table plus a father varchar column, and nothing here fills
		// this table.
		return "CREATE TABLE if not exists " + "hat_city"
				+ " (id integer primary key autoincrement," + "cityID varchar," + "city varchar," + "father varchar"
				+ ")";
	}

	/**
	 * 县
	 * 
	 * @return
	 */
	public static String hat_areaTable() {
		// Identical in columns to the city table, with a father varchar column and no rows seeded
		// here.
		return "CREATE TABLE if not exists " + "hat_area"
				+ " (id integer primary key autoincrement," + "areaID varchar," + "area varchar," + "father varchar"
				+ ")";
	}

	// 插入 省、自治区、直辖市
	public static void insert_province_table(SQLiteDatabase db) {
		// 直辖市
		db.execSQL("INSERT INTO hat_province VALUES (1,'110000','北京市')");
		// VALUES has no column list, so the three values map to id, provinceID and province in
		// declared order, and adding a column would break every insert. Ids follow the sort order
		// of the code, not the order of the calls: 110000 gets 1, 120000 gets 2, and 310000 gets
		// 9.
		db.execSQL("INSERT INTO hat_province VALUES (2,'120000','天津市')");
		db.execSQL("INSERT INTO hat_province VALUES (9,'310000','上海市')");
		db.execSQL("INSERT INTO hat_province VALUES (22,'500000','重庆市')");
		// 省
		db.execSQL("INSERT INTO hat_province VALUES (3,'130000','河北省')");
		db.execSQL("INSERT INTO hat_province VALUES (4,'140000','山西省')");
		db.execSQL("INSERT INTO hat_province VALUES (6,'210000','辽宁省')");
		db.execSQL("INSERT INTO hat_province VALUES (7,'220000','吉林省')");
		db.execSQL("INSERT INTO hat_province VALUES (8,'230000','黑龙江省')");
		db.execSQL("INSERT INTO hat_province VALUES (10,'320000','江苏省')");
		db.execSQL("INSERT INTO hat_province VALUES (11,'330000','浙江省')");
		db.execSQL("INSERT INTO hat_province VALUES (12,'340000','安徽省')");
		db.execSQL("INSERT INTO hat_province VALUES (13,'350000','福建省')");
		db.execSQL("INSERT INTO hat_province VALUES (14,'360000','江西省')");
		db.execSQL("INSERT INTO hat_province VALUES (15,'370000','山东省')");
		db.execSQL("INSERT INTO hat_province VALUES (16,'410000','河南省')");
		db.execSQL("INSERT INTO hat_province VALUES (17,'420000','湖北省')");
		db.execSQL("INSERT INTO hat_province VALUES (18,'430000','湖南省')");
		db.execSQL("INSERT INTO hat_province VALUES (19,'440000','广东省')");
		db.execSQL("INSERT INTO hat_province VALUES (21,'460000','海南省')");
		db.execSQL("INSERT INTO hat_province VALUES (23,'510000','四川省')");
		db.execSQL("INSERT INTO hat_province VALUES (24,'520000','贵州省')");
		db.execSQL("INSERT INTO hat_province VALUES (25,'530000','云南省')");
		db.execSQL("INSERT INTO hat_province VALUES (27,'610000','陕西省')");
		db.execSQL("INSERT INTO hat_province VALUES (28,'620000','甘肃省')");
		db.execSQL("INSERT INTO hat_province VALUES (29,'630000','青海省')");
		db.execSQL("INSERT INTO hat_province VALUES (32,'710000','台湾省')");
		// 自治区
		db.execSQL("INSERT INTO hat_province VALUES (5,'150000','内蒙古自治区')");
		db.execSQL("INSERT INTO hat_province VALUES (20,'450000','广西壮族自治区')");
		db.execSQL("INSERT INTO hat_province VALUES (26,'540000','西藏自治区')");
		db.execSQL("INSERT INTO hat_province VALUES (30,'640000','宁夏回族自治区')");
		db.execSQL("INSERT INTO hat_province VALUES (31,'650000','新疆维吾尔自治区')");
		// 特别行政区
		db.execSQL("INSERT INTO hat_province VALUES (33,'810000','香港特别行政区')");
		// Ids 1 to 34 are each used once across the groups, and 810000 and 820000 take the last
		// two, 33 and 34.
		db.execSQL("INSERT INTO hat_province VALUES (34,'820000','澳门特别行政区')");
	}
}
