/*
 * Lets the user edit a contact's name and phone numbers in a list of number rows that is built at
 * run time, then saves the result. onCreate reads the intent extras and picks one of three modes:
 * editing an existing contact, creating a new contact, or adding a passed-in number to an existing
 * contact. generateUi fills layoutNums, and the shared text watcher then grows or shrinks that
 * list while the user types. savePhone reads the numbers back from the rows rather than from nums
 * and writes the contact through ContactDBHelper inside a ProgressOverlay callback. It then
 * broadcasts a contact-changed action and closes the screen.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.ZalrilixDialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateContactActivity extends NavigationActivity implements View.OnClickListener, ZalrilixDialog.OnDialogClickListener, TextWatcher {
	/**
	 * Mode values held in iOpStatus. They choose the title in initNavigationBar and decide whether
	 * savePhone inserts the contact and which result it sets.
	 */
	private static final int CONTACT_OP_STATE_EDIT = 1;
	private static final int CONTACT_OP_STATE_NEW = 2;
	private static final int CONTACT_OP_STATE_ADD_IN = 3;
	/**
	 * The cap is compared with the number of child rows in layoutNums, and only when onTextChanged
	 * is about to append a blank row.
	 */
	private static final int max_size = 8;		///< 电话最多8个
	private LinearLayout layoutNums;
	private TextView tvName;
	private ContactModel contactModel;
	/**
	 * Built in onCreate from the CONTACT_NUM extra with id -1 and the phone tag. It stays null
	 * when no number is passed, and addItemInUi then skips it.
	 */
	private ContactModel.TagNumber newTagNum;
	/**
	 * A newly created contact adopts this empty list as its phone list. In the other bundle cases
	 * it is replaced by the contact's own list. Edits made in the rows are never written back
	 * here.
	 */
	private List<ContactModel.TagNumber> nums = new ArrayList<ContactModel.TagNumber>();
	private int iOpStatus;
	public static final String CONTACT_NUM = "num";
	public static final String CONTACT_NAME = "name";
	private String strNewNum;
	private View btnOK;
	/**
	 * The delete icon that was last tapped, kept so onDialogItemClick can find its row once the
	 * dialog is answered.
	 */
	private View clickView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		//从Intent 中获取 bundle
		//如果不存在则说明是新建
		//否则为对联系人的修改
		if(b!=null) {
			contactModel = (ContactModel) b.getSerializable("contact");
			strNewNum = b.getString(CONTACT_NUM);
			if (strNewNum != null) {
				newTagNum = new ContactModel.TagNumber();
				newTagNum.setId(-1L);
				newTagNum.setTag(getString(R.string.phone));
				// The number is normalised with Utils.FullNumber, the same call savePhone applies
				// to every saved number.
				newTagNum.setValue(Utils.FullNumber(strNewNum));

				if (contactModel == null) {				//contact 为空	，则为从号码种直接新建
					iOpStatus = CONTACT_OP_STATE_NEW;
					contactModel = new ContactModel();
					contactModel.setPhoneNumList(nums);
					// The current time in milliseconds is used as both the id and the contact id
					// of a contact not yet stored. savePhone inserts it only in the NEW mode.
					long id = System.currentTimeMillis();
					contactModel.setId(id);
					contactModel.setContact_id(id);
				}
				else {								//  不为空 ，说明是查找已有联系人，然后添加电话号码
					iOpStatus = CONTACT_OP_STATE_ADD_IN;
					// Links the passed number to the existing contact's id.
					newTagNum.setContact_id(contactModel.getId());
				}
			}
			else {
				iOpStatus = CONTACT_OP_STATE_EDIT;
			}
			nums = contactModel.getPhoneNumList();
		}
		else {
			iOpStatus = CONTACT_OP_STATE_NEW;
			contactModel = new ContactModel();
			contactModel.setPhoneNumList(nums);
			long id = System.currentTimeMillis();
			contactModel.setId(id);
			contactModel.setContact_id(id);
		}

		// The layout is set only after the mode is fixed, because generateUi needs contactModel
		// and nums to be ready.
		setContentView(R.layout.add_contact_zoo_layout);
		tvName = (TextView) findViewById(R.id.name);
		btnOK = findViewById(R.id.ok);
		btnOK.setOnClickListener(this);
		layoutNums = (LinearLayout) findViewById(R.id.num_list_layout);
		generateUi();
	}
	//动态加载布局
	private void generateUi() {
		// Clearing first keeps repeated calls from duplicating rows.
		layoutNums.removeAllViews();
		tvName.setText(contactModel.getName());
		for (int i = 0; i < nums.size(); i++) {
			ContactModel.TagNumber num = nums.get(i);
			addItemInUi(num);
		}
		// Rows come out in this order: stored numbers, then the passed number if any, then one
		// empty row. For example, a contact with 2 numbers plus a passed number gives 4 rows.
		addItemInUi(newTagNum);
		ContactModel.TagNumber tagNum = new ContactModel.TagNumber();
		tagNum.setId(-1L);
		tagNum.setTag(getString(R.string.phone));
		tagNum.setContact_id(contactModel.getId());
		addItemInUi(tagNum);
        updateBg();
	}
	//加载item代码
	private void addItemInUi(ContactModel.TagNumber num) {
		if(num!=null) {
			LinearLayout in=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.contact_phone_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutNums.addView(in, params);

			TextView tvPhoneTag=(TextView) in.findViewById(R.id.tvPhoneTag);
			EditText tvPhoneNum=(EditText) in.findViewById(R.id.etPhoneNum);
			tvPhoneNum.addTextChangedListener(this);
			ImageView ivDel = (ImageView) in.findViewById(R.id.ivDelIcon);
			ivDel.setOnClickListener(this);


			// The tag goes in as a hint, not as text, and savePhone reads that hint back as the
			// tag it saves.
			tvPhoneTag.setHint(num.getTag());
			tvPhoneNum.setText(num.getValue());
			if(num.getValue()!=null && !num.getValue().equals(""))
				ivDel.setVisibility(View.VISIBLE);
			else
				ivDel.setVisibility(View.GONE);
			ivDel.setTag(num);
		}
	}
	//最后一项隐藏分隔线
    private void updateBg() {
        int size = layoutNums.getChildCount();
        for (int i = 0; i < size; i++) {
            View v = layoutNums.getChildAt(i);
            if (i == size - 1) {
                v.findViewById(R.id.divLine).setVisibility(View.GONE);
            }
            else {
                v.findViewById(R.id.divLine).setVisibility(View.VISIBLE);
            }
        }
    }
	//设置标题栏为联系人标题
	@Override
	protected void initNavigationBar() {
		// The default case leaves the title untouched.
		hideRight();
		switch (iOpStatus) {
		case CONTACT_OP_STATE_EDIT:
			setTitle(R.string.edit);
			break;
		case CONTACT_OP_STATE_NEW:
			
			setTitle(R.string.add_contact);
			break;
		case CONTACT_OP_STATE_ADD_IN:
			
			setTitle(R.string.add_contact_zoo);
			break;

		default:
			break;
		}
	}
	//电话号码为空
	private boolean hasNoPhone() {
		int size = layoutNums.getChildCount();
		for (int i = 0; i < size; i++) {
			LinearLayout in = (LinearLayout) layoutNums.getChildAt(i);
			EditText t = (EditText) in.findViewById(R.id.etPhoneNum);
			String number = t.getText().toString();
			if(number!=null && !number.equals(""))
				return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The delete icons and btnOK are the only views registered with this listener, so any
		// click other than btnOK comes from a delete icon.
		if(v==btnOK) {
			savePhone();
		}
		else {
			clickView=v;
			ZalrilixDialog dialog = new ZalrilixDialog(this, 0);
			dialog.setContents(this, "是否删除?", "你要删除吗?", new String[]{"是",
					"否"},0, this);
			dialog.show();
		}
	}
	//删除电话号码
	@Override
	public void onDialogItemClick(View v, String item, int type) {
		// Only the "是" answer removes the row whose delete icon matches clickView. The change
		// touches the views alone; nothing is stored until savePhone runs.
		if (item.equals("是")) {
			LinearLayout phoneLayout = null;
	        for (int i = 0; i < layoutNums.getChildCount(); i++) {
	            LinearLayout layout = (LinearLayout) layoutNums.getChildAt(i);
	            if (clickView == layout.findViewById(R.id.ivDelIcon)) {
	                phoneLayout = layout;
	                break;
	            }
	        }
	        if (phoneLayout == null) {
	            return;
	        }
	        
	        layoutNums.removeView(phoneLayout);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		LOGManager.d("beforeTextChanged");
		
	}
	//添加电话号码
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LOGManager.d("onTextChanged");
        // The watcher is shared by every row and s does not say which field changed, so the row is
        // found through the focused view. If no row's field has focus, no row matches and the
        // method returns early.
        EditText et = (EditText) getCurrentFocus();
        LinearLayout phoneLayout = null;
        for (int i = 0; i < layoutNums.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) layoutNums.getChildAt(i);
            if (et == layout.findViewById(R.id.etPhoneNum)) {
                phoneLayout = layout;
                break;
            }
        }
        if (phoneLayout == null) {
            return;
        }
        if (!s.toString().equals("")) {
            phoneLayout.findViewById(R.id.ivDelIcon).setVisibility(View.VISIBLE);
        }
        else {
            phoneLayout.findViewById(R.id.ivDelIcon).setVisibility(View.GONE);
        }
        // The row appended below becomes the last one, so further typing in the row above does not
        // add another.
        boolean isLast = (getCurrentFocus() == layoutNums.getChildAt(layoutNums.getChildCount() - 1).findViewById(R.id.etPhoneNum));
        if (isLast && layoutNums.getChildCount() < max_size) {
        	ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
        	tagNumber.setTag(getString(R.string.phone));
        	tagNumber.setId(-1L);
            addItemInUi(tagNumber);
            updateBg();
        }
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		LOGManager.d("afterTextChanged");
        EditText et = (EditText) getCurrentFocus();
        LinearLayout phoneLayout = null;
        for (int i = 0; i < layoutNums.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) layoutNums.getChildAt(i);
            if (et == layout.findViewById(R.id.etPhoneNum)) {
                phoneLayout = layout;
                break;
            }
        }
        if (phoneLayout == null) {
            return;
        }
        if(et.getText().toString().equals("")) {
        	layoutNums.removeView(phoneLayout);
        }
	}
	//保存电话号码
	private void savePhone() {
		if (hasNoPhone()) {
			showShortToast(getResources().getString(R.string.enterPhoneNum2));
			return;
		}
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		// The whole save runs inside the ProgressOverlay's onProgress callback.
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				// Rebuilds the number list in on-screen order and skips empty fields. Each tag
				// comes from the row's hint and each value is passed through Utils.FullNumber.
				List<ContactModel.TagNumber> newTagNumbers = new ArrayList<ContactModel.TagNumber>();
				for (int i = 0; i < layoutNums.getChildCount(); i++) {
					LinearLayout phoneLayout =(LinearLayout) layoutNums.getChildAt(i);
					TextView tv = (TextView) phoneLayout.findViewById(R.id.tvPhoneTag);
					EditText et = (EditText) phoneLayout.findViewById(R.id.etPhoneNum);
					if (!et.getText().toString().equals("")) {
						ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
						tagNumber.setTag(tv.getHint().toString());
						tagNumber.setValue(Utils.FullNumber(et.getText().toString()));
						newTagNumbers.add(tagNumber);
					}
				}
				// Only the NEW mode inserts the contact before its numbers are written.
				if (iOpStatus == CONTACT_OP_STATE_NEW) {
					ContactDBHelper.getInstance().insert(contactModel);
				}
				contactModel.coverInsertTagNumbers(newTagNumbers);
				// When the name text differs from getName, it is stored as the last name and the
				// first name is cleared.
				if (!contactModel.getName().equals(tvName.getText().toString())) {
					contactModel.setLastName(tvName.getText().toString());
					contactModel.setFirstName("");
					ContactDBHelper.getInstance().update(contactModel);
				}
				// The EDIT and ADD_IN modes set result 1; the NEW mode sets no result.
				if (iOpStatus == CONTACT_OP_STATE_EDIT) {					
					showShortToast(getString(R.string.modifySucc));
					setResult(1);
				}
				else if (iOpStatus == CONTACT_OP_STATE_ADD_IN) {
					showShortToast(getString(R.string.add_suc));
					setResult(1);
				}
				else if (iOpStatus == CONTACT_OP_STATE_NEW) {
					showShortToast(getString(R.string.add_suc));
				}

				// Every save clears the local head image path and writes the contact once more.
				contactModel.setLocalHeadImgPath(null);
				ContactDBHelper.getInstance().update(contactModel);

				Intent intent = new Intent();
				intent.setAction("com.zalrilix.v2.onContactChanged");
				sendBroadcast(intent);
				
				hideKeyBoard();
				finish();
				
			}
		});
		

	}

}
