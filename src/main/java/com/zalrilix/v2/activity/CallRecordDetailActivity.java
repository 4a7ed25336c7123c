/*
 * Shows one day's calls with a single number: the name and number, the date, one row per call, and
 * actions to dial, message, create a contact or add the number to an existing contact. onCreate
 * reads a serialized OneDayCallRecords from the intent extras, fills the header views, starts
 * HeadImgTask and builds the rows with addRecrod. HeadImgTask looks up contacts by the key number
 * off the UI thread. It stores the contact it matched in contactModel, which onClick and
 * onListAlertClick read later to choose between in-app messaging and SMS and to pass on to the
 * no-roaming call.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.model.CallRecord;
import com.zalrilix.model.ContactModel;
import com.zalrilix.model.OneDayCallRecords;
import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.fragment.ContactsFragment;
import com.zalrilix.v2.util.BitmapCacheManager;
import com.zalrilix.v2.util.TimeUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.SysListAlert;

import java.util.ArrayList;
import java.util.List;

public class CallRecordDetailActivity extends NavigationActivity implements View.OnClickListener, SysListAlert.OnListAlertClickListener {

    /**
     * Extras key under which the caller passes the serialized OneDayCallRecords; onCreate reads
     * it, and every later method relies on it.
     */
    public static final String CALL_RECORDS = "callRecords";

    private TextView tvNumOrName, tvDate;

    private ImageView img,ivTraFlag;

    private RelativeLayout call, sendMsg, createContact, addInContactZoo;

    private TextView tvNum;

    private LinearLayout recordsLayout;

    private OneDayCallRecords oneDayCallRecords;

    private LayoutInflater layoutInflater;

    /**
     * Stays null until HeadImgTask has run, so a tap made before the task finishes sees null here.
     */
    private ContactModel contactModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_record_detail);
        Intent it = getIntent();
        Bundle b = it.getExtras();
        if (b != null) {
            // Every later step dereferences this field, so the intent must carry CALL_RECORDS.
            oneDayCallRecords = (OneDayCallRecords) b.getSerializable(CALL_RECORDS);
        }

        tvNumOrName = (TextView) findViewById(R.id.tvNumOrName);
        tvNumOrName.setText(oneDayCallRecords.getDisplayName());

        tvDate = (TextView) findViewById(R.id.day_time);

        call = (RelativeLayout) findViewById(R.id.call);
        call.setOnClickListener(this);

        tvNum = (TextView) findViewById(R.id.num);
        tvNum.setText(oneDayCallRecords.getKeyNumber());

        ivTraFlag = (ImageView)findViewById(R.id.ivTraFlag);

        sendMsg = (RelativeLayout) findViewById(R.id.send_msg);
        sendMsg.setOnClickListener(this);
        createContact = (RelativeLayout) findViewById(R.id.create_new_contact);
        createContact.setOnClickListener(this);
        addInContactZoo = (RelativeLayout) findViewById(R.id.add_contact_zoo);
        addInContactZoo.setOnClickListener(this);

        recordsLayout = (LinearLayout) findViewById(R.id.records);

        layoutInflater = LayoutInflater.from(this);

        img = (ImageView) findViewById(R.id.img);
        // The avatar lookup reads the contact database, so it runs in an AsyncTask; the message
        // button's visibility is only settled when the task finishes.
        new HeadImgTask().execute();

        addRecrod();
    }

    private void addRecrod() {
        // Clearing first keeps rows from being added twice if this runs again on the same layout.
        recordsLayout.removeAllViews();
        // The heading uses a year-month-day pattern; each row below shows only hours and minutes.
        tvDate.setText(TimeUtil.getDateString(oneDayCallRecords.getTime(), "yyyy年MM月dd日"));
        List<CallRecord> callRecords = oneDayCallRecords.getCallRecords();
        if (callRecords != null) {
            // Walks the list from the end so the last stored call is shown first; records [a, b,
            // c] give rows c, b, a.
            for (int i = callRecords.size() - 1; i >= 0; i--) {
                CallRecord callRecord = callRecords.get(i);
                View item = layoutInflater.inflate(R.layout.call_record_detail_item, null);

                TextView time = (TextView) item.findViewById(R.id.time);
                time.setText(TimeUtil.getDateString(callRecord.getCurrentTime(), "HH:mm"));

                TextView status = (TextView) item.findViewById(R.id.status);
                // A cancelled call shows a fixed label instead of a duration.
                if (callRecord.isCancel()) {
                    status.setText(getResources().getString(R.string.canceled));
                } else {
                    status.setText(TimeUtil.generateUsedTime(this, callRecord.getDuration()));
                }

                recordsLayout.addView(item);
            }
        }
    }

    @Override
    protected void initNavigationBar() {
        getNavigationBar().hideRight();
        setTitle(R.string.contact_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.call:
            // Alert type 0 offers two choices; onListAlertClick maps choice 0 to a normal call and
            // choice 1 to the no-roaming call.
            new SysListAlert(this, 0, new String[] { getString(R.string.callSystem), getString(R.string.callNoRoaming) },
                    "", this).show();
            break;
        case R.id.send_msg:
            // Uses in-app messaging only when HeadImgTask found a contact marked as an app user;
            // otherwise, or before the task finishes, it falls back to SMS to the raw number.
            if (contactModel != null && contactModel.isZalrilixUser()) {
                Bundle bundle = new Bundle();
                ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();
                contacts.add(contactModel);
                bundle.putSerializable("contacts", contacts);
                openActivity(MessageListsActivity.class, bundle);
            }else{
				Utils.sms(this, oneDayCallRecords.getKeyNumber());
            }
            break;
        case R.id.create_new_contact:
            Bundle bundle = new Bundle();
            // Prefills the new-contact form with the shown name and number under the keys "name"
            // and "num".
            bundle.putSerializable("name", oneDayCallRecords.getDisplayName());
            bundle.putSerializable("num", oneDayCallRecords.getKeyNumber());
            openActivity(UpdateContactActivity.class, bundle);
            break;
        case R.id.add_contact_zoo:
            Intent intent = new Intent(this, SelectContactsToSendActivity.class);
            Bundle b = new Bundle();
            // The type value tells the selector screen to pick an existing contact to add this
            // number to.
            b.putInt("type", ContactsFragment.SELECT_CONTACT_TO_ADD);
            b.putString("num", oneDayCallRecords.getKeyNumber());
            intent.putExtras(b);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onListAlertClick(int type, int which) {
        switch (type) {
        // Type 0 is the only alert this screen creates, in onClick.
        case 0: {
            switch (which) {
            case 0:
                Utils.call(this, oneDayCallRecords.getKeyNumber());
                break;
            case 1:
                // A stored setting of zero means the service is not enabled, so a toast is shown
                // and no call is placed.
                if(Engine.getInstance().getNoRoamingFromSp()==0){
                	showShortToast("您还没有开通旅信通业务");
                    return;
                }
                // contactModel may still be null here if the lookup found nothing or has not
                // finished.
                Utils.callNoRoaming(this, oneDayCallRecords.getKeyNumber(), contactModel);
                break;
            }
        }
            break;
        }
    }

    private class HeadImgTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // 获取头像
            String contactNumberString = oneDayCallRecords.getKeyNumber();
            java.util.List<ContactModel> contacts = ContactDBHelper.getInstance()
                    .getContactsByNumber(contactNumberString);
            // Returns the cached bitmap of the first contact that has a local avatar path;
            // contactModel keeps that contact, or the last one tried if none has a path.
            for (int i = 0; i < contacts.size(); i++) {
                contactModel = contacts.get(i);
                String path = contactModel.getLocalHeadImgPath();
                if (path != null) {
                    return BitmapCacheManager.getInstance().getBitmapFromCache(path);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result leaves the layout's default image in place.
            if (result != null) {
                img.setImageBitmap(result);
            }
            // With no matching contact, the flag and the message button keep their layout
            // defaults.
            if (contactModel != null) {
                if (contactModel.isZalrilixUser()) {
                    ivTraFlag.setVisibility(View.VISIBLE);
                    sendMsg.setVisibility(View.VISIBLE);
                }else{
                    ivTraFlag.setVisibility(View.INVISIBLE);
                    sendMsg.setVisibility(View.GONE);
                }
            }
        }
    }
}
