/*
 * Holds a contact row and its phone numbers, mapped to and from the contact DB through
 * setValues(Cursor) and getContentValues(), while the nested TagNumber does the same for number
 * rows. setValues fills only the contact columns, so phoneNumList is loaded separately. Number
 * writes go through ContactDBHelper.coverNumbers with the whole list for one contact id. As a
 * result, both addTagNumberInDB and coverInsertTagNumbers write every number rather than just one.
 */
package com.zalrilix.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalrilix.v2.db.ContactDBHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：联系人（类型 1 旅信用户、3 群组、4 公共服务号），号码为 TagNumber；id 为 0 表示尚未存库
 */
public class ContactModel extends BaseModel implements Serializable {

	/**
	 * Public UI selection flag that neither the cursor mapping nor getContentValues touches.
	 */
	public boolean isSelected;
	private long id;
	private long contact_id;
	/**
	 * Names start as empty strings so getName gives "" before a load; a cursor with NULL in these
	 * columns puts null back, and getName then concatenates the text "null".
	 */
	private String firstName = "";
	private String lastName = "";
	private String nickName;
	private String email;
	private int contactType;
	private String serverId;
	private String headPortrait;
	private String localHeadImgPath;
	/**
	 * Preferred number kept as a raw string; getZalrilixNumber compares it against each TagNumber
	 * value.
	 */
	private String zalrilixNumber;
	private String travelPhoneNumber;
	private String travelUserPhone;
	/**
	 * Not part of the DB mapping, so it only lives as long as this object.
	 */
	private String groupName;
	/**
	 * Starts empty; isZalrilixUser and getZalrilixNumber iterate it directly, so it must not be
	 * set to null.
	 */
	private List<TagNumber> phoneNumList = new ArrayList<TagNumber>();

	/**
	 * 说明：联系人的一个号码，regist 为 1 表示旅信用户，token 为境外临时号码
	 */
	public static class TagNumber extends BaseModel implements Serializable {
		/**
		 * -1 marks a number not read from the DB; getContentValues leaves id out, so the row id
		 * comes from the insert.
		 */
		private long id = -1;
		private long contact_id;
		private String tag;
		private String value;
		private int regist;
		private String token;
		private String valid_time;

		@Override
		public void setValues(Cursor c) {
			// getColumnIndexOrThrow fails with IllegalArgumentException when a column is missing,
			// instead of reading index -1.
			id = c.getLong(c.getColumnIndexOrThrow("id"));
			contact_id = c.getLong(c.getColumnIndexOrThrow("contact_id"));
			tag = c.getString(c.getColumnIndexOrThrow("tag"));
			value = c.getString(c.getColumnIndexOrThrow("value"));
			regist = c.getInt(c.getColumnIndexOrThrow("regist"));
			token = c.getString(c.getColumnIndexOrThrow("token"));
			valid_time = c.getString(c.getColumnIndexOrThrow("valid_time"));
		}

