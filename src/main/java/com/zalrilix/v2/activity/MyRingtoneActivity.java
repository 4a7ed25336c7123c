/*
 * Lets the user edit the ringtone text and save it to the server. The text lives in a static
 * field, so it carries over to later openings of this screen. The field is seeded in init, kept in
 * step on every keystroke by onTextChanged, and trimmed again before being sent by setMyRingtone
 * when the right navigation button is tapped.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.SetRingtoneReq;
import com.zalrilix.v2.net_interface.SetRingtoneRsp;
import com.zalrilix.v2.util.LOGManager;

public class MyRingtoneActivity extends NavigationActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Static, so it outlives each activity instance; when it is null or empty the next init
	 * replaces it with the default ringtone1 string.
	 */
	private static String strMyRingtone = ""; 
	
	private EditText edRingtone;
	private ImageView ivIcon;
	private TextView  tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ringtone);		
		init();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.callFwdSetSecretary);
		getNavigationBar().setRightText(R.string.save);
		getNavigationBar().hideRightImg();
	}

	private void init() {
		ivIcon = (ImageView) findViewById(R.id.numIcon1);
		edRingtone = (EditText) findViewById(R.id.edRingtone);
		edRingtone.setOnClickListener(this);
		edRingtone.addTextChangedListener(this);
		tvCount = (TextView) findViewById(R.id.tvCount);

		if ((strMyRingtone == null) || (strMyRingtone.equals(""))) {
			strMyRingtone = getString(R.string.ringtone1);
		}
		edRingtone.setText(strMyRingtone);
		// Moves the cursor to the end of the preset text so typing appends rather than inserts at
		// the start.
		edRingtone.setSelection(strMyRingtone.length());

	}

	@Override
	public void onLeftClick() {
		finish();
	}
	
	@Override
	public void onRightClick() {
		setMyRingtone();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same path as the left navigation button, so both just close the
		// screen without saving.
		onLeftClick();
	}

	@Override
	public void onClick(View v) {
		// Tapping the edit field swaps the icon to the num_1 drawable.
		ivIcon.setImageResource(R.drawable.num_1);
		
	}
	
	
	private void setMyRingtone()
	{
		// Read again here, not trusted from onTextChanged, so the value sent is the field's
		// current text with spaces trimmed from both ends.
		strMyRingtone = edRingtone.getText().toString().trim();
		
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {

				SetRingtoneRsp rsp = SetRingtoneReq.setRingtone(MyRingtoneActivity.this, Engine.getInstance().getUserName(), strMyRingtone);

				if (rsp.getResponseInfo().isSuccess()) {
					showShortToast(getResources().getString(R.string.setRingtoneSucc));

					finish();

				} else {
					String strMsg = rsp.getResponseInfo().getMsg();
					LOGManager.d(strMsg);

					int retCode = rsp.getResponseInfo().getRet();
					int errCode = rsp.getResponseInfo().getErrCode();
					
					// The server's ret and err codes index a two-level table of message resources;
					// for example, ret 1 and err 2 show networkErrCode[1][2] only if row 1 has
					// more than two entries, otherwise the generic unknown-network-error text is
					// used.
					if ((retCode < Res.networkErrCode.length) && (errCode < Res.networkErrCode[retCode].length)) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					}else {
						strMsg = getString(R.string.unknownNetErr);
					}
					
					showShortToast(strMsg);
				}
			}
		});
			
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Remaining characters out of 150; for example, 20 typed characters give 130.
		int iNum = 150 - edRingtone.getText().toString().length();
		String strCount = getString(R.string.ringtone5);
		
		// The template's literal "150" is swapped for the remaining count, so the template must
		// contain that exact text.
		strCount = strCount.replace("150", Integer.toString(iNum));
		tvCount.setText(strCount);
		
		strMyRingtone = edRingtone.getText().toString().trim();
	}

	@Override
	public void afterTextChanged(Editable s) {}
}
