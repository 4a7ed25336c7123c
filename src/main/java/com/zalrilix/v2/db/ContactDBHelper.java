/*
 * Keeps contacts and their numbers in contact.db. query loads each matching contact with
 * ContactModel.setValues, then runs one more query per contact to attach its numbers, so n
 * contacts cost n+1 queries. Numbers are written only through coverNumbers. insert calls it and
 * update does not, and delete removes the numbers before the contact. getInstance shares one
 * helper per Engine context.
 */
package com.zalrilix.v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：应用通讯录数据库，表 contact（contact_id 为系统联系人 id）与 contact_number（contact_id 为 contact.id）
 */
public class ContactDBHelper extends SQLiteOpenHelper {

	private static ContactDBHelper instance;
	private Context context;

	private ContactDBHelper(Context context) {
		super(context, "contact.db", null, 1);
		this.context = context;
	}

	public static synchronized ContactDBHelper getInstance() {
		Context context = Engine.getInstance().getContext();
		if (instance == null || instance.context != context) {
			instance = new ContactDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contact (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, first_name TEXT,"
				+ " last_name TEXT, nick_name TEXT, email TEXT, contact_type INTEGER, head_portrait TEXT,"
				+ " local_head_img_path TEXT, zalrilix_number TEXT, travel_phone_number TEXT, travel_user_phone TEXT)");
		db.execSQL("CREATE TABLE contact_number (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, tag TEXT,"
				+ " value TEXT, regist INTEGER, token TEXT, valid_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Both cursors are ordered by id, so contacts and their numbers come back in insertion order.
	 * A null selection with no arguments returns everything.
	 */
	private List<ContactModel> query(String selection, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		List<ContactModel> list = new ArrayList<ContactModel>();
		Cursor c = db.query("contact", null, selection, args, null, null, "id");
		while (c.moveToNext()) {
			ContactModel m = new ContactModel();
			m.setValues(c);
			// contact_number.contact_id is matched against the local contact.id, not the system
			// contact id stored in contact.contact_id.
			Cursor n = db.query("contact_number", null, "contact_id=?", new String[] { String.valueOf(m.getId()) },
					null, null, "id");
			while (n.moveToNext()) {
				ContactModel.TagNumber t = new ContactModel.TagNumber();
				t.setValues(n);
				m.getPhoneNumList().add(t);
			}
			n.close();
			list.add(m);
		}
		c.close();
		return list;
	}

	public List<ContactModel> getAllContacts() {
		return query(null);
	}

	/** 旅信用户联系人，可修改的新列表 */
	public List<ContactModel> getZalrilixContacts() {
		List<ContactModel> list = new ArrayList<ContactModel>();
		for (ContactModel m : getAllContacts()) {
			if (m.isZalrilixUser()) {
				list.add(m);
			}
		}
		return list;
	}

	public ContactModel getContactById(long id) {
		List<ContactModel> list = query("id=?", String.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public List<ContactModel> getContactsByNumber(String number) {
		// Matches the stored value string exactly, so a number stored in another format is not
		// found. A contact holding the number twice still appears once.
		return query("id IN (SELECT contact_id FROM contact_number WHERE value=?)", number);
	}

	public ContactModel getContactByNumber(String number) {
		List<ContactModel> list = getContactsByNumber(number);
		return list.isEmpty() ? null : list.get(0);
	}

	/** id 为 0 时由数据库分配；号码一并写入 */
	public void insert(ContactModel contact) {
		ContentValues v = contact.getContentValues();
		// A nonzero id is written explicitly so the row keeps that id. If the id already exists,
		// insert returns -1 and that value is stored back on the contact.
		if (contact.getId() != 0) {
			v.put("id", contact.getId());
		}
		contact.setId(getWritableDatabase().insert("contact", null, v));
		coverNumbers(contact.getId(), contact.getPhoneNumList());
	}

	/**
	 * Writes only the contact columns; changed numbers need coverNumbers.
	 */
	public void update(ContactModel contact) {
		getWritableDatabase().update("contact", contact.getContentValues(), "id=?",
				new String[] { String.valueOf(contact.getId()) });
	}

	public boolean delete(ContactModel contact) {
		String[] args = { String.valueOf(contact.getId()) };
		SQLiteDatabase db = getWritableDatabase();
		db.delete("contact_number", "contact_id=?", args);
		return db.delete("contact", "id=?", args) > 0;
	}

	/** 删除联系人原有号码后写入 list，号码得到新 id */
	public synchronized void coverNumbers(long contactId, List<ContactModel.TagNumber> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.delete("contact_number", "contact_id=?", new String[] { String.valueOf(contactId) });
		for (ContactModel.TagNumber t : list) {
			t.setContact_id(contactId);
			t.setId(db.insert("contact_number", null, t.getContentValues()));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** 写回号码的注册标记与临时号码 */
	public void updateTagNumber(ContactModel.TagNumber tagNumber) {
		getWritableDatabase().update("contact_number", tagNumber.getContentValues(), "id=?",
				new String[] { String.valueOf(tagNumber.getId()) });
	}

}
