/*
 * Shows two sectioned contact lists with pinned headers, the full address book and the app's own
 * contacts, and reacts to taps according to the host activity and the "type" extra it was started
 * with. Loaders (refreshContactData, refresh, refreshBackground) and filter build PhoneSection
 * lists off the main thread. They hand them to changeAllListData and changeZalrilixListData, which
 * swap adapter data and re-bind the section bar to the visible list. curListView and curList must
 * name the same list, because taps and long clicks resolve section and position through curList. A
 * broadcast receiver, a token-fetch callback and a head-image callback trigger reloads. In the
 * selection modes a strip of thumbnails, each tagged with its ContactModel, records the chosen
 * contacts for the OK button.
 */
package com.zalrilix.v2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.activity.ContactActivity;
import com.zalrilix.v2.activity.ContactDetailActivity;
import com.zalrilix.v2.activity.MessageListsActivity;
import com.zalrilix.v2.activity.MessageListsSMSActivity;
import com.zalrilix.v2.activity.MsgGroupActivity;
import com.zalrilix.v2.activity.NewFriendActivity;
import com.zalrilix.v2.activity.NewGroupSetAct;
import com.zalrilix.v2.activity.SelectContactsToSendActivity;
import com.zalrilix.v2.activity.ServiceNumActivity;
import com.zalrilix.v2.activity.UpdateContactActivity;
import com.zalrilix.v2.adapter.ContactListAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetServiceNumReq;
import com.zalrilix.v2.net_interface.GetServiceNumRsp;
import com.zalrilix.v2.response.TraMessageSms;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.util.DLoadAllHeadImgTask;
import com.zalrilix.v2.util.FetchTokensTask;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.util.ViewUtil;
import com.zalrilix.v2.view.ContactSectionSelectBar;
import com.zalrilix.v2.view.NavigationBar;
import com.zalrilix.v2.view.ZalrilixDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Implements several listener interfaces so that one instance receives navigation bar, radio,
 * section bar, dialog, text, click, token-fetch and head-download callbacks; each handler tells
 * its sources apart by comparing view references.
 */
