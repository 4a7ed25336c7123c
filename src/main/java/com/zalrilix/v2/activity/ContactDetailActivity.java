/*
 * Shows one contact's name, avatar and phone numbers, and lets the user call, message or text
 * those numbers. onCreate reads the contact and a TYPE value from the intent extras, draws the
 * rows with setUI, then starts a FetchTokenOneTask whose onSucess either downloads the avatar
 * (ending in onHeadImgDownload) or redraws at once, each path ending with a contact-changed
 * broadcast. Each number row carries the string to dial as its plain tag and a 0/1 row kind under
 * the R.string.abroad_num key. onClick stores the tapped row in clickItem and opens a SysListAlert
 * whose id encodes login mode and row kind, and onListAlertClick turns that id plus the option
 * index into a call. Editing goes through UpdateContactActivity, and result code 1 reloads the
 * contact from the database and repeats the fetch and redraw.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.NumberCity;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.TraMessageSms;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.util.DLoadOneHeadImgTask;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SysListAlert;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class ContactDetailActivity extends NavigationActivity implements
		View.OnClickListener, FetchTokenOneTask.OnFetchTokenListener,
		DLoadOneHeadImgTask.OnImgDownloadListener,
		SysListAlert.OnListAlertClickListener {

	/**
	 * Sent as the "TYPE" extra only on the message path that appends "voip" to the first number.
	 */
	public static final int MSG_TYPE = 99;

	/**
	 * Request code for UpdateContactActivity; onActivityResult ignores it and checks only the
	 * result code.
	 */
	private int requestCode = 1;
	private ContactModel contactModel;

	private TextView tvTime, tvZone;
	private ImageView ivIcon;
	private TextView tvName;
	String intentAction;

	private LinearLayout localPhoneLayout;

	private View delete;

	private ImageView send;

	private RelativeLayout btnMsg;
	@InjectView(R.id.btSendSms)
	View btSendSms;
	private View layout_msg;
	/**
	 * The contact's numbers, read again from contactModel each time the model is loaded or
	 * reloaded, and walked by setUI.
	 */
	private List<ContactModel.TagNumber> list;
	/**
	 * "TYPE" extra; refresh hides the left text and right button when it is 1, otherwise shows the
	 * contacts label and the edit button.
	 */
	private int type;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_detail);
		init();
		// Must exist before refresh() runs below, because refresh posts to it; with a null handler
		// that post would throw.
		handler = new Handler();

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			intentAction = intent.getAction();
			type = bundle.getInt("TYPE");
			// Only a ContactModel is accepted; any other or missing value leaves the screen with
			// no rows drawn.
			Serializable o = bundle.getSerializable("contact");
			if (o != null && o instanceof ContactModel) {
				contactModel = (ContactModel) o;
				list = contactModel.getPhoneNumList();
				setUI();
				refresh();
			}
		}
		// Results come back through onSucess and onFail on this activity; onSucess leads to the
		// avatar download or a redraw.
		FetchTokenOneTask fetchTokenTask = new FetchTokenOneTask();
		fetchTokenTask.setFetchTokenListener(this);
		fetchTokenTask.execute(contactModel);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a reload: the contact is read again from the database by id,
		// the token fetch is rerun, and the rows are rebuilt.
		if (resultCode == 1) {
			contactModel = ContactDBHelper.getInstance().getContactById(
					contactModel.getId());
			FetchTokenOneTask fetchTokenTask = new FetchTokenOneTask();
			fetchTokenTask.setFetchTokenListener(this);
			fetchTokenTask.execute(contactModel);
			list = contactModel.getPhoneNumList();
			setUI();
		}
	}

	/**
	 * Rebuilds the number list from scratch; removeAllViews comes first so repeated calls after a
	 * fetch, an avatar download or an edit do not duplicate rows. Each number gets one row, and a
	 * number whose token is still within its valid date gets a second, red row for the token.
	 */
	private void setUI() {
		tvName.setText(contactModel.getName());
		LayoutInflater inflater = LayoutInflater
				.from(ContactDetailActivity.this);
		localPhoneLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ContactModel.TagNumber number = list.get(i);
			RelativeLayout contactLayout = (RelativeLayout) inflater.inflate(
					R.layout.contact_detail_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 1;
			localPhoneLayout.addView(contactLayout, layoutParams);
			contactLayout.setOnClickListener(this);
			// Two tags per row: the plain tag holds the string to dial, read by onListAlertClick,
			// and the abroad_num key holds 0 for a regular row or 1 for a token row, read by
			// onClick to choose the dialog.
			contactLayout.setTag(number.getValue());
			contactLayout.setTag(R.string.abroad_num, 0);

			TextView tag = (TextView) contactLayout.findViewById(R.id.tag);
			TextView num = (TextView) contactLayout.findViewById(R.id.num);
			ImageView ivTraFlag = (ImageView) contactLayout
					.findViewById(R.id.ivTraFlag);
			tag.setText(number.getTag());
			num.setText(number.getValue());
			// The flag icon stays visible only for registered numbers.
			if (!number.isRegisted()) {
				ivTraFlag.setVisibility(View.INVISIBLE);
			}

			// valid_time is parsed as yyyy-MM-dd and one day is added, so a token dated day D
			// stays listed until the start of day D+1. When expired, continue skips both the token
			// row and the local time and zone update for that number; on a ParseException the
			// token is kept as valid.
			if (!TextUtils.isEmpty(number.getToken())) {
				String time = number.getValid_time();
				try {
					long overTime = TimeUtil
							.getTimeByString(time, "yyyy-MM-dd");
					Calendar now = Calendar.getInstance();
					Calendar over = Calendar.getInstance();
					// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which still fits in an int.
					over.setTimeInMillis(overTime + 24 * 60 * 60 * 1000);
					if (now.after(over)) {
						continue;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				LOGManager.d("境外临时号码过期时间" + time);
				RelativeLayout token = (RelativeLayout) inflater.inflate(
						R.layout.contact_detail_item, null);
				LinearLayout.LayoutParams tokenParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tokenParams.topMargin = 1;
				localPhoneLayout.addView(token, tokenParams);
				token.setOnClickListener(this);
				token.setTag(number.getToken());
				token.setTag(R.string.abroad_num, 1);

				TextView tokenTag = (TextView) token.findViewById(R.id.tag);
				TextView tokenNum = (TextView) token.findViewById(R.id.num);
				tokenTag.setText(R.string.abroad_num);
				tokenNum.setTextColor(Color.RED);
				tokenNum.setText(number.getToken());
				token.findViewById(R.id.ivTraFlag)
						.setVisibility(View.INVISIBLE);

				// 现地时间

				NumberCity numberCity = new NumberCity(number.getToken());
				tvTime.setText(TimeUtil.getDateString(numberCity.getTimeInCity(), "HH:mm"));
				tvZone.setText(numberCity.getCityName());
			} else {
				// 现地时间

				NumberCity numberCity = new NumberCity(number.getValue());
				tvTime.setText(TimeUtil.getDateString(numberCity.getTimeInCity(), "HH:mm"));
				tvZone.setText(numberCity.getCityName());
			}
		}

		// 头像
		String url = contactModel.getLocalHeadImgPath();
		if (url != null) {
			Bitmap b = BitmapCacheManager.getInstance()
					.getBitmapFromCache(url);
			if (b != null) {
				ivIcon.setImageBitmap(b);
			} else {
				ivIcon.setImageResource(R.drawable.default_icon);
			}
		} else {
			ivIcon.setImageResource(R.drawable.default_icon);
		}
		// The message button is shown only when the contact's user flag is set.
		if (contactModel.isZalrilixUser()) {
			btnMsg.setVisibility(View.VISIBLE);
		} else {
			btnMsg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.contact_detail);
		getNavigationBar().hideRightImg();
	}

	/**
	 * Deferred through the handler, so the navigation bar and visibility changes run on a later
	 * turn of the main thread, after onCreate has returned.
	 */
	private void refresh() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (type == 1) {
					getNavigationBar().hideLeftText();
					getNavigationBar().hideRight();
				} else {
					setLeftText(R.string.tabContact);
					getNavigationBar().setRightText(R.string.edit);
				}
				// With no intent action the top layout keeps its layout-defined visibility; only
				// the message fragment's action hides it.
				if (intentAction != null) {
					if (intentAction
							.equals("com.zalrilix.v2.fragment.MessageFragment")) {// 判断Activity的来源，决定是否显示信息
						layout_msg.setVisibility(View.GONE);
					} else {
						layout_msg.setVisibility(View.VISIBLE);
					}
				}
				// The SMS button appears only when the stored roaming setting equals exactly 1.
				if (Engine.getInstance().getNoRoamingFromSp() == 1) {
					btSendSms.setVisibility(View.VISIBLE);
				} else {
					btSendSms.setVisibility(View.GONE);
				}

			}
		});

	}

	void init() {

		layout_msg = findViewById(R.id.layout_top);
		ivIcon = (ImageView) findViewById(R.id.icon);
		ivIcon.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.contact_name);

		tvZone = (TextView) findViewById(R.id.tvZone);
		tvTime = (TextView) findViewById(R.id.tvTime);

		localPhoneLayout = (LinearLayout) findViewById(R.id.phones);
		localPhoneLayout.removeAllViews();

		btnMsg = (RelativeLayout) findViewById(R.id.btnMsg);

		send = (ImageView) findViewById(R.id.ivSendIcon);
		send.setOnClickListener(this);
		delete = findViewById(R.id.delete);
		delete.setOnClickListener(this);
		// The only view here not found with findViewById; it relies on the @InjectView field
		// already being filled when init runs after setContentView.
		btSendSms.setOnClickListener(this);
	}

	/**
	 * The row last tapped; onListAlertClick reads both of its tags, so it must be set before any
	 * list alert is shown.
	 */
	View clickItem;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Strips "voip" from the first number inside contactModel itself, so the change stays in
		// this screen's model, not just in the copy sent on.
		if (v == send) {

			Bundle bundle = new Bundle();
			ArrayList<ContactModel> list = new ArrayList<ContactModel>();
			contactModel.getPhoneNumList()
					.get(0)
					.setValue(
							contactModel.getPhoneNumList().get(0).getValue()
									.replace("voip", ""));
			list.add(contactModel);
			bundle.putSerializable("contacts", list);
			openActivity(MessageListsActivity.class, bundle);
		} else if (v.getId() == R.id.contact_detail_item) {
			clickItem = v;
			// Nothing happens unless logged in. The login mode and row kind choose the dialog:
			// home login with a regular row gives id 1 with two options; home login with a token
			// row gives id 2 with three; otherwise a regular row gives id 3 with three and a token
			// row gives id 4 with two.
			if (Engine.getInstance().isLogIn) {
				if (Engine.getInstance().homeLogin) {
					Integer isToken = (Integer) clickItem
							.getTag(R.string.abroad_num);
					if (isToken == 0) {
						new SysListAlert(
								this,
								1,
								new String[] {
										getString(R.string.call_nomal),
										getString(R.string.callNoRoaming) }, "",
								this).show();
					} else if (isToken == 1) {
						new SysListAlert(
								this,
								2,
								new String[] {
										getString(R.string.call_nomal),
										getString(R.string.call_ip),
										getString(R.string.callNoRoaming) }, "",
								this).show();
					}
				} else {
					Integer isToken = (Integer) clickItem
							.getTag(R.string.abroad_num);
					if (isToken == 0) {
						new SysListAlert(
								this,
								3,
								new String[] {
										getString(R.string.call_nomal),
										getString(R.string.call_ip),
										getString(R.string.callNoRoaming) }, "",
								this).show();
					} else if (isToken == 1) {
						new SysListAlert(
								this,
								4,
								new String[] {
										getString(R.string.call_nomal),
										getString(R.string.callNoRoaming) }, "",
								this).show();
					}
				}
			}
		} else if (v == ivIcon) {
			if (contactModel.getLocalHeadImgPath() != null)
				showHead(contactModel.getLocalHeadImgPath());
		} else if (v == btSendSms) {
			// With more than one number a chooser lists all of them and the picked string goes to
			// creatSms(null, num); with a single number the model's first number is used.
			if (contactModel.getPhoneNumList().size() > 1) {
				showDialog(contactModel.getFirstName()
						+ contactModel.getLastName(), contactsList(contactModel));
			} else {
				creatSms(contactModel, null);
			}

		}

	}

	/**
	 * Sends the contact-changed broadcast before finishing, the same action sent after a fetch or
	 * avatar download.
	 */
	@Override
	public void onLeftClick() {
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.onContactChanged");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		Bundle bundle = new Bundle();
		bundle.putSerializable("contact", contactModel);
		Intent intent = new Intent(this, UpdateContactActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void hideSendBtn() {
		send.setVisibility(View.GONE);
	}

	/**
	 * Posts to the UI thread, so it may be called from a background thread; hideSendBtn does not,
	 * so it must be called on the UI thread.
	 */
	public void showSendBtn() {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				send.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onSucess() {
		if (contactModel.isZalrilixUser()) {
			DLoadOneHeadImgTask task = new DLoadOneHeadImgTask();
			task.setDownloadListener(this);
			task.execute(contactModel);
		} else {
			setUI();
			Intent intent = new Intent();
			intent.setAction("com.zalrilix.v2.onContactChanged");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onFail() {

	}

	@Override
	public void onHeadImgDownload() {
		setUI();
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.onContactChanged");
		sendBroadcast(intent);
	}

	@Override
	public void onListAlertClick(int id, int which) {
		// num is the tapped row's plain tag: the regular number or the token. For id 0, option 1
		// needs a non-zero roaming setting and rebuilds the first number as value minus "voip"
		// plus "voip", so "abcvoip" stays "abcvoip" and never gets a second suffix.
		String num = (String) clickItem.getTag();
		if (id == 0) {
			if (which == 0) {
				Bundle bundle = new Bundle();
				ArrayList<ContactModel> list = new ArrayList<ContactModel>();
				contactModel.getPhoneNumList()
						.get(0)
						.setValue(
								contactModel.getPhoneNumList().get(0).getValue()
										.replace("voip", ""));
				list.add(contactModel);
				bundle.putSerializable("contacts", list);
				openActivity(MessageListsActivity.class, bundle);
			} else if (which == 1) {
				if (Engine.getInstance().getNoRoamingFromSp() == 0) {
					showShortToast("您还没有开通旅信通业务");
				} else {
					Bundle bundle = new Bundle();
					ArrayList<ContactModel> list = new ArrayList<ContactModel>();
					contactModel
							.getPhoneNumList()
							.get(0)
							.setValue(
									contactModel.getPhoneNumList().get(0)
											.getValue().replace("voip", "")
											+ "voip");
					list.add(contactModel);
					bundle.putInt("TYPE", MSG_TYPE);
					bundle.putSerializable("contacts", list);
					openActivity(MessageListsActivity.class, bundle);
				}
			}
		}

		// Option indexes differ by id and must match the arrays built in onClick: in ids 1 and 4
		// index 1 is the no-roaming call; in ids 2 and 3 index 1 is the IP call and index 2 the
		// no-roaming call.
		if (id == 1 || id == 4) {
			if (which == 0) {
				Utils.call(this, num);
			} else if (which == 1) {
				if (Engine.getInstance().getNoRoamingFromSp() == 0) {
					showShortToast("您还没有开通旅信通业务");
				} else {
					Utils.callNoRoaming(this, num, contactModel);
				}
			}
		}

		if (id == 2 || id == 3) {
			if (which == 0) {
				Utils.call(this, num);
			} else if (which == 1) {
				Utils.callVoip(this, num);
			} else if (which == 2) {
				if (Engine.getInstance().getNoRoamingFromSp() == 0) {
					showShortToast("您还没有开通旅信通业务");
				} else {
					Utils.callNoRoaming(this, num, contactModel);
				}
			}
		}

	}

	/**
	 * Derives the large image name from the small one: the last path segment with "_s.jpg"
	 * removed, so ".../abc_s.jpg" becomes "abc", looked up as "abc.jpg" in the head_img folder.
	 * Decoding the file doubles as an existence check; a null bitmap leads to a download.
	 */
	private void showHead(String paths) {
		String[] headPath = paths.split("/");
		String path = headPath[headPath.length - 1].replace("_s.jpg", "");
		Bitmap b = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img")
				+ "/" + path + ".jpg");
		if (b == null) {
			downloadHead(path);
		} else {
			openHeadViewer(path);
		}
	}

	/**
	 * The viewer opens only when downloadBigHeadImg returns true; on false nothing further is
	 * shown.
	 */
	private void downloadHead(final String path) {
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				if (Engine.getInstance().downloadBigHeadImg(
						ContactDetailActivity.this, path))
					openHeadViewer(path);
			}
		});
	}

	private void openHeadViewer(String path) {
		Bundle bundle = new Bundle();
		bundle.putString("Head_portrait", path);
		openActivity(ViewPagerActivity.class, bundle);
		overridePendingTransition(R.anim.fade, R.anim.fade_hold);
	}

	/**
	 * Two modes: with a model its first number is used, with a null model the given num. A string
	 * that Utils.isMobileNO rejects ends with a toast and no SMS screen. Every "+86" is removed,
	 * e.g. "+8612345" becomes "12345". The nickname is first plus last name when the first name is
	 * non-null, otherwise the number.
	 */
	private void creatSms(ContactModel contactModel, String num) {
		TraMessageSms tSms = new TraMessageSms();
		if (contactModel != null) {
			String number = contactModel.getPhoneNumList().get(0).getValue();
			if (!Utils.isMobileNO(number)) {
				Toast.makeText(this, getResources()
						.getString(R.string.enterPhoneNum2), Toast.LENGTH_SHORT).show();
				return;
			}
			if (number.contains("+86")) {
				tSms.setAddress(contactModel.getPhoneNumList().get(0)
						.getValue().replace("+86", ""));
			} else {
				tSms.setAddress(contactModel.getPhoneNumList().get(0)
						.getValue());
			}
			if (contactModel.getFirstName() != null) {
				tSms.setNick_name(contactModel.getFirstName()
						+ contactModel.getLastName());
			} else {
				tSms.setNick_name(number);
			}
		} else {
			if (!Utils.isMobileNO(num)) {
				showShortToast(R.string.enterPhoneNum2);
				return;
			}
			if (num.contains("+86")) {
				tSms.setAddress(num.replace("+86", ""));
			} else {
				tSms.setAddress(num);
			}
			tSms.setNick_name(num);
		}
		Bundle b = new Bundle();
		b.putSerializable("MESSAGE_SMS", tSms);
		openActivity(MessageListsSMSActivity.class, b,
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * items is final so the click listener can index it by the chosen position.
	 */
	private void showDialog(String title, final String[] items) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						creatSms(null, items[item]);
					}
				}).show();
	}

	/**
	 * The array keeps the order of getPhoneNumList, which is the order shown by showDialog.
	 */
	private String[] contactsList(ContactModel contactModel) {
		List<String> list = new ArrayList<String>();
		for (ContactModel.TagNumber number : contactModel.getPhoneNumList()) {
			list.add(number.getValue());
		}
		return list.toArray(new String[list.size()]);
	}
}
