/*
 * Shows one person's details, taken either from a chat message (type 0, from
 * MessageListViewAdapter.list) or from a group member (type 1, from
 * MessageGroupDetailsAct.groupList), chosen by the intent extras. refreshUI fills in the nickname,
 * number and avatar, and for some cases decides whether to offer Send or Add. Tapping the avatar
 * looks for a cached full-size image under the head_img directory and opens ViewPagerActivity if
 * one decodes; otherwise it downloads the image first behind a ProgressOverlay. Add builds a
 * ContactModel from the displayed name and number, stores it in ContactDBHelper, broadcasts a
 * contact-change action and starts a FetchTokenOneTask with it.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.adapter.MessageListViewAdapter;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.GroupMsg;
import com.zalrilix.v2.response.TraMessage;
import com.zalrilix.v2.util.FetchTokenOneTask;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsFinishButton;

import java.util.ArrayList;

public class MessageDetailsAct extends NavigationActivity implements View.OnClickListener {
	/**
	 * Index into MessageListViewAdapter.list; the list must still hold the same entry when this
	 * screen opens.
	 */
	int position;
	TraMessage message;
	GroupMsg groupMsg;
	int groupList_position;
	int type;// 0是联系人，1是群组
	ImageView img_head;
	TextView nick_name;
	String nickName;
	String strPhone;
	FormsArrawsRightButton layout_phone;
	FormsFinishButton bt_send, bt_add;
	/**
	 * The two extras use separate keys and are both checked, so if both match, the group branch
	 * runs last and type ends up 1.
	 */
	public static int MESSAGE_TYPE = 1;
	public static int GROUP_TYPE = 2;
	/**
	 * Created in onCreate on the main thread, so runnables posted from the progress callback run
	 * on the main thread.
	 */
	public Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_details);
		handler = new Handler();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.getInt("MESSAGE_TYPE") == MESSAGE_TYPE) {
				position = bundle.getInt("position");
				message = MessageListViewAdapter.list.get(position);
				type = 0;
			}
			
			if(bundle.getInt("GROUP_TYPE") == GROUP_TYPE){
				groupList_position = bundle.getInt("groupList_position");
				groupMsg = MessageGroupDetailsAct.groupList.get(groupList_position);
				type = 1;
			}
		}	
		// init calls refreshUI, which reads message or groupMsg, so the extras must be read first.
		init();
	}
	
	private void init(){
		img_head = (ImageView) findViewById(R.id.img_head);
		img_head.setOnClickListener(this);
		nick_name = (TextView) findViewById(R.id.nick_nime);
		layout_phone = (FormsArrawsRightButton) findViewById(R.id.layout_phone);
		bt_send = (FormsFinishButton)findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		bt_send.setText(getResources().getString(R.string.send_msg));

		bt_add = (FormsFinishButton) findViewById(R.id.bt_add);
		bt_add.setOnClickListener(this);
		bt_add.setText(getResources().getString(R.string.add_friend));
		
		refreshUI();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.contact_detail);
		getNavigationBar().setLeftText(R.string.back);
	}

	@Override
	public void onLeftClick() {
		finish();
	}
	@Override
	public void onClick(View v) {
		// The model is built on every click from whatever refreshUI displayed, but only the group
		// Send path and Add use it.
		ArrayList<ContactModel> contactModels = new ArrayList<ContactModel>();
		ArrayList<ContactModel.TagNumber> tagNumbers = new ArrayList<ContactModel.TagNumber>();
		final ContactModel model = new ContactModel();
		ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
		// The number is read from the phone row, which refreshUI set to strPhone.
		tagNumber.setValue(layout_phone.getLeftText());
		tagNumber.setRegist(1);
		tagNumbers.add(tagNumber);
		model.setPhoneNumList(tagNumbers);
		
		model.setZalrilixNumber(tagNumber.getValue());
		model.setTravelPhoneNumber(tagNumber.getValue());
		model.setNickName(nick_name.getText().toString());
		model.setLastName(nick_name.getText().toString());
		model.setFirstName("");
		model.setContactType(1);
		model.setTravelUserPhone(tagNumber.getValue());
		contactModels.add(model);
		
		Intent intent = null;
		switch (v.getId()) {

		case R.id.bt_send:
			// For a message the chat is already open beneath, so finishing returns to it; for a
			// group member a chat is opened with CLEAR_TOP.
			if(type == 0){
				finish();
			} else if (type == 1){
				intent = new Intent(this, MessageListsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("contacts", contactModels);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.img_head:
			if (type == 0) {
				// Group message of type 2: the file name comes from the URL's last segment with
				// "_s.jpg" removed, e.g. ".../abc_s.jpg" gives "abc", checked as head_img/abc.jpg.
				if(message.isGroup()){
					if(message.getMsg_type() == 2){
						Bitmap b = null;
						String[] head_img_url = message.getHead_portrait_url().split("/");
						String img_url = head_img_url[head_img_url.length - 1].replace("_s.jpg", "");
						b = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/" + img_url + ".jpg");
						if(b == null){
							downloadHead(img_url);
						} else {
							openHeadViewer(img_url);
						}
					} else {
						// Other group messages show the user's own avatar, so the user's own head
						// portrait name is looked up.
						Bitmap b = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/" + Engine.getInstance().getUserInfo().
								   getData().getPersonal_info().getHeadPortrait() + ".jpg");
						if (Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait() == null) {
							showShortToast(getResources().getString(R.string.notSetPhoto));
						} else {
							if(b == null){
								downloadHead(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
							} else {
								openHeadViewer(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
							}
						}
					}
				} else {
					// In a one-to-one chat, type 1 messages use the user's own avatar and other
					// types use the message's head_portrait.
					if(message.getMsg_type() == 1){
						Bitmap b = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/" + Engine.getInstance().getUserInfo().
								getData().getPersonal_info().getHeadPortrait() + ".jpg");
						if (Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait() == null) {
							showShortToast(getResources().getString(R.string.notSetPhoto));
						} else {
							if(b == null){
								downloadHead(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
							} else {
								openHeadViewer(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait());
							}
						}
					} else {
						Bitmap b = null;
						b = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/" + message.getHead_portrait() + ".jpg");
						if (message.getHead_portrait() == null){
							showShortToast(getResources().getString(R.string.notSetPhoto));
						} else {
							if(b == null){
								downloadHead(message.getHead_portrait());
							} else {
								openHeadViewer(message.getHead_portrait());
							}
						}
					}
				}			
			} else if (type == 1) {
				// Group members use their own head_portrait name, with a toast when none is set.
				Bitmap b = BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/" + groupMsg.getHead_portrait() + ".jpg");
				if (groupMsg.getHead_portrait() == null) {
					showShortToast(getResources().getString(R.string.notSetPhoto));
				} else {
					if (b == null) {
						downloadHead(groupMsg.getHead_portrait());
					} else {
						openHeadViewer(groupMsg.getHead_portrait());
					}
				}
			}			
			break;
			
		case R.id.bt_add:	
			ProgressOverlay progressOverlay = new ProgressOverlay(MessageDetailsAct.this);
			// Inside the callback the contact is inserted, listeners are notified and the token
			// task is started, then the buttons are swapped through the handler so Send replaces
			// Add.
			progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
				@Override
				public void onProgress() {
					ContactDBHelper.getInstance().insert(model);
					sendBroadcast();
					doFinish(model);
					showShortToast(getString(R.string.add_suc));
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							bt_send.setVisibility(View.VISIBLE);
							bt_add.setVisibility(View.GONE);
						}
					});
				}
			});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * For message type 1 the entry shows the logged-in user's nickname and user name; for type 2
	 * it shows the message's nickname with To in group chats and From otherwise. For other message
	 * types the name and number stay null.
	 */
	private void refreshUI(){
		if(type == 0) {
			if(message.isGroup()){
				if(message.getMsg_type() == 1){
					nickName = Engine.getInstance().getUserInfo().getData().getPersonal_info().getNickname();
					strPhone = Engine.getInstance().getUserName();
					if(Engine.getInstance().isHeadImg){
						img_head.setImageBitmap(Engine.getInstance().readUserHeadBitmap(this));
					}
				} else {
					nickName = message.getNick_name();
					strPhone = message.getTo();
					img_head.setImageBitmap(message.getHeadBitmap(this));
				}
					// In group chats only type 2 messages switch between Send and Add; otherwise
					// the buttons keep the visibility they already had.
					if(message.getMsg_type() == 2){
						if(Engine.getInstance().isInContacts(strPhone)){
							bt_send.setVisibility(View.VISIBLE);
							bt_add.setVisibility(View.GONE);
						} else {
							bt_send.setVisibility(View.GONE);
							bt_add.setVisibility(View.VISIBLE);
						}
					}
				
			} else {
				if(message.getMsg_type() == 1){
					nickName = Engine.getInstance().getUserInfo().getData().getPersonal_info().getNickname();
					strPhone = Engine.getInstance().getUserName();
					if(Engine.getInstance().isHeadImg){
						// The "_s" suffix selects the small cached variant for the thumbnail,
						// while the viewer is given the full-size name.
						img_head.setImageBitmap(FileUtil.getBitmpHead(Engine.getInstance().getUserInfo().getData().getPersonal_info().getHeadPortrait() + "_s"));
					}
				}
				
				if(message.getMsg_type() == 2){
					nickName = message.getNick_name();
					strPhone = message.getFrom();
					img_head.setImageBitmap(message.getHeadBitmap(this));
				}
			}
		
		} else if(type == 1) {
			nickName = groupMsg.getNickname();
			strPhone = groupMsg.getNumber();
			img_head.setImageBitmap(FileUtil.getBitmpHead(groupMsg.getHead_portrait() + "_s"));
			// Engine.isInContacts on the number decides whether to offer Send or Add.
			if(Engine.getInstance().isInContacts(strPhone)){
				bt_send.setVisibility(View.VISIBLE);
				bt_add.setVisibility(View.GONE);
			} else {
				bt_send.setVisibility(View.GONE);
				bt_add.setVisibility(View.VISIBLE);
			}
		}
		nick_name.setText(nickName);
		layout_phone.setLeftText(strPhone);
		// Hides the row's image so the phone row just shows the number.
		layout_phone.hideImage();
	}
	
    /**
     * The image name is passed under Head_portrait, and the fade animations replace the default
     * transition.
     */
    private void openHeadViewer(String path){
    	Intent intent = new Intent(MessageDetailsAct.this, ViewPagerActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("Head_portrait", path);
    	intent.putExtras(bundle);
    	startActivity(intent);
    	overridePendingTransition(R.anim.fade, R.anim.fade_hold);
    }
    
    /**
     * The viewer opens only when downloadBigHeadImg returns true; on false nothing further
     * happens.
     */
    private void downloadHead(final String path) {
    	ProgressOverlay progressOverlay = new ProgressOverlay(MessageDetailsAct.this);
    	progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				if (Engine.getInstance().downloadBigHeadImg(MessageDetailsAct.this, path)) {
					openHeadViewer(path);
				}
			}
		});
    }
    
	/**
	 * Lets any receiver registered for onContactChanged refresh after the insert.
	 */
	private void sendBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.v2.onContactChanged");
		sendBroadcast(intent);
	}

	/**
	 * Engine is set as the task's listener before execute, so it receives the result for this
	 * contact; the keyboard is then hidden.
	 */
	private void doFinish(ContactModel contactModel) {
		FetchTokenOneTask fetchTokenOneTask = new FetchTokenOneTask();
		fetchTokenOneTask.setFetchTokenListener(Engine.getInstance());
		fetchTokenOneTask.execute(contactModel);
		hideKeyBoard();
	}
}
