/*
 * Changes the account password. Three numeric password fields are validated first. Then
 * changeChallenge sends the user name with MD5 hashes of the old and new passwords as an HTTP PUT
 * inside a ProgressOverlay. The JSON reply is parsed by Response.getChangeChallenge: success shows
 * a toast and closes the screen, and failure turns the server's codes into a localized message.
 */
package com.zalrilix.v2.activity;

import android.os.Bundle;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.ChangeChallenge;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsEditTextCentre;
import com.zalrilix.v2.view.FormsEditTextDown;
import com.zalrilix.v2.view.FormsEditTextUp;

public class ChangePasswordActivity extends NavigationActivity {
	FormsEditTextUp old_psd;
    FormsEditTextCentre new_psd;
    FormsEditTextDown confirm_psd;
	
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_password);
		init();
	}
	private void init(){
		old_psd= (FormsEditTextUp) findViewById(R.id.layout_old_psd);
		old_psd.setHintViewText(R.string.oldPswd);
		// All three fields accept only numeric passwords.
		old_psd.setNumberPasswordInputType();
		new_psd =(FormsEditTextCentre) findViewById(R.id.layout_new_psd);
		new_psd.setNumberPasswordInputType();
		new_psd.setHintViewText(R.string.newPswd);
		confirm_psd=(FormsEditTextDown) findViewById(R.id.layout_conform_psd);
		confirm_psd.setNumberPasswordInputType();
		confirm_psd.setHintViewText(R.string.cfmPswd);
		
	}
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRightImg();
		getNavigationBar().setRightText(R.string.save);
		setTitle(R.string.tv_xgmm);
	}
	@Override
	public void onRightClick() {
		super.onRightClick();
		// Checks run in the order old, then new; only the first empty field of these two is
		// reported.
		if(old_psd.getText().toString().length()==0){
			showShortToast(getResources().getString(R.string.enterOldPswd));
		}else if(new_psd.getText().toString().length()==0){
			showShortToast(getResources().getString(R.string.enterNewPswd));
		}
		else{
			if(confirm_psd.getText().toString().length()==0)
				showShortToast(getResources().getString(R.string.enterCfmPswd));
			// The new password must match the confirmation exactly before anything is sent.
			if(new_psd.getText().toString().equals(confirm_psd.getText().toString())){
				changePwd(old_psd.getText().toString(), new_psd.getText().toString());
			}else{
				showShortToast(getResources().getString(R.string.pswdMismatch));
			}
		}
	}
	private void changePwd(final String oldPassword,final String newPassword){
		
		ProgressOverlay overlay = new ProgressOverlay(this);
		overlay.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				// Both passwords are hashed with Utils.MD5 before they go into the request body,
				// so postData holds only the hashes and the user name.
				String postData= Request.changeChallenge(Engine.getInstance().getUserName(), 
						Utils.MD5(oldPassword), Utils.MD5(newPassword),ChangePasswordActivity.this);
				String url="https://api.example/api/account/change_challenge";
				String jsonString = new HttpConnector().requestByHttpPut(url, postData, null, true);
				// The raw response string goes straight to the parser, and its ResponseInfo
				// decides success or failure.
				ChangeChallenge changeRsp=Response.getChangeChallenge(jsonString);
				if(changeRsp.getResponseInfo().isSuccess()){
					showShortToast(getResources().getString(R.string.modifyPswdSucc));
					finish();
				}else{
					String strMsg =changeRsp.getResponseInfo().getMsg();
					LOGManager.d(strMsg);
					int nRet= changeRsp.getResponseInfo().getRet();
					int errorCode=changeRsp.getResponseInfo().getErrCode();
					// Same bounds check as for the profile update. For example, nRet 2 and
					// errorCode 5 use Res.networkErrCode[2][5] only if that row has more than five
					// entries; otherwise the generic unknown-network-error string is shown.
					if (nRet < Res.networkErrCode.length
		 					&& errorCode < Res.networkErrCode[nRet].length) 
		 			{
		 				strMsg = getString(Res.networkErrCode[nRet][errorCode]);
		 			}
		 			else
		 			{
		 				strMsg = getString(R.string.unknownNetErr);
		 			}
					showShortToast(strMsg);
				}
			}
		});
		
	}
}
