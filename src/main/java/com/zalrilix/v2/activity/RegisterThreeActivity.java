/*
 * Handles the profile step of registration: display name, gender and an optional avatar, sent
 * together with the code and phone number passed in the extras. Tapping the avatar opens the
 * picture dialog. onActivityResult starts cropping for request 0 (gallery Uri) or 1 (camera file),
 * and for request 2 loads the cropped image and keeps its path. The two gender checkboxes behave
 * as a radio pair through onCheckedChanged. Finish checks the name, then inside ProgressOverlay
 * uploads the avatar if one was chosen, submits the registration and stores the session on
 * success.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.Regist;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.PictureUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsEditTextUp;
import com.zalrilix.v2.view.FormsFinishButton;

import java.io.File;
import java.io.IOException;

/**
 * 用户信息
 * */

public class RegisterThreeActivity extends NavigationActivity implements View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {

	FormsEditTextUp ed_down;
	ImageView head_img;
	CheckBox man,women;
	FormsFinishButton bt_finish;
	boolean isManChecked, isWomenChecked;
	private Uri mUri;
	
	/**
	 * Sent as is when no box is checked; checking man sets "1" and checking women sets "2".
	 */
	String gender = "1";    //默认请求gender 为“1”
	String auth_num;
	String user_name = null;
	String name, path = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_three);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			auth_num = bundle.getString("AUTH_NUM");
			// The country prefix +86 is prepended here, so user_name is already in the stored
			// login form.
			user_name = "+86"+bundle.getString("USER_NAME");
		}

		init();
	}

	private void init() {
		
		ed_down = (FormsEditTextUp) findViewById(R.id.et_down);
		ed_down.setHintViewText(R.string.name);

		bt_finish = (FormsFinishButton) findViewById(R.id.bt_finish);
		bt_finish.setText(R.string.finish);
		bt_finish.setOnClickListener(this);

		man = (CheckBox) findViewById(R.id.rb_man);
		man.setOnCheckedChangeListener(this);

		women = (CheckBox) findViewById(R.id.rb_women);
		women.setOnCheckedChangeListener(this);

		head_img = (ImageView) findViewById(R.id.head_img);
		head_img.setImageBitmap(Utils.drawableToBitmap(getResources().getDrawable(R.drawable.default_icon)));
		head_img.setOnClickListener(this);
	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		getNavigationBar().showType();
		setTypeBackground(R.drawable.setp_c); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img:		
			PictureUtil.showDialog(this);
			break;
		case R.id.rb_man:
			if(man.isChecked())
				man.setChecked(false);
			break;
		case R.id.rb_women:
			if(women.isChecked())
				women.setChecked(false);
			break;
		case R.id.bt_finish:
			name = ed_down.getText();
			// A null or empty name shows a toast and nothing is submitted.
			if(name == null || name.equals("")){
				Utils.showToast(RegisterThreeActivity.this, getResources().getString(R.string.enterCorrectName));
			} else{
				finishRegister();
			}
			break;
				
		}
	}

	/*****************************设置头像******************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_CANCELED is handled; request codes other than 0, 1 and 2
		// fall to default and do nothing.
		if(resultCode != RESULT_CANCELED){

			switch (requestCode) {

			case 0:
				// 从相册中选择
				mUri = data.getData();					
				PictureUtil.startPhotoZoom(this,handler, mUri);
				break;
			case 1:
				// 调用相机拍照
				if(Utils.hasSdcard()){
					// The photo is read from faceImage.jpg at the external storage root, and that
					// file's Uri is passed to cropping; mUri keeps it for the crop result.
					File tempFile = new File(Environment.getExternalStorageDirectory()+"/faceImage.jpg");
					mUri = Uri.fromFile(tempFile);
					PictureUtil.startPhotoZoom(this,handler, mUri);

				}else{
					showShortToast(getResources().getString(R.string.noValidStorage));
				}
				break;
			case 2:
				// 显示裁剪后的头像
				if (data != null) {
					try {
						// The returned path is kept in the path field, where finishRegister later
						// uses it to upload the avatar; a null path leaves the current image
						// unchanged.
						path=PictureUtil.getImageToView(data,this,mUri);
						if(path!=null){				
							refresh(path);

						}
					} catch (IOException e) {
						e.printStackTrace();
						showShortToast(getResources().getString(R.string.readPhotoFail));
					}
				}
				break;
			default:
				break;
			}
		}
		// Runs after every result, including cancelled ones, so the name field does not keep focus
		// on return.
		ed_down.clearFocus();
	}

	private void refresh(final String path){
		handler.post(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = FileUtil.getBitmpHead(path);
				head_img.setImageBitmap(bitmap);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Only checks are acted on. Unchecking the other box fires this callback again with false
		// and is ignored, which keeps it from looping. Checking women sets gender to "2" and
		// clears man.
		if(isChecked){	   
			if(man==buttonView){
				gender="1";
				women.setChecked(false);
			}
			if(women==buttonView){
				gender="2";
				man.setChecked(false);
			}
		}

	}

	/*****************************提交注册信息******************************/
	private void finishRegister() {
		ProgressOverlay p = new ProgressOverlay(this);
		p.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				String imgName=null;  //头像名称
				if(path!=null){			
				     // The avatar is uploaded before registration, and the returned name goes into
				     // the request; imgName stays null when no avatar was chosen or the upload
				     // returns nothing.
				     imgName= Engine.getInstance().uploadImg(path);	 
					 if(imgName!=null){
				    	Engine.getInstance().isHeadImg=true;
				     }
				     Log.d("", "头像名称是："+imgName);
				}
				
				HttpConnector connector = new HttpConnector();
				String urls = "https://account-server.example/api/account/register";
				String postData = Request.regist(name, user_name,auth_num,
						"+86",RegisterThreeActivity.this, gender, imgName);

				// Uses the same PUT registration call as the phone-only screen, but with the
				// entered name, the chosen gender and the avatar name.
				String httpResult = connector.requestByHttpPut(urls, postData, null, false);
				if (httpResult != null) {
					Regist regist = Response.getRegist(httpResult);

					if (regist.getResponseInfo().isSuccess()) {
						// The login flag is set, the user name is stored, and then user info and
						// orders are requested; getUserInfoRequest reads the name back through
						// getUserName, so setUserName must run first.
						Engine.getInstance().isLogIn = true;
						// 保存本次自动登录状态
						Engine.getInstance().setLastLoginToSp(true);
						// 设置用户名
						Engine.getInstance().setUserName(user_name);
						//登录后由前台向后台请求用户信息
						Engine.getInstance().getUserInfoRequest(Engine.getInstance().getUserName(), RegisterThreeActivity.this);
						//请求订单
						Engine.getInstance().queryOrder(RegisterThreeActivity.this, "3");

						// 保存密码
						Engine.getInstance().saveLongPassword(regist.getData().getPassword());
						// 保存用户名
						Engine.getInstance().saveUserName(regist.getData().getUserName());
						// 保存本地默认的MCC,MNC
						Engine.getInstance().setDefaultMCC(regist.getData().getInherent_mcc());
						Engine.getInstance().setDefaultMNC(regist.getData().getInherent_mnc());					
							
						LOGManager.d("注册成功");
						Intent intent = new Intent(RegisterThreeActivity.this, HomePageActivity.class);
						startActivity(intent);

					} else {
						Utils.showToast(RegisterThreeActivity.this, regist.getResponseInfo().getMsg());
						LOGManager.d("注册失败" + regist.getResponseInfo().getMsg());
					}
				} else {
					Utils.showToast(RegisterThreeActivity.this, getString(R.string.errorNetwork2));
				}

			}

		});
	}

}