public class ContactsFragment extends Fragment implements NavigationBar.OnNavigationBarClick,
		CompoundButton.OnCheckedChangeListener, ContactSectionSelectBar.OnSelectListener,
		ZalrilixDialog.OnDialogClickListener,
		TextWatcher, View.OnClickListener, FetchTokensTask.OnFetchTokenListener,
		DLoadAllHeadImgTask.OnImgDownloadListener {

	/**
	 * Static, so its value is shared by every instance; onShow writes it and refreshContactData
	 * reads it, then sets it back to true outside add mode, so a false value suppresses the fixed
	 * entries for one load only.
	 */
	private static boolean hasFixedItem = true;
	private NavigationBar navigationBar;
	private RadioButton leftRadio, rightRadio;
	/**
	 * curListView is always one of the other two and tracks whichever is visible; onCheckedChanged
	 * and the constructor-time setup in onCreateView keep it in step with curList.
	 */
	private PinnedHeaderListView allListView, traListView, curListView;
	private ContactListAdapter allContactAdapter, traContactAdapter;
	/**
	 * The loaders replace these references with new lists rather than editing them, which is why
	 * curList has to be reassigned after every data change.
	 */
	private List<PhoneSection> allList, traList, curList;
	private EditText etSearch, ed_new_num;
	private Handler mHandler;
	private LinearLayout selectedLayout, selectedGroup;
	private ContactSectionSelectBar contactSectionSelectBar;

	private PinnedHeaderListView.OnItemClickListener pinClickListener;
	private Button selectOK;

	private boolean isMainActivity;

	/**
	 * Values of the "type" extra read in onCreate; a type of 0 means no selection mode, which is
	 * the case on the main contacts screen.
	 */
	public static final int SELECT_CONTACT_TO_SEND = 1;
	public static final int SELECT_CONTACTS_TO_SEND = 2;
	public static final int SELECT_CONTACTS_TO_GROUP = 3;
	public static final int SELECT_CONTACT_TO_ADD = 4;
	public static final int SELECT_CONTACT_TO_SEND_SMS = 5;
	public static final int SELECT_CONTACT_TO_SEND_SMS_FORWARD = 6;

	private int type = 0;

	private String strAlert;

	private View contacts_layout, contact_new_friend, contact_group, head;

	private View lyout_new_num_sms;
	private Button bt_creat_sms;
	/**
	 * Taken from the "num" extra and passed on to UpdateContactActivity when a non-group contact
	 * is picked in the default selection branch.
	 */
	private String newNum;

	/**
	 * Set to "0" or "1" by an item tap just before updatePublicServiceNum sends it with the
	 * request and in the extras.
	 */
	private String strSerNumType;

	/**
	 * refreshContactData registers this fragment as its listener before use, so completion arrives
	 * in onSucess.
	 */
	private FetchTokensTask fechTokenTask;

	private ContactReceiver contactReceiver;

	/**
	 * Only read in forward mode, where creatSms copies its body into the new message.
	 */
	TraMessageSms tMessageSms;

	private LinearLayout layout;

	/**
	 * Cached at creation so the catch block in refreshContactData's worker has a context for its
	 * toast.
	 */
	private FragmentActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allList = new ArrayList<PhoneSection>();
		traList = new ArrayList<PhoneSection>();
		// 根据添加的Activity的不同处理不同逻辑
		if (getActivity() instanceof ContactActivity) {
			ContactActivity mainActivity = (ContactActivity) getActivity();
			mainActivity.contactFragment = this;
			isMainActivity = true;
		} else if (getActivity() instanceof SelectContactsToSendActivity) {
			SelectContactsToSendActivity mainActivity = (SelectContactsToSendActivity) getActivity();
			mainActivity.contactsFragment = this;
			isMainActivity = false;
			// Without extras type stays 0, and newNum and tMessageSms stay null.
			Bundle bundle = getActivity().getIntent().getExtras();
			if (bundle != null) {
				type = bundle.getInt("type");
				if (type == SELECT_CONTACT_TO_SEND_SMS_FORWARD) {
					tMessageSms = (TraMessageSms) bundle
							.getSerializable("TRA_MESSAGE_SMS");
				}
				newNum = bundle.getString("num");
			}
		}
		contactReceiver = new ContactReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ContactReceiver.action);
		// Registered on the host activity; onDestroy unregisters it, and the pair must stay
		// matched or the receiver outlives the fragment.
		getActivity().registerReceiver(contactReceiver, intentFilter);

		mHandler = new Handler();
		// Both lists share this listener; it resolves the tap through getSelectItem against
		// curList, so only the visible list's data matters.
		pinClickListener = new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section,
					int position, long id) {
				// Null when the section or position is out of range, in which case the tap does
				// nothing.
				ContactModel contactModel = getSelectItem(section, position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("contact", contactModel);
				if (null != contactModel) {
					if (isMainActivity) {
						Intent intent;
						if (contactModel.isGroup()) // 群组
							intent = new Intent(getActivity(),
									MsgGroupActivity.class);
						else if (contactModel.isCommonService()) { // 公共服务号
							// The two fixed service entries built by the loaders carry ids 1 and
							// 2; id 1 maps to "0" and any other id to "1".
							if (contactModel.getId() == 1)
								strSerNumType = "0";
							else
								strSerNumType = "1";

							// Returns early because service entries open only after a network
							// request succeeds, not through the intent below.
							updatePublicServiceNum();
							return;

						} else
							intent = new Intent(getActivity(),
									ContactDetailActivity.class);

						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					} else {
						if (type == SELECT_CONTACT_TO_SEND) {
							Intent intent = new Intent(getActivity(),
									MessageListsActivity.class);
							bundle.putSerializable("contact", contactModel);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
							getActivity().finish();
						} else if (type == SELECT_CONTACT_TO_SEND_SMS) {
							// With several numbers the user picks one in a dialog, whose choice
							// reaches creatSms as a bare number; with one or none, the contact
							// itself is passed and creatSms uses its first number, ignoring the
							// typed text.
							if (contactModel.getPhoneNumList().size() > 1) {
								showDialog(
										contactModel.getFirstName()
												+ contactModel.getLastName(),
										contactsList(contactModel));
								return;
							} else {
								creatSms(contactModel, ed_new_num.getText()
										.toString());
							}

						} else if (type == SELECT_CONTACT_TO_SEND_SMS_FORWARD) {
							if (contactModel.getPhoneNumList().size() > 1) {
								showDialog(
										contactModel.getFirstName()
												+ contactModel.getLastName(),
										contactsList(contactModel));
								return;
							} else {
								creatSms(contactModel, ed_new_num.getText()
										.toString());
							}
						} else {
							// Reached for every selection type other than 1, 5 and 6; groups open
							// the message list, anyone else opens UpdateContactActivity with
							// request code 1.
							if (contactModel.isGroup()) {
								Intent intent = new Intent(getActivity(),
										MessageListsActivity.class);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
								getActivity().finish();
							} else {
								Intent intent = new Intent(getActivity(),
										UpdateContactActivity.class);
								bundle.putString("num", newNum);
								intent.putExtras(bundle);
								getActivity().startActivityForResult(intent,
										1);
							}
						}
					}
				}
			}
		};
		// Loaded while attached so the worker thread in refreshContactData has the text ready if
		// loading throws.
		strAlert = getActivity().getResources().getString(
				R.string.contact_permissions_dialog);

		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the views in a fixed order: views that later setup code touches are looked up
		// first, adapters are created before initTypeUI configures them, and the list bound to the
		// section bar is picked last.
		layout = (LinearLayout) inflater.inflate(R.layout.contact_fragment,
				container, false);
		// 顶层导航栏设置
		navigationBar = (NavigationBar) layout
				.findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);

		// 通讯录单选
		leftRadio = (RadioButton) layout
				.findViewById(R.id.left_radio);
		leftRadio.setOnCheckedChangeListener(this);
		// 琥珀通讯录单选
		rightRadio = (RadioButton) layout
				.findViewById(R.id.right_radio);
		rightRadio.setOnCheckedChangeListener(this);

		// 获取搜索框
		etSearch = (EditText) layout
				.findViewById(R.id.search_ed); // 搜索部件
		etSearch.addTextChangedListener(this);
		contacts_layout = layout
				.findViewById(R.id.contacts_layout);
		// 获取容器
		allListView = (PinnedHeaderListView) layout
				.findViewById(R.id.all_list);
		initHead(inflater);

		traListView = (PinnedHeaderListView) layout
				.findViewById(R.id.zalrilix_list);

		// 导航栏设置
		initNavigationBar();

		// 全部和琥珀适配器设置
		allContactAdapter = new ContactListAdapter(getActivity(), allList);
		traContactAdapter = new ContactListAdapter(getActivity(), traList);

		// 发送短信的号码
		lyout_new_num_sms = layout
				.findViewById(R.id.layout_new_num);
		ed_new_num = (EditText) layout
				.findViewById(R.id.ed_new_num);
		// Both text fields share this watcher; onTextChanged picks the keyword by which field has
		// focus.
		ed_new_num.addTextChangedListener(this);
		bt_creat_sms = (Button) layout
				.findViewById(R.id.ok_sms);
		bt_creat_sms.setOnClickListener(this);

		// 是否选取联系人
		initTypeUI();

		allListView.setAdapter(allContactAdapter);
		allListView.setOnItemClickListener(pinClickListener);

		traListView.setAdapter(traContactAdapter);
		traListView.setOnItemClickListener(pinClickListener);
		// Starts on the list that initTypeUI left shown. onCheckedChanged switches both fields
		// together.
		curListView = traListView.getVisibility() == View.VISIBLE ? traListView : allListView;
		curList = curListView == traListView ? traList : allList;

		contactSectionSelectBar = (ContactSectionSelectBar) layout
				.findViewById(R.id.conatct_bar);

		// Bound to the still-empty list here; every data change and radio switch binds it again.
		contactSectionSelectBar.init(curList, curListView);
		contactSectionSelectBar.setOnSelectListener(this);
		fechTokenTask = new FetchTokensTask();
		return layout;
	}

	/**
	 * Starts from a base state with the app list, selection strip and number entry hidden, then
	 * each mode reveals what it needs; type 0 leaves the full list visible.
	 */
	private void initTypeUI() {
		selectedLayout = (LinearLayout) layout
				.findViewById(R.id.selected_contacts_layout);
		selectedGroup = (LinearLayout) layout
				.findViewById(R.id.selected_contacts_group);
		selectedGroup.setVisibility(View.GONE);

		// Alpha 50 of 255 leaves the strip's background at roughly 20% opacity.
		selectedGroup.getBackground().setAlpha(50);
		traListView.setVisibility(View.GONE);

		lyout_new_num_sms.setVisibility(View.GONE);

		// 选择多个联系人发送
		if (type == SELECT_CONTACTS_TO_SEND) {
			traContactAdapter.showCheckBox = true;
			navigationBar.hideRadioGroup();
			navigationBar.hideLeftImg();
			allListView.setVisibility(View.GONE);
			traListView.setVisibility(View.VISIBLE);
			initSelectedLayout();
		} else if (type == SELECT_CONTACT_TO_SEND) {
			allListView.setVisibility(View.GONE);
			navigationBar.hideRadioGroup();
			navigationBar.hideLeftImg();
			traListView.setVisibility(View.VISIBLE);
			initSelectedLayout();
		} else if (type == SELECT_CONTACTS_TO_GROUP) {
			traContactAdapter.showCheckBox = true;
			allListView.setVisibility(View.GONE);
			navigationBar.hideRadioGroup();
			traListView.setVisibility(View.VISIBLE);
			initSelectedLayout();
		} else if (type == SELECT_CONTACT_TO_ADD) {
			navigationBar.hideTitle();
		} else if (type == SELECT_CONTACT_TO_SEND_SMS
				|| type == SELECT_CONTACT_TO_SEND_SMS_FORWARD) {
			lyout_new_num_sms.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the selection strip with OK disabled, then keeps the strip in step with the adapter's
	 * select and unselect callbacks.
	 */
	private void initSelectedLayout() {
		selectOK = (Button) layout.findViewById(R.id.ok);
		selectedGroup.setVisibility(View.VISIBLE);
		selectOK.setEnabled(false);
		selectOK.setOnClickListener(this);

		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		traContactAdapter
				.setOnContactSelectedListener(new ContactListAdapter.OnContactSelectedListener() {

					@Override
					public void onSelected(final ContactModel contactModel) {
						// Thumbnails are a 36 dp square; at a density of 2.0 that is 72 by 72
						// pixels.
						int width = ViewUtil.dip2px(getActivity(), 36);
						int height = width;
						ImageView img = (ImageView) inflater.inflate(
								R.layout.contact_selected_item, null);
						img.setPadding(5, 5, 5, 5);
						// 将联系人信息放入tag
						img.setTag(contactModel);
						img.setLayoutParams(new ViewGroup.LayoutParams(width, height));
						img.getWidth();

						// The default icon is decoded and scaled on every selection to serve as
						// the fallback image.
						InputStream is = getResources().openRawResource(
								R.drawable.default_icon);

						Bitmap defaultBitmap = BitmapFactory.decodeStream(is);
						try {
							is.close();
						} catch (IOException e) {
						}

						Bitmap mBitmap = Bitmap.createScaledBitmap(
								defaultBitmap, width, height, true);
						// Only an already cached head image is used; nothing is loaded from the
						// path here.
						if (contactModel.getLocalHeadImgPath() != null) {
							Bitmap head = BitmapCacheManager.getInstance()
									.getBitmapFromCache(
											contactModel.getLocalHeadImgPath());
							if (head != null)
								img.setImageBitmap(head);
							else
								img.setImageBitmap(mBitmap);

						} else
							img.setImageBitmap(mBitmap);

						selectedLayout.addView(img);
						if (mBitmap.isRecycled())
							mBitmap.recycle();

						if (defaultBitmap.isRecycled()) {
							defaultBitmap.recycle();
						}

						// Re-evaluates OK after each addition.
						setOkButtonEnalbe();
					}

					@Override
					public void onCancelSelected(ContactModel contactModel) {
						// 遍历selectedLinearLayout的子views
						for (int i = 0; i < selectedLayout.getChildCount(); i++) {
							View child = selectedLayout.getChildAt(i);
							if (child.getTag() == contactModel) { // 当tag值相等时removeView
								selectedLayout.removeView(child);
								setOkButtonEnalbe();
								break;
							}
						}
					}
				});
	}

	/**
	 * OK is enabled exactly when the strip holds at least one thumbnail, and its background is
	 * swapped to match.
	 */
	private void setOkButtonEnalbe() {
		if (selectedLayout.getChildCount() > 0) {
			selectOK.setEnabled(true);
			selectOK.setBackgroundResource(R.drawable.blue_box_bg);
		} else {
			selectOK.setEnabled(false);
			selectOK.setBackgroundResource(R.drawable.gray_box);
		}
	}

	/**
	 * Builds the header with a new-friend row, hidden here, and a group row; both route their
	 * clicks to onClick.
	 */
	private void initHead(LayoutInflater inflater) {
		head = inflater.inflate(R.layout.contact_list_head, null);
		contact_new_friend = head
				.findViewById(R.id.contact_new_friend);
		ImageView newFriendImg = (ImageView) contact_new_friend
				.findViewById(R.id.contact_img);
		newFriendImg.setImageResource(R.drawable.friends_icon);
		TextView text = (TextView) contact_new_friend
				.findViewById(R.id.contact_name);
		text.setText(getString(R.string.new_friend));
		contact_new_friend.setOnClickListener(this);
		contact_new_friend.setVisibility(View.GONE);
		contact_group = head
				.findViewById(R.id.contact_group);
		ImageView groupImg = (ImageView) contact_group
				.findViewById(R.id.contact_img);
		groupImg.setImageResource(R.drawable.friends_icon);
		text = (TextView) contact_group.findViewById(R.id.contact_name);
		text.setText("群组");
		contact_group.setOnClickListener(this);
	}

	/**
	 * 左边button clicked
	 */
	@Override
	public void onLeftClick() {
		getActivity().finish();
	}

	@Override
	public void onTitleClick() {

	}

	/**
	 * 右边button clicked
	 */
	@Override
	public void onRightClick() {
		// In main mode the add button does nothing unless the user is logged in; in selection mode
		// it closes the host.
		if (isMainActivity) {
			if (Engine.getInstance().isLogIn) {
				Intent intent = new Intent(getActivity(),
						UpdateContactActivity.class);
				getActivity().startActivity(intent);
			}
		} else
			getActivity().finish();
	}

	@Override
	public void onSelectPosition(List<PhoneSection> list, int position) {
		// The section bar supplies a flat list position, so it is applied to whichever list is
		// current.
		curListView.setSelection(position);
		LOGManager.d(" sectionbar position" + position);
	}

	@Override
	public void onSelectSection(List<PhoneSection> list, String sectionName) {

	}

	/**
	 * Carries both rebuilt section lists from doInBackground to onPostExecute.
	 */
	public static final class TwoList {
		List<PhoneSection> all;
		List<PhoneSection> tra;
	}

	/**
	 * Entry point for showing the screen; the argument is stored in the static flag before any
	 * load reads it.
	 */
	public void onShow(boolean hasFixedItem) {

		this.hasFixedItem = hasFixedItem;

		// A logged-out user gets the contact area hidden and no load at all.
		if (!Engine.getInstance().isLogIn) {
			contacts_layout.setVisibility(View.GONE);
		} else {
			contacts_layout.setVisibility(View.VISIBLE);

			// Statuses 1, 2 and 3 take the database-only refresh; any other value runs
			// refreshContactData, which may copy system contacts and fetch tokens.
			switch (Engine.getInstance().getContactStatusFromSp()) {
			case 1:
			case 2:
			case 3:
				refresh();
				break;
			default:
				refreshContactData();
			}
		}

	}

	/**
	 * Unfiltered sources that filter rebuilds sections from; the loaders write them from
	 * background threads.
	 */
	List<ContactModel> srcAllList;
	List<ContactModel> srcZalrilixList;

	/**
	 * Rebuilds both section lists from the unfiltered sources using the keyword, off the main
	 * thread, then swaps them in on it; tasks started with execute run one at a time on the
	 * default serial executor, so results land in keystroke order.
	 */
	private void filter(final String keyword) {
		AsyncTask<String, Void, TwoList> asyncTask = new AsyncTask<String, Void, TwoList>() {
			@Override
			protected TwoList doInBackground(String... params) {
				List<PhoneSection> all = Utils
						.changeContactList2PhoneSections(srcAllList, params[0]);
				List<PhoneSection> tra = Utils
						.changeContactList2PhoneSections(srcZalrilixList,
								params[0]);
				TwoList twoList = new TwoList();
				twoList.all = all;
				twoList.tra = tra;
				return twoList;
			}

			protected void onPostExecute(TwoList result) {
				super.onPostExecute(result);
				if (result != null) {
					changeAllListData(result.all);
					changeZalrilixListData(result.tra);
				}

			};
		};
		asyncTask.execute(keyword);
	}

	/**
	 * Full reload: reads app contacts, copying from the system if needed, builds sections, appends
	 * the fixed entries, then on the main thread swaps the data in and re-applies the current
	 * search text.
	 */
	private void refreshContactData() {
		final ProgressOverlay progressOverlay = new ProgressOverlay(
				getActivity());
		final ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				try {
					// Set before the fetch so that token completion calls back into onSucess,
					// which triggers a database-only reload.
					fechTokenTask.setFetchTokenListener(ContactsFragment.this);
					// 获取通讯录数据
					srcAllList = Utils
							.getAppContactsOrCopyFromSystem(fechTokenTask);
					final List<PhoneSection> newAllList = Utils
							.changeContactList2PhoneSections(srcAllList, null);
					final ContactDBHelper helper = ContactDBHelper
							.getInstance();

					List<ContactModel> zalrilixList = helper.getZalrilixContacts();

					// The three fixed entries: a contact type 3 row and two type 4 service rows
					// with ids 1 and 2, whose ids an item tap turns into the service type.
					ContactModel addGroupItem = new ContactModel();
					addGroupItem.setContactType(3);

					ContactModel traSerItem = new ContactModel();
					traSerItem.setFirstName(getString(R.string.traSerNum));
					traSerItem.setContactType(4);
					traSerItem.setId(1);

					ContactModel comSerItem = new ContactModel();
					comSerItem.setFirstName(getString(R.string.comSerNum));
					comSerItem.setContactType(4);
					comSerItem.setId(2);

					// 选择联系人（选择联系人添加名片），不显示
					if (type != SELECT_CONTACT_TO_ADD) {
						// A false value skips the entries for this load, and the reset to true
						// below means the next load adds them again.
						if (hasFixedItem) {
							zalrilixList.add(addGroupItem);
							zalrilixList.add(traSerItem);
							zalrilixList.add(comSerItem);
						}

						hasFixedItem = true;
					}
					// Published only when complete, as a filter task may read it at any time.
					srcZalrilixList = zalrilixList;

					final List<PhoneSection> newZalrilixList = Utils
							.changeContactList2PhoneSections(srcZalrilixList,
									null);
					// Adapters and views may only be touched on the main thread; filtering right
					// after the swap keeps any typed search applied to the new data.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							changeAllListData(newAllList);
							changeZalrilixListData(newZalrilixList);
							if (ed_new_num.hasFocus()) { // 默认都是etSearch
								filter(ed_new_num.getText().toString());
							} else {
								filter(etSearch.getText().toString());
							}
						}
					});
				} catch (Exception e) {
					Utils.showToast(activity,
							strAlert);
				}
			}
		};
		// A detached fragment skips the reload entirely.
		if (getActivity() != null) {
			String topName = Utils.getTopActivity(getActivity());
			String aName = getActivity().getClass().getName();
			// Only a host that is the top activity shows the progress overlay; otherwise the same
			// work runs on a plain thread with no UI.
			if (topName.equals(aName)) {
				progressOverlay.show("", onProgressEvent);
			} else {
				// backgroud running
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						onProgressEvent.onProgress();
					}
				});
				thread.start();
			}
		}

	}

	/**
	 * Replaces the full list and recomputes curList from curListView, because a stale curList
	 * would still point at the old list and taps would resolve against old data.
	 */
	private void changeAllListData(List<PhoneSection> newAllList) {
		allList = newAllList;
		allContactAdapter.setList(allList);
		allContactAdapter.notifyDataSetChanged();
		if (curListView == allListView) {
			curList = allList;
		} else {
			curList = traList;
		}
		contactSectionSelectBar.init(curList, curListView);
	}

	/**
	 * Same as changeAllListData for the app list; both recompute curList so either may run first.
	 */
	private void changeZalrilixListData(List<PhoneSection> newZalrilixList) {
		traList = newZalrilixList;
		traContactAdapter.setList(traList);
		traContactAdapter.notifyDataSetChanged();
		if (curListView == allListView) {
			curList = allList;
		} else {
			curList = traList;
		}
		contactSectionSelectBar.init(curList, curListView);
	}

	private void initNavigationBar() {
		if (isMainActivity) {
			initMainActivity();
		} else {
			initSelectContact();
		}
	}

	/**
	 * Main mode shows the radio group and icons and installs deletion on the full list.
	 */
	private void initMainActivity() {
		navigationBar.showRadioGroup();
		navigationBar.getLeftImg()
				.setBackgroundResource(R.drawable.home_icon_bg);
		navigationBar.getRightImg().setBackgroundResource(
				R.drawable.add_contact_icon_bg);

		// Only the main screen's all list supports deletion. The flat position is converted to
		// section and position, and the contact is kept in longClicked for onDialogItemClick.
		// Returning true consumes the long click, so no item click follows it.
		allListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When this fires, the full list is the visible one, so curList is allList and
				// getSelectItem resolves against the right data.
				int section = allContactAdapter
						.getSectionForPosition(position);
				int pos = allContactAdapter
						.getPositionInSectionForPosition(position);
				longClicked = getSelectItem(section, pos);
				ZalrilixDialog zalrilixDialog = new ZalrilixDialog(
						getActivity(), 0);
				zalrilixDialog.setContents(ContactsFragment.this.getActivity(),
						"是否删除?", "你要删除吗?", new String[] { getString(R.string.yes), getString(R.string.no) },
						0, ContactsFragment.this);
				zalrilixDialog.show();
				return true;
			}
		});

	}

	/**
	 * Holds the contact from the latest long click until onDialogItemClick answers the delete
	 * dialog.
	 */
	ContactModel longClicked;

	/**
	 * Selection mode: a cancel button on the left that closes the host, no right button, and a
	 * title.
	 */
	private void initSelectContact() {
		navigationBar.showLeft();
		navigationBar.getLeftText().setText(R.string.cancel);
		navigationBar.hideRight();
		navigationBar.showTitle();
		navigationBar.setTitleText(R.string.select_comtact);
		navigationBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
	}

	/**
	 * 根据输入的条件，返回指定的记录
	 */
	private ContactModel getSelectItem(int section, int position) {
		if (curList != null && curList.size() > section) {
			PhoneSection phoneSection = curList.get(section);
			if (phoneSection != null) {
				List<ContactModel> list = phoneSection.getList();
				if (list != null && list.size() > position && position > -1) {
					return list.get(position);
				}
			}
		}
		return null;
	}

	/**
	 * Non-static so onReceive can reach the fragment; each broadcast reloads everything, and the
	 * download_head extra set to true also starts a head-image download.
	 */
	public class ContactReceiver extends BroadcastReceiver {
		public static final String action = "com.zalrilix.v2.onContactChanged";
		public static final String BOOLEAN_EXTRA_DOWNLOAD_HEAD = "download_head";

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshContactData();
			boolean download_head = intent.getBooleanExtra(
					BOOLEAN_EXTRA_DOWNLOAD_HEAD, false);
			if (download_head) {
				downloadHead();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(contactReceiver);
	}

	@Override
	public void onDialogItemClick(View v, String label, int type) {
		if (label.equals(getString(R.string.yes))) {
			boolean suc = ContactDBHelper.getInstance().delete(longClicked);
			if (suc)
				Utils.showToast(getActivity(), ContactsFragment.this
						.getString(R.string.delSucc));

			refreshContactData();

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(ed_new_num.hasFocus()){
			filter(ed_new_num.getText().toString());
		}else{
			filter(etSearch.getText().toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Dispatches by comparing the clicked view with the stored references.
	 */
	@Override
	public void onClick(View view) {
		if (contact_new_friend == view) {
			Intent intent = new Intent(getActivity(), NewFriendActivity.class);
			startActivity(intent);
		} else if (contact_group == view) {
			Intent intent = new Intent(getActivity(), MessageListsActivity.class);
			startActivity(intent);
		} else if(selectOK == view){
			// 选择多个名片或者建立群
			List<ContactModel> contactModels = new ArrayList<ContactModel>();

			// Contacts are collected in the order their thumbnails appear in the strip.
			for (int i = 0; i < selectedLayout.getChildCount(); i++) {
				ContactModel contactModel = (ContactModel) selectedLayout
						.getChildAt(i).getTag();
				contactModels.add(contactModel);
			}

			Intent intent = new Intent(getActivity(), MessageListsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("contacts", (ArrayList<ContactModel>) contactModels);
			intent.putExtras(bundle); // 发送多个名片的bundle

			// Group mode returns the selection to the caller as a result instead of opening a
			// screen.
			if (type == ContactsFragment.SELECT_CONTACTS_TO_GROUP) { // 获取名片列表为了建群
				Intent intent_group = new Intent();
				Bundle bundle_group = new Bundle();
				bundle_group.putSerializable("contacts",
						(ArrayList<ContactModel>) contactModels);
				intent_group.putExtras(bundle_group);
				getActivity().setResult(Activity.RESULT_OK, intent_group);
				getActivity().finish();
			} else {
				// A single pick opens the message list with the "contacts" extra built above.
				if (contactModels.size() == 1) {
					startActivity(intent);
					getActivity().finish();
				} else { // 检查所选联系人的号码是否重复
					// Compares each pair's first numbers once; with three contacts the pairs are
					// (0,1), (0,2) and (1,2), and the first equal pair shows a toast and stops.
					for (int i = 0; i < contactModels.size() - 1; i++) {
						String num = contactModels.get(i).getPhoneNumList()
								.get(0).getValue();
						for (int j = i + 1; j < contactModels.size(); j++) {

							String otherNum = contactModels.get(j)
									.getPhoneNumList().get(0).getValue();

							if (num.equals(otherNum)) {
								Utils.showToast(
										getActivity(),
										getResources().getString(
												R.string.no_new_group));

								return;
							}
						}
					}

					// Distinct numbers lead to the group setup screen with the full selection.
					Intent intent2 = new Intent(getActivity(),
							NewGroupSetAct.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("CONTACT_MODEL_LIST",
							(ArrayList<ContactModel>) contactModels);
					intent2.putExtras(bundle2);
					startActivity(intent2);
					getActivity().finish();
				}
			}
		} else if(bt_creat_sms == view){
			// An empty entry after trimming gets one message, a value that fails isMobileNO gets
			// another, and a valid one is passed on untrimmed.
			if(!TextUtils.isEmpty(ed_new_num.getText().toString().trim())){
				if (Utils.isMobileNO(ed_new_num.getText().toString().trim())){
					creatSms(null, ed_new_num.getText().toString());
				}else{
					Toast.makeText(getActivity(),getResources().getString(R.string.enterPhoneNum2), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(),getResources().getString(R.string.enterPhoneNum1), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Database-only reload used after token fetch and head download; it runs on the caller's
	 * thread and posts the swap to the main thread, but does not re-apply the search text.
	 */
	private void refreshBackground() {
		ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// 获取通讯录数据
				final ContactDBHelper helper = ContactDBHelper.getInstance();
				srcAllList = helper.getAllContacts();
				final List<PhoneSection> newAllList = Utils
						.changeContactList2PhoneSections(srcAllList, null);
				List<ContactModel> zalrilixList = helper.getZalrilixContacts();
				ContactModel addGroupItem = new ContactModel();
				addGroupItem.setContactType(3);

				ContactModel traSerItem = new ContactModel();
				traSerItem.setFirstName(getString(R.string.traSerNum));
				traSerItem.setContactType(4);
				traSerItem.setId(1);

				ContactModel comSerItem = new ContactModel();
				comSerItem.setFirstName(getString(R.string.comSerNum));
				comSerItem.setContactType(4);
				comSerItem.setId(2);

				// Unlike refreshContactData, this ignores hasFixedItem and appends the fixed
				// entries in every mode but add.
				if (type != SELECT_CONTACT_TO_ADD) {
					zalrilixList.add(addGroupItem);
					zalrilixList.add(traSerItem);
					zalrilixList.add(comSerItem);
				}
				srcZalrilixList = zalrilixList;

				final List<PhoneSection> newZalrilixList = Utils
						.changeContactList2PhoneSections(srcZalrilixList,
								null);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						changeAllListData(newAllList);
						changeZalrilixListData(newZalrilixList);
					}
				});
			}
		};

		// Skipped once the host is finishing, since the work calls getString and posts view
		// updates.
		if (getActivity() != null && !getActivity().isFinishing()) {
			onProgressEvent.onProgress();
		}
	}

	@Override
	public void onSucess() {
		LOGManager.d("onSuccess");
		refreshBackground();
	}

	@Override
	public void onFail() {
	}

	private void downloadHead() {
		DLoadAllHeadImgTask downLoadHeadImgTask = new DLoadAllHeadImgTask();
		downLoadHeadImgTask.setDownloadListener(this);
		downLoadHeadImgTask.execute();
	}

	@Override
	public void onHeadImgDownload() {
		LOGManager.d("下载头像完毕！");
		refreshBackground();
	}

	/**
	 * Database-only reload on an AsyncTask; it appends the three fixed entries regardless of mode
	 * or hasFixedItem.
	 */
	private void refresh() {
		AsyncTask<Void, Void, TwoList> asyncTask = new AsyncTask<Void, Void, TwoList>() {
			@Override
			protected TwoList doInBackground(Void... params) {
				final ContactDBHelper helper = ContactDBHelper.getInstance();
				srcAllList = helper.getAllContacts();
				srcZalrilixList = helper.getZalrilixContacts();

				ContactModel addGroupItem = new ContactModel();
				addGroupItem.setContactType(3);

				ContactModel traSerItem = new ContactModel();
				traSerItem.setFirstName(getActivity().getString(
						R.string.traSerNum));
				traSerItem.setContactType(4);
				traSerItem.setId(1);

				ContactModel comSerItem = new ContactModel();
				comSerItem.setFirstName(getActivity().getString(
						R.string.comSerNum));
				comSerItem.setContactType(4);
				comSerItem.setId(2);

				srcZalrilixList.add(addGroupItem);
				srcZalrilixList.add(traSerItem);
				srcZalrilixList.add(comSerItem);

				List<PhoneSection> newAllList = Utils
						.changeContactList2PhoneSections(srcAllList, null);
				List<PhoneSection> newZalrilixList = Utils
						.changeContactList2PhoneSections(srcZalrilixList,
								null);
				TwoList twoList = new TwoList();
				twoList.all = newAllList;
				twoList.tra = newZalrilixList;
				return twoList;
			}

			protected void onPostExecute(TwoList result) {
				super.onPostExecute(result);
				if (result != null) {
					changeAllListData(result.all);
					changeZalrilixListData(result.tra);
				}
			};
		};
		asyncTask.execute();
	}

	/**
	 * Sends the service-number request under a progress overlay using strSerNumType; success opens
	 * ServiceNumActivity with the response, failure shows the error code from the response.
	 */
	private void updatePublicServiceNum() {
		final ProgressOverlay progressOverlay = new ProgressOverlay(
				getActivity());
		final ProgressOverlay.OnProgressEvent onProgressEvent = new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String strUsrName = Engine.getInstance().userName;

				GetServiceNumRsp rsp = GetServiceNumReq.getServiceNum(
						getActivity(), strUsrName, strSerNumType);
				if (rsp.getResponseInfo().isSuccess()) {

					Intent intent = new Intent(getActivity(),
							ServiceNumActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ServiceNumType", strSerNumType);
					bundle.putSerializable("ServiceNumRsp", rsp);

					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Res.toastErrCode(getActivity(), rsp.getResponseInfo());
				}
			}
		};
		progressOverlay.show("", onProgressEvent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button that loses its check also fires with false and is ignored; the view, data
		// list and section bar switch together so taps stay consistent.
		if (isChecked) {
			if (buttonView == rightRadio) {
				traListView.setVisibility(View.VISIBLE);
				allListView.setVisibility(View.GONE);
				curListView = traListView;
				curList = traList;
			} else if (buttonView == leftRadio) {
				allListView.setVisibility(View.VISIBLE);
				traListView.setVisibility(View.GONE);
				curListView = allListView;
				curList = allList;
			}
			contactSectionSelectBar.init(curList, curListView);
		}
	}

	/**
	 * Builds the message from the contact's first number when a contact is given, otherwise from
	 * num; a number failing isMobileNO shows a toast and nothing is sent.
	 */
	private void creatSms(ContactModel contactModel, String num) {
		TraMessageSms tSms = new TraMessageSms();
		if (contactModel != null) { //选择联系人
			// A contact with no numbers yields an empty string, which then goes through the same
			// isMobileNO check.
			String number = contactModel.getPhoneNumList().isEmpty() ? "" : contactModel.getPhoneNumList().get(0).getValue();
			if (Utils.isMobileNO(number)) {
				// replace removes every "+86" in the address, while the nickname keeps the number
				// as given.
				if (number.contains("+86")) {
					tSms.setAddress(contactModel.getPhoneNumList().get(0)
							.getValue().replace("+86", ""));
				} else {
					tSms.setAddress(contactModel.getPhoneNumList().get(0)
							.getValue());
				}
				tSms.setNick_name(number);
				if (type == SELECT_CONTACT_TO_SEND_SMS_FORWARD)
					tSms.setBody(tMessageSms.getBody());
			}else{
				Toast.makeText(getActivity(),getResources().getString(R.string.enterPhoneNum2), Toast.LENGTH_SHORT).show();
				return ;
			}

		}else{
			if (Utils.isMobileNO(num)) {
				if (num.contains("+86")) {
					tSms.setAddress(num.replace("+86", ""));
				} else {
					tSms.setAddress(num);
				}
				tSms.setNick_name(num);
				if (type == SELECT_CONTACT_TO_SEND_SMS_FORWARD)
					tSms.setBody(tMessageSms.getBody());
			}else{
				Toast.makeText(getActivity(),getResources().getString(R.string.enterPhoneNum2), Toast.LENGTH_SHORT).show();
				return ;
			}
		}

		
		Intent intent = new Intent(getActivity(), MessageListsSMSActivity.class);
		Bundle bundle = new Bundle();
		// TYPE is always the forward code whatever mode is active; the body is only filled in
		// forward mode.
		bundle.putInt("TYPE", SELECT_CONTACT_TO_SEND_SMS_FORWARD);
		bundle.putSerializable("MESSAGE_SMS", tSms);
		intent.putExtras(bundle);
		// Clears activities above an existing message screen, and the host finishes so selection
		// does not stay on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Keeps the contact's number order so a dialog index maps back to the same number.
	 */
	private String[] contactsList(ContactModel contactModel) {
		List<String> list = new ArrayList<String>();
		for (ContactModel.TagNumber number : contactModel.getPhoneNumList()) {
			list.add(number.getValue());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * The chosen item is sent as a bare number with no contact, so creatSms checks that string
	 * itself.
	 */
	private void showDialog(String name, final String[] items) {
		new AlertDialog.Builder(getActivity())
				.setTitle(name)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						creatSms(null,items[item]);
					}
				}).show();
	}

}
