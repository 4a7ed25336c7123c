/*
 * First step of password recovery. The user picks a country dial prefix, "+86" by default, and
 * enters a phone number. A number that passes Utils.isMobileNO triggers a verification-code
 * request for the prefix followed by the number. On success the same string is passed as USER_NAME
 * to RetrievePswdTwoAct. The chosen country comes back through onActivityResult and updates the
 * prefix button.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.zalrilix.model.CountrySelectModel;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.net_interface.GetVerifyCodeRsp;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsBtn;
import com.zalrilix.v2.view.FormsEditTextDown;
import com.zalrilix.v2.view.FormsFinishButton;

public class RetrievePswdOneAct extends NavigationActivity implements View.OnClickListener {

	/**
	 * Its left text is the dial prefix, which getAuthCode reads when it builds the user name.
	 */
	FormsArrawsBtn bt_rraws;
	FormsEditTextDown ed_phone;
	FormsFinishButton bt_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pswd_one);
		init();
	}

	private void init() {
		bt_rraws = (FormsArrawsBtn) this.findViewById(R.id.bt_rraws);
		bt_rraws.setTextLeft("+86");
		bt_rraws.setTextCentre(R.string.china_1);
		bt_rraws.setRightImgDrawable(R.drawable.arrow_below);
		bt_rraws.setOnClickListener(this);

		ed_phone = (FormsEditTextDown) this.findViewById(R.id.ed_phone);
		ed_phone.setHintViewText(R.string.input_num);
		ed_phone.setInPutType(InputType.TYPE_CLASS_PHONE);
		
		bt_next = (FormsFinishButton) this.findViewById(R.id.bt_next);
		bt_next.setText(R.string.next);
		bt_next.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		getNavigationBar().showType();
		setTitle(R.string.tv_retrieve_assword);
		getNavigationBar().hideLeftText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_rraws:
			Intent intent = new Intent(this, SelectCountryAct.class);
			// Opens the picker for a result; the transition is set right after
			// startActivityForResult so it applies to that launch.
			startActivityForResult(intent, SelectCountryAct.REQUEST_CODE);
			this.overridePendingTransition(R.anim.push_up_in,R.anim.fade_out);
			break;
		case R.id.bt_next:
			// Checked in order: empty input shows enterPhoneNum1, a number accepted by
			// Utils.isMobileNO sends the request, and anything else shows enterPhoneNum2.
			if(ed_phone.getText().length()<1){
				showShortToast(getResources().getString(R.string.enterPhoneNum1));
			}else if(Utils.isMobileNO(ed_phone.getText())){
				getAuthCode();
			}else{
				showShortToast(getResources().getString(R.string.enterPhoneNum2));
			}
			break;
		}
	}
	private void getAuthCode() {
		ProgressOverlay dialog = new ProgressOverlay(RetrievePswdOneAct.this);
		dialog.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				// The prefix and the typed number are joined with no separator, for example "+86"
				// and the digits; the same string is passed on as USER_NAME.
				String usernamestr = bt_rraws.getTextLeft()+ed_phone.getText();
				GetVerifyCodeRsp result = GetVerifyCodeReq.getVerifyCode(RetrievePswdOneAct.this,usernamestr);
				LOGManager.d(result.getResponseInfo().toString());
				if (result.getResponseInfo().isSuccess()) {
					// Only a successful response moves to the second step; finish is not called
					// here, so this screen stays on the back stack.
					Intent intent = new Intent(RetrievePswdOneAct.this, RetrievePswdTwoAct.class);
					Bundle bundle = new Bundle();
					bundle.putString("USER_NAME",bt_rraws.getTextLeft()+ed_phone.getText());
					intent.putExtras(bundle);
					RetrievePswdOneAct.this.startActivity(intent);
					
				} else {
					// 业务码不为0
					String errMsg = result.getResponseInfo().getMsg();
					LOGManager.d(errMsg);
					//判断网络错误码存不存在
					int ret = result.getResponseInfo().getRet();
					int errCode = result.getResponseInfo().getErrCode();
					// ret selects the row and errCode the column of Res.networkErrCode;
					// out-of-range values show unknownNetErr, and the server message is only
					// logged.
					if(ret < Res.networkErrCode.length && errCode < Res.networkErrCode[ret].length){
						errMsg = getString(Res.networkErrCode[ret][errCode]);
					}else{
						errMsg = getString(R.string.unknownNetErr);
					}
					Utils.showToast(RetrievePswdOneAct.this, errMsg);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){
			Bundle bundle = data.getExtras();
			// The result is used only when data carries extras and resultCode equals
			// SelectCountryAct.REQUEST_CODE; the picked country arrives as COUNTRY_INFO.
			if(bundle != null && resultCode==SelectCountryAct.REQUEST_CODE){
				CountrySelectModel cModel = (CountrySelectModel) bundle.getSerializable("COUNTRY_INFO");
				refresh(cModel);
			}
		}
	}
	
	private void refresh(final CountrySelectModel cModel){
		// The prefix and country name are updated through the inherited handler. If no result
		// arrives, the "+86" default and its label stay as they are.
		handler.post(new Runnable() {
			@Override
			public void run() {
				bt_rraws.setTextLeft(cModel.getCountryNum());
				bt_rraws.setTextCentre(cModel.getCountryName());
			}
		});
	}
	

}
