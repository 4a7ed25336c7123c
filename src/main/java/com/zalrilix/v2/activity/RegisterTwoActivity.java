/*
 * Second registration step: shows the number received as the USER_NAME extra, takes the
 * verification code the user types, and passes both to RegisterThreeActivity. A 60-second
 * TimeCount, started in init, keeps the resend button disabled while it runs and re-enables it
 * when it finishes. Pressing resend restarts the countdown and asks for a new code for "+86" plus
 * the number. The timer field is shared by init, onClick, the inner class and onDestroy, so init
 * must run before the others use it.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetVerifyCodeReq;
import com.zalrilix.v2.net_interface.GetVerifyCodeRsp;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsFinishButton;

public class RegisterTwoActivity extends NavigationActivity implements View.OnClickListener{

	/**
	 * Shows user_name exactly as it arrived in the intent; it stays null when there are no extras.
	 */
	TextView tv_num;
	
	/**
	 * Declared as TextView but holds the EditText with id ed_auth_code, which is the only thing
	 * onClick reads from it.
	 */
	TextView ed_auth_num;
	
	Button bt_repeat;
	
	FormsFinishButton bt_next;
	
	String user_name;
	
	String auth_num;
	
	public static String PHPSESSID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_register_two);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			user_name = bundle.getString("USER_NAME");
		}
		init();
	}
	
	/**
	 * Created and started in init; onClick and onDestroy call it directly, so they rely on init
	 * having run in onCreate.
	 */
	private TimeCount time;
	
	private void init(){
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_num.setText(user_name);
		ed_auth_num = (EditText) this.findViewById(R.id.ed_auth_code);
		bt_next = (FormsFinishButton) this.findViewById(R.id.bt_next);
		bt_next.setText(R.string.next);
		bt_next.setOnClickListener(this);
		
		bt_repeat = (Button) this.findViewById(R.id.bt_repeat);
		bt_repeat.setOnClickListener(this);
		// 60000 ms with a 1000 ms tick gives about sixty ticks before onFinish unlocks resend.
		time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			auth_num = ed_auth_num.getText().toString();
			// Any non-empty text passes; the code is not checked on this screen and is only
			// forwarded as AUTH_NUM next to USER_NAME.
			if(auth_num!=null&&!auth_num.equals("")){
				Intent intent = new Intent(this, RegisterThreeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("USER_NAME", user_name);
				bundle.putString("AUTH_NUM", auth_num);
				intent.putExtras(bundle);
				this.startActivity(intent);
			}else{
				Utils.showToast(this, getResources().getString(R.string.enterCorrectAuthCode));
			}
			break;
		case R.id.bt_repeat:
			// The countdown starts again before the request so the button locks on the next tick.
			time.start();
			getAuthCode();
			break;
		}
	}
	
	/* 定义一个倒计时的内部类 */  
    class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);
        }
   
        @Override  
        public void onFinish() {  
        	// Puts back the plain resend label and makes the button tappable again.
        	bt_repeat.setText(R.string.repeat_auth_code);  
        	bt_repeat.setEnabled(true);  
        }   
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Each tick disables the button and shows whole seconds left by integer division, for
        	// example 42500 ms gives "(42)".
        	bt_repeat.setEnabled(false);        	
        	bt_repeat.setText(getString(R.string.repeat_auth_code_1)+"("+millisUntilFinished / 1000 +")");
        } 
    } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates bt_repeat once the activity is gone.
		time.cancel();
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		getNavigationBar().showType();
		setTypeBackground(R.drawable.setp_b);
	}
	
	private void getAuthCode(){
		ProgressOverlay dialog = new ProgressOverlay(RegisterTwoActivity.this);
		dialog.show("", new ProgressOverlay.OnProgressEvent() {
			
			@Override
			public void onProgress() {
				// The request user name is "+86" followed by user_name; success shows nothing, and
				// a failed response is toasted through Res.toastErrCode.
				String usernamestr = "+86"+user_name;
				GetVerifyCodeRsp rsp = GetVerifyCodeReq.getVerifyCode(RegisterTwoActivity.this,usernamestr);
				if(!rsp.getResponseInfo().isSuccess()){
					Res.toastErrCode(RegisterTwoActivity.this, rsp.getResponseInfo());
				}
				
			}
		});
	}
}