		/**
		 * id is left out so the same values fit an insert; contact_id must be set first or the row
		 * refers to contact 0.
		 */
		public ContentValues getContentValues() {
			ContentValues v = new ContentValues();
			v.put("contact_id", contact_id);
			v.put("tag", tag);
			v.put("value", value);
			v.put("regist", regist);
			v.put("token", token);
			v.put("valid_time", valid_time);
			return v;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setContact_id(long contact_id) {
			this.contact_id = contact_id;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Only exactly 1 counts as registered; any other regist value reads as not registered.
		 */
		public boolean isRegisted() {
			return regist == 1;
		}

		public void setRegist(int regist) {
			this.regist = regist;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getValid_time() {
			return valid_time;
		}

		public void setValid_time(String valid_time) {
			this.valid_time = valid_time;
		}
	}

	@Override
	public void setValues(Cursor c) {
		// serverId, groupName and phoneNumList are not read from the cursor and keep their current
		// values.
		id = c.getLong(c.getColumnIndexOrThrow("id"));
		contact_id = c.getLong(c.getColumnIndexOrThrow("contact_id"));
		firstName = c.getString(c.getColumnIndexOrThrow("first_name"));
		lastName = c.getString(c.getColumnIndexOrThrow("last_name"));
		nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
		email = c.getString(c.getColumnIndexOrThrow("email"));
		contactType = c.getInt(c.getColumnIndexOrThrow("contact_type"));
		headPortrait = c.getString(c.getColumnIndexOrThrow("head_portrait"));
		localHeadImgPath = c.getString(c.getColumnIndexOrThrow("local_head_img_path"));
		zalrilixNumber = c.getString(c.getColumnIndexOrThrow("zalrilix_number"));
		travelPhoneNumber = c.getString(c.getColumnIndexOrThrow("travel_phone_number"));
		travelUserPhone = c.getString(c.getColumnIndexOrThrow("travel_user_phone"));
	}

	/**
	 * Neither id nor the numbers are included; the numbers are stored as separate TagNumber rows.
	 */
	public ContentValues getContentValues() {
		ContentValues v = new ContentValues();
		v.put("contact_id", contact_id);
		v.put("first_name", firstName);
		v.put("last_name", lastName);
		v.put("nick_name", nickName);
		v.put("email", email);
		v.put("contact_type", contactType);
		v.put("head_portrait", headPortrait);
		v.put("local_head_img_path", localHeadImgPath);
		v.put("zalrilix_number", zalrilixNumber);
		v.put("travel_phone_number", travelPhoneNumber);
		v.put("travel_user_phone", travelUserPhone);
		return v;
	}

	/** 姓 + 名 */
	public String getName() {
		// Plain concatenation with no separator, e.g. "张" and "三" give "张三".
		return firstName + lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContact_id() {
		return contact_id;
	}

	public void setContact_id(long contact_id) {
		this.contact_id = contact_id;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public boolean isGroup() {
		return contactType == 3;
	}

	public boolean isCommonService() {
		return contactType == 4;
	}

	/** 类型 1 或有号码已注册 */
	public boolean isZalrilixUser() {
		// Type 1 is enough on its own; otherwise any registered number makes a user, and an empty
		// list gives false.
		if (contactType == 1) {
			return true;
		}
		for (TagNumber t : phoneNumList) {
			if (t.isRegisted()) {
				return true;
			}
		}
		return false;
	}

	public String getServerId() {
		return serverId;
	}

	public List<TagNumber> getPhoneNumList() {
		return phoneNumList;
	}

	public void setPhoneNumList(List<TagNumber> phoneNumList) {
		this.phoneNumList = phoneNumList;
	}

	public String getLocalHeadImgPath() {
		return localHeadImgPath;
	}

	public void setLocalHeadImgPath(String localHeadImgPath) {
		this.localHeadImgPath = localHeadImgPath;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/** 旅信号码：setZalrilixNumber 所设或首个已注册的号码，否则第一个号码 */
	public TagNumber getZalrilixNumber() {
		for (TagNumber t : phoneNumList) {
			// The first entry in list order that either equals zalrilixNumber or is registered
			// wins. e.g. with A unregistered and B registered, zalrilixNumber A returns A while
			// null returns B. Every value must be non-null, or equals is called on null.
			if (t.getValue().equals(zalrilixNumber) || t.isRegisted()) {
				return t;
			}
		}
		// An empty list gives null, so callers must check the result.
		return phoneNumList.isEmpty() ? null : phoneNumList.get(0);
	}

	public void setZalrilixNumber(String zalrilixNumber) {
		this.zalrilixNumber = zalrilixNumber;
	}

	public void setTravelPhoneNumber(String travelPhoneNumber) {
		this.travelPhoneNumber = travelPhoneNumber;
	}

	public void setTravelUserPhone(String travelUserPhone) {
		this.travelUserPhone = travelUserPhone;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	/** 加一个号码；已存库的联系人同时写库，未存库的由 insert 一并写入 */
	public void addTagNumberInDB(TagNumber tagNumber) {
		// The add is skipped when the list already holds an entry equal to this one by equals.
		if (!phoneNumList.contains(tagNumber)) {
			phoneNumList.add(tagNumber);
		}
		// The whole list is written, not just the new number, so numbers already stored under this
		// id are replaced by the list as it now stands.
		if (id != 0) {
			ContactDBHelper.getInstance().coverNumbers(id, phoneNumList);
		}
	}

	/** 以新号码替换库中该联系人的全部号码 */
	public void coverInsertTagNumbers(List<TagNumber> list) {
		// The caller's list is kept by reference, so later changes to it show in this contact; the
		// DB write runs even when id is 0.
		phoneNumList = list;
		ContactDBHelper.getInstance().coverNumbers(id, list);
	}

}
