/*
 * Collects static helpers used across the app: contact import and sectioning, phone, SMS and mail
 * intents, date arithmetic on yyyy-MM-dd strings, call log grouping and bitmap drawing. The
 * contact helpers work against ContactDBHelper: doSyncLocal copies system contacts, and
 * getFetchToken writes server tokens back into the same records. call and callVoip leave
 * Engine.currentCallRecord set for later code to read. showToast is the only helper here that
 * moves itself to the main thread.
 */
package com.zalrilix.v2.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrilix.model.CharacterParser;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.noroaming.NoRoamingService;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;
import com.zalrilix.v2.noroaming.msg_interface.OctArray28_s;
import com.zalrilix.v2.response.GetToken;
import com.zalrilix.v2.response.Response;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import com.zalrilix.v2.db.GroupDBHelper;
import com.zalrilix.v2.response.GetNewGroup;
import java.util.Date;

/**
 * 说明：公共工具方法
 */
public class Utils {

	/**
	 * Bound to the main looper, so posts from any thread run on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 任意线程都可调用 */
	public static void showToast(final Context context, final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The application context is used, so the queued toast holds no reference to an
				// activity.
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 把系统通讯录中应用里还没有的联系人（按系统联系人 id）复制进应用数据库 */
	public static void doSyncLocal() {
		Context context = Engine.getInstance().getContext();
		ContactDBHelper helper = ContactDBHelper.getInstance();
		Set<Long> copied = new HashSet<Long>();
		// Contact ids already in the app database are skipped, so running this again adds only
		// contacts that are new in the system book.
		for (ContactModel m : helper.getAllContacts()) {
			copied.add(m.getContact_id());
		}
		Map<Long, ContactModel> system = new LinkedHashMap<Long, ContactModel>();
		Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL }, null,
				null, Phone.CONTACT_ID);
		while (c.moveToNext()) {
			long id = c.getLong(0);
			if (copied.contains(id)) {
				continue;
			}
			ContactModel m = system.get(id);
			// A contact's first row creates its model and name; later rows only add numbers to it.
			if (m == null) {
				m = new ContactModel();
				m.setContact_id(id);
				m.setLastName(c.isNull(1) ? "" : c.getString(1));
				system.put(id, m);
			}
			ContactModel.TagNumber t = new ContactModel.TagNumber();
			t.setTag(Phone.getTypeLabel(context.getResources(), c.getInt(3), c.getString(4)).toString());
			// Keeps digits and +, the same form that FullNumber produces.
			t.setValue(c.getString(2).replaceAll("[^+0-9]", ""));
			m.getPhoneNumList().add(t);
		}
		c.close();
		// Insertion happens after the cursor is closed, in the order contacts were first seen.
		for (ContactModel m : system.values()) {
			helper.insert(m);
		}
	}

	public static List<PhoneSection> changeContactList2PhoneSections(List<ContactModel> contacts) {
		return changeContactList2PhoneSections(contacts, null);
	}

	/** 按姓名首字母分节：群组、公共服务号各一节在前，然后 A-Z，其余归入末尾 '#'；keyword 过滤姓名或号码；contacts 为 null（未登录）时为空 */
	public static List<PhoneSection> changeContactList2PhoneSections(List<ContactModel> contacts, String keyword) {
		List<ContactModel> sorted = new ArrayList<ContactModel>();
		for (ContactModel m : contacts != null ? contacts : Collections.<ContactModel>emptyList()) {
			// The keyword is lowercased once here. matches compares it with the lowercased name
			// and with the raw numbers, where lowercasing changes no digits.
			if (TextUtils.isEmpty(keyword) || matches(m, keyword.toLowerCase())) {
				sorted.add(m);
			}
		}
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(sorted, new Comparator<ContactModel>() {
			@Override
			public int compare(ContactModel a, ContactModel b) {
				// Sorting by section key first makes each key one contiguous run, which the loop
				// below relies on to open exactly one section per key.
				int r = sectionKey(a) - sectionKey(b);
				return r != 0 ? r : collator.compare(a.getName(), b.getName());
			}
		});
		List<PhoneSection> sections = new ArrayList<PhoneSection>();
		// -1 is never a section key, so the first contact always opens a section.
		int key = -1;
		for (ContactModel m : sorted) {
			if (sectionKey(m) != key) {
				key = sectionKey(m);
				// Keys 0 and 1 also lie outside 'A'-'Z', so the group and service sections are
				// labelled '#' like the last section.
				sections.add(new PhoneSection(key >= 'A' && key <= 'Z' ? (char) key : '#'));
			}
			sections.get(sections.size() - 1).getList().add(m);
		}
		return sections;
	}

	private static boolean matches(ContactModel m, String keyword) {
		if (m.getName().toLowerCase().contains(keyword)) {
			return true;
		}
		for (ContactModel.TagNumber t : m.getPhoneNumList()) {
			if (t.getValue().contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** 分节键：群组 0，公共服务号 1，英文首字母 'A'-'Z'，其余 'Z'+1 */
	private static int sectionKey(ContactModel m) {
		if (m.isGroup()) {
			return 0;
		}
		if (m.isCommonService()) {
			return 1;
		}
		String name = m.getName();
		// Example: if getSpelling returns text starting with 'b', the key is 'B'; a digit or an
		// empty name gives 'Z' + 1.
		char c = name.length() == 0 ? '#' : Character.toUpperCase(CharacterParser.getInstance().getSpelling(name.substring(0, 1)).charAt(0));
		return c >= 'A' && c <= 'Z' ? c : 'Z' + 1;
	}

	/** 手机号码：11 位，1 开头，可带 +86 */
	public static boolean isMobileNO(String num) {
		// Matches 1, then a digit from 3 to 9, then nine more digits, optionally after +86; spaces
		// or dashes make it fail.
		return num.matches("(\\+86)?1[3-9]\\d{9}");
	}

	/** 向后台取联系人各号码的注册标记与境外临时号码，写回本地库（工作线程调用） */
	public static void getFetchToken(ContactModel contact) {
		List<ContactModel.TagNumber> numbers = contact.getPhoneNumList();
		GetToken rsp = Response.parse(new HttpConnector().requestByHttpPut("http://glms.example/api/contact/fetch_token",
				Request.fetchToken(numbers), null, false), GetToken.class);
		if (rsp.getResponseInfo().isSuccess()) {
			// The reply's tokens are read by position, so the i-th token must belong to the i-th
			// number sent. Each number is updated in memory and then in the database.
			for (int i = 0; i < numbers.size(); i++) {
				GetToken.Token t = rsp.getData().getTokens().get(i);
				numbers.get(i).setRegist(t.getRegist());
				numbers.get(i).setToken(t.getToken());
				numbers.get(i).setValid_time(t.getValid_time());
				ContactDBHelper.getInstance().updateTagNumber(numbers.get(i));
			}
		}
	}

	/** 存储卡可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Uses the drawable's intrinsic size and resets its bounds to fill the new bitmap.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isHasFile(String path) {
		return new File(path).exists();
	}

	/** 版本名 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 32 位小写十六进制 */
	public static String MD5(String text) {
		try {
			// BigInteger(1, digest) keeps the value positive, and %032x restores leading zeros
			// that plain hex conversion would drop.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void mail(Context context, String address) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	/** 系统拨号；记下这次呼叫，系统通话记录中有了这一次后由通话记录页复制 */
	public static void call(Context context, String number) {
		com.zalrilix.model.CallRecord record = new com.zalrilix.model.CallRecord();
		record.setNumber(number);
		// The record is put on Engine before dialing so the call log page can match it later;
		// callVoip adjusts it right after this call.
		Engine.getInstance().currentCallRecord = record;
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	public static void web(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 金额保留两位小数 */
	public static Double changeMoney(double money) {
		// Example: 3.456 × 100 = 345.6, which rounds to 346, and 346 / 100.0 gives 3.46.
		return Math.round(money * 100) / 100.0;
	}

	/** "yyyy-MM-dd HH:mm" 解析为时间（其后的秒不计） */
	public static java.util.Date ConverToDate(String dateTime) throws java.text.ParseException {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
	}

	/** 今天起第 dayOffset 天的日期（0 今天，1 明天），按 pattern 格式 */
	public static String GetDate(int dayOffset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		// Calendar.add rolls over month and year ends, and a negative offset gives past days.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/** begin 到 end（yyyy-MM-dd）共几天，含首尾（同一天为 1）；end 早于 begin 时不大于 0 */
	public static int OrderTime(String begin, String end) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Rounding absorbs days that are not 24 hours long, such as 23 hours across a clock
		// change. Example: an end two days after begin gives 2 + 1 = 3.
		return (int) Math.round((f.parse(end).getTime() - f.parse(begin).getTime()) / 86400000.0) + 1;
	}

	/** date（yyyy-MM-dd）之后第 n 天 */
	public static String GetSomeDate(String date, int n) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			// n may be negative for earlier dates; a parse failure becomes an
			// IllegalArgumentException.
			c.add(Calendar.DAY_OF_MONTH, n);
			return f.format(c.getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** a 到 b（yyyy-MM-dd）相差的天数 b - a */
	public static int dateDiff(String a, String b) throws ParseException {
		return OrderTime(a, b) - 1;
	}

	/** 按各行的高度撑开放在滚动视图中的列表 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Both measure specs are 0, meaning unspecified, so each row reports its natural
			// height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// Adds one divider between each pair of rows: 4 rows get three dividers.
		listView.getLayoutParams().height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.requestLayout();
	}

	/** 应用通讯录；还没从系统通讯录复制过时先复制。task 在新线程向后台取各号码的注册标记，完成后回调其监听 */
	public static List<ContactModel> getAppContactsOrCopyFromSystem(FetchTokensTask task) {
		// Status 0 means the system book has not been copied yet. It is set to 1 after the copy,
		// so the copy runs once.
		if (Engine.getInstance().getContactStatusFromSp() == 0) {
			doSyncLocal();
			Engine.getInstance().setContactStatusToSp(1);
		}
		// getAllContacts is called twice: once for the background fetch and once for the returned
		// list.
		task.execute(ContactDBHelper.getInstance().getAllContacts());
		return ContactDBHelper.getInstance().getAllContacts();
	}

	/** 号码存库的形式：只留数字和 + */
	public static String FullNumber(String num) {
		return num.replaceAll("[^+0-9]", "");
	}

	/** IP 拨号：号码前加 IP 长途前缀 17951，国际号码的 + 换成 00 */
	public static void callVoip(Context context, String num) {
		// Every + becomes 00, and 17951 goes in front of the result.
		String dialed = "17951" + num.replace("+", "00");
		// call must run first because it creates the record. The next two lines then set vipNum to
		// the dialed string and reset number to the number the user chose.
		call(context, dialed);
		Engine.getInstance().currentCallRecord.vipNum = dialed;
		Engine.getInstance().currentCallRecord.setNumber(num);
	}

	/** 系统短信界面 */
	public static void sms(Context context, String num) {
		context.startActivity(new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + num)));
	}

	/** 发出一条短信 */
	public static void sms(Context context, String num, String text) {
		// Sends directly through SmsManager without opening a screen; no sent or delivery callback
		// is registered.
		android.telephony.SmsManager.getDefault().sendTextMessage(num, null, text, null, null);
	}

	/** 最上面的界面的类名，取不到时为空串 */
	public static String getTopActivity(Context context) {
		List<android.app.ActivityManager.RunningTaskInfo> tasks = ((android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
	}

	/** 时间 yyyy-MM-dd HH:mm:ss 还没到 */
	public static boolean nowTimeCompare(String date) throws java.text.ParseException {
		// The string is parsed in the default time zone and compared with the current instant.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).after(new java.util.Date());
	}

	/** 经旅信电话呼叫（交给 NoRoamingService，消息 5） */
	public static void callNoRoaming(Context context, String num, ContactModel contact) {
		// The service is named by a class name string, and the contact travels as an extra along
		// with the number.
		context.startService(new android.content.Intent().setClassName(context, "com.zalrilix.v2.noroaming.NoRoamingService")
				.putExtra("MSG_ID", MsgId.APP_AGENT_CALLING_REQ).putExtra("NUM", num).putExtra("CONTACT_DATA", contact));
	}

	/** 系统通话记录中与该号码的各次通话，早的在前 */
	public static List<com.zalrilix.model.CallRecord> getCallRecords(Context context, String number) {
		List<com.zalrilix.model.CallRecord> list = new ArrayList<com.zalrilix.model.CallRecord>();
		Cursor c = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, new String[] {
				android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.DURATION },
				android.provider.CallLog.Calls.NUMBER + "=?", new String[] { number }, android.provider.CallLog.Calls.DATE);
		while (c.moveToNext()) {
			com.zalrilix.model.CallRecord r = new com.zalrilix.model.CallRecord();
			r.setNumber(number);
			r.setCurrentTime(c.getLong(0));
			r.setDuration(c.getLong(1));
			list.add(r);
		}
		c.close();
		return list;
	}

	/** 通话（早的在前）按天与号码分组，最近的在前；显示名为联系人的姓名，不是联系人时为号码 */
	public static List<com.zalrilix.model.OneDayCallRecords> generateOneDayCallRecords(List<com.zalrilix.model.CallRecord> records) {
		Map<String, com.zalrilix.model.OneDayCallRecords> days = new LinkedHashMap<String, com.zalrilix.model.OneDayCallRecords>();
		for (com.zalrilix.model.CallRecord r : records) {
			// The key is day plus number, so one number on two days gives two groups, and two
			// numbers on one day also give two groups.
			String key = TimeUtil.getDateString(r.getCurrentTime(), "yyyyMMdd") + r.getNumber();
			if (!days.containsKey(key)) {
				// The contact lookup runs only for the first record of each group.
				ContactModel c = ContactDBHelper.getInstance().getContactByNumber(r.getNumber());
				days.put(key, new com.zalrilix.model.OneDayCallRecords(c == null ? r.getNumber() : c.getName(), r.getNumber(), r.getCurrentTime()));
			}
			days.get(key).getCallRecords().add(r);
		}
		List<com.zalrilix.model.OneDayCallRecords> list = new ArrayList<com.zalrilix.model.OneDayCallRecords>(days.values());
		// The map keeps first-seen order, oldest first, so reversing it puts the newest group
		// first.
		Collections.reverse(list);
		return list;
	}

	/** 当前用户建的群（本地群表中 type 为 1） */
	public static boolean isGroupLeader(String groupId) {
		GetNewGroup.Data data = GroupDBHelper.getInstance().getNewGroup(groupId);
		return data != null && data.getType() == 1;
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static Date stringToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			// Unlike TimeUtil.stringToDate, a bad string throws instead of returning null.
			throw new IllegalArgumentException(e);
		}
	}

	/** 圆形头像 */
	public static Bitmap headBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader is not offset, so the circle takes the top-left square of the source: a 200 ×
		// 100 bitmap gives a 100 × 100 circle drawn from its left half.
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	/** 经旅信电话发短信：消息为对方号码块 + UTF-8 内容，结果以广播 com.zalrilix.receiver.getMessage 返回 */
	public static void smsNoRoaming(Context context, String num, String text) {
		byte[] body = text.getBytes(Charset.forName("UTF-8"));
		// copyOf pads the number block with zero bytes or cuts it to exactly 32 bytes. The text
		// starts at offset 32, so a 5-byte text makes a 37-byte message.
		byte[] msg = Arrays.copyOf(new OctArray28_s(num).toByte(), 32 + body.length);
		System.arraycopy(body, 0, msg, 32, body.length);
		context.startService(new Intent(context, NoRoamingService.class).putExtra("MSG_ID", MsgId.APP_AGENT_SMS_SEND_REQ).putExtra("MSG", msg));
	}

	/** 补足两位，如 9 → "09" */
	public static String format(int value) {
		return String.format("%02d", value);
	}

}
