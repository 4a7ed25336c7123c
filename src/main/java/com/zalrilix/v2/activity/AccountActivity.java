/*
 * Displays and edits the signed-in user's account: nickname, phone, balance, avatar, password,
 * ringtone and logout. setTexts reads profile data cached in Engine and posts the view updates
 * through handler. It runs from init and from every onResume, so changes made in the editor
 * screens appear on return. The avatar flow goes from request code 0 (gallery) or 1 (camera) into
 * a crop step; the crop result, code 2, is turned into a file path and uploaded inside a
 * ProgressOverlay, after which the profile is updated and reloaded. Logout calls Engine.shutDown,
 * sends a logout request, and on success clears login state before returning to HomePageActivity.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.GetUsrInfoRsp;
import com.zalrilix.v2.net_interface.UpdateUsrInfoReq;
import com.zalrilix.v2.net_interface.UpdateUsrInfoRsp;
import com.zalrilix.v2.response.Regist;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.service.TravelService;
import com.zalrilix.v2.util.FileUtil;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.PictureUtil;
import com.zalrilix.v2.util.Utils;
import com.zalrilix.v2.view.FormsArrawsRightButton;
import com.zalrilix.v2.view.FormsArrawsRightDownBt;
import com.zalrilix.v2.view.FormsArrawsRightUpBt;
import com.zalrilix.v2.view.FormsFinishButton;

import java.io.File;
import java.io.IOException;

/**
 * "我的账户" 界面
 * 
 */
@SuppressLint("ResourceAsColor")
public class AccountActivity extends NavigationActivity implements
		View.OnClickListener {

	ImageView headPicture;// 头像
	FormsArrawsRightUpBt layout_name;
	FormsArrawsRightUpBt layout_ye;
	FormsArrawsRightButton layout_phone;
	FormsArrawsRightButton layout_xgmm;
	FormsArrawsRightButton ringtoneBtn;
	FormsFinishButton btnLogOut;
	FormsArrawsRightDownBt layout_cz;

	/**
	 * The picked gallery URI or the camera temp-file URI. It is kept across the crop round trip
	 * because the code-2 result passes it to getImageToView.
	 */
	private Uri mUri;
	String headFilePath;
	/**
	 * The last balance read from Engine in setTexts, formatted into the balance row.
	 */
	double balance;
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account);
		init();
	}

	@SuppressLint("ResourceAsColor")
	private void init() {

		layout_name = (FormsArrawsRightUpBt) findViewById(R.id.layout_name);
		layout_name.setLeftText(R.string.name);
		layout_name.showRightText();
		layout_name.setRightTextColor(R.color.msg_date_title);
		layout_name.setOnClickListener(this);

		layout_ye = (FormsArrawsRightUpBt) findViewById(R.id.layout_ye);
		layout_ye.setLeftText(R.string.tv_ye);
		// The balance row shows its value in the second right text and hides its image; it has no
		// click listener.
		layout_ye.showRight2Text();
		layout_ye.hideImage();

		layout_cz = (FormsArrawsRightDownBt) findViewById(R.id.layout_cz);
		layout_cz.setLeftText(R.string.tv_cz);
		layout_cz.setOnClickListener(this);

		layout_phone = (FormsArrawsRightButton) findViewById(R.id.layout_phone);
		layout_phone.setLeftText(R.string.tv_phone_user);
		layout_phone.showRightText();
		layout_phone.setRightTextColor(R.color.msg_date_title);
		layout_phone.setOnClickListener(this);

		layout_xgmm = (FormsArrawsRightButton) findViewById(R.id.layout_xgmm);
		layout_xgmm.setLeftText(R.string.tv_xgmm);
		layout_xgmm.setOnClickListener(this);

		ringtoneBtn = (FormsArrawsRightButton) findViewById(R.id.ringtoneBtn);
		ringtoneBtn.setLeftText(R.string.changeRingtone);
		ringtoneBtn.setOnClickListener(this);

		btnLogOut = (FormsFinishButton) findViewById(R.id.btnLogOut);
		btnLogOut.setText(R.string.tv_exit);
		btnLogOut.setOnClickListener(this);
		headPicture = (ImageView) findViewById(R.id.head);
		// Shows the stored avatar at once when Engine's isHeadImg flag is set. setTexts later
		// replaces it with the "_s" file copy.
		if (Engine.getInstance().isHeadImg == true) {
			headPicture.setImageBitmap(Engine.getInstance()
					.readUserHeadBitmap(this));
		}
		headPicture.setOnClickListener(this);

		setTexts();

	}

	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_grxx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head:// 更改头像
			PictureUtil.showDialog(AccountActivity.this);
			break;
		case R.id.layout_name:// 修改名称
			Intent intent1 = new Intent(AccountActivity.this,
					ChangeNicknameActivity.class);
			Bundle bundle1 = new Bundle();
			// TYPE 1 tells the shared ChangeNicknameActivity apart from the TYPE 2 phone case
			// below.
			bundle1.putInt("TYPE", 1);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			break;
		case R.id.layout_cz:// 充值
			Intent intent2 = new Intent(AccountActivity.this,
					TopUpActivity.class);
			startActivity(intent2);
			break;
		case R.id.layout_phone:// 修改电话号码
			Intent intent3 = new Intent(AccountActivity.this,
					ChangeNicknameActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putInt("TYPE", 2);
			// Sends the nickname currently shown in the name row along with the phone edit
			// request.
			bundle3.putString("NICK_NAME", layout_name.getRightText());
			intent3.putExtras(bundle3);
			startActivity(intent3);
			break;
		case R.id.layout_xgmm:// 修改密码
			Intent intent4 = new Intent(AccountActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent4);
			break;
		case R.id.ringtoneBtn:
			this.openActivity(MyRingtoneActivity.class);
			break;
		case R.id.btnLogOut:// 退出
			logOut();
			break;

		}
	}

	private void setTexts() {
		// Posted to handler rather than run inline. setTexts is also called from inside the
		// upload's ProgressOverlay callback.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 获取personalInfo
				if (Engine.getInstance().getUserInfo() != null) {
					GetUsrInfoRsp.PersonalInfo personalInfo = Engine.getInstance()
							.getUserInfo().getData().getPersonal_info();
					if (personalInfo != null) {
						balance = Engine.getInstance().getBalance();
						layout_name.setRightText(personalInfo.getNickname());
						// An empty mobile phone falls back to the stored user name. For example,
						// "" shows getUserName(), while "13800000000" is shown as is.
						if (personalInfo.getMobilePhone().length() == 0) {
							layout_phone.setRightText(Engine.getInstance()
									.getUserName());
						} else {
							layout_phone.setRightText(personalInfo
									.getMobilePhone());
						}

						// Double.toString output plus the currency string; for example, a balance
						// of 12.5 shows "12.5" followed by tv_yuan.
						layout_ye.setRight2Text(Double.toString(balance)
								+ getString(R.string.tv_yuan));
					}
				}

				if (Engine.getInstance().isHeadImg == true) {
					// Loads the file named by the head-portrait id with "_s" appended.
					Bitmap bitmap1 = FileUtil.getBitmpHead(Engine
							.getInstance().getUserInfo().getData()
							.getPersonal_info().getHeadPortrait()
							+ "_s");
					headPicture.setImageBitmap(bitmap1);
				}
			}
		});
	}

	/* 有关 设置 头像 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the result is cancelled, all three branches are skipped; super.onActivityResult is
		// still called in every case.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 相册
			case 0:
				// Gallery result: the picked content URI is stored in mUri and passed to the crop
				// step.
				mUri = data.getData();
				PictureUtil.startPhotoZoom(AccountActivity.this, handler,
						mUri);
				break;
			// 相机
			case 1:
				if (Utils.hasSdcard()) {
					// Camera result: the photo is read from faceImage.jpg under external storage,
					// and only when Utils.hasSdcard is true.
					File tempFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/faceImage.jpg");
					mUri = Uri.fromFile(tempFile);
					PictureUtil.startPhotoZoom(AccountActivity.this, handler,
							mUri);

				} else {
					showShortToast(getResources().getString(R.string.note1));
				}

				break;
			// 裁剪
			case 2:
				// Crop result: getImageToView turns the crop data and mUri into a local path. A
				// null path skips the upload, and an IOException shows the read-failure toast.
				if (data != null) {
					String picPath;
					try {
						picPath = PictureUtil.getImageToView(data,
								AccountActivity.this, mUri);
						// 上传
						if (picPath != null) {
							upload(picPath);
						}
					} catch (IOException e) {
						e.printStackTrace();
						showShortToast(getResources().getString(R.string.readPhotoFail));
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void upload(final String path) {

		if (path != null) {
			// The upload, the profile update and the refresh all run inside the overlay's
			// onProgress callback.
			ProgressOverlay progressOverlay = new ProgressOverlay(AccountActivity.this);
			progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

				@Override
				public void onProgress() {
					final String id;
					// A null id means the image upload failed and leads to the updateFail toast.
					id = Engine.getInstance().uploadImg(path);
					if (id != null) {// 上传返回正常id

						// Only the new image id is passed; the other two fields are null.
						UpdateUsrInfoRsp updataInfo = UpdateUsrInfoReq
								.updatePersonInfo(AccountActivity.this, null,
										id, null);
						if (updataInfo.getResponseInfo().isSuccess()) {
							// Reloads the profile before the log line and setTexts read the head
							// portrait. The broadcast below notifies receivers of
							// onMyZalrilixChanged.
							Engine.getInstance().getUserInfoRequest(
									Engine.getInstance().getUserName(),
									AccountActivity.this);
							Log.d("",
									"上传头像更新用户信息："
											+ Engine.getInstance()
													.getUserInfo().getData()
													.getPersonal_info()
													.getHeadPortrait());
							Intent intent = new Intent();
							intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
							sendBroadcast(intent);
							showShortToast(getResources().getString(
									R.string.uploadSucc));
							setTexts();
						} else {
							String content = updataInfo.getResponseInfo()
									.getMsg();
							LOGManager.d(content);
							int ret = updataInfo.getResponseInfo().getRet();
							int errCode = updataInfo.getResponseInfo()
									.getErrCode();
							// Uses ret as the row and errCode as the column of Res.networkErrCode.
							// For example, ret 1 with errCode 3 needs at least two rows, and row 1
							// must hold at least four entries; otherwise unknownNetErr is shown.
							if (ret < Res.networkErrCode.length
									&& errCode < Res.networkErrCode[ret].length) {
								content = getString(Res.networkErrCode[ret][errCode]);
							} else {
								content = getString(R.string.unknownNetErr);
							}
							showShortToast(content);
						}

					} else {
						showShortToast(R.string.updateFail);
					}
				}
			});

		} else {
			Toast.makeText(this,
					getResources().getString(R.string.readPhotoFail), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTexts();
	}

	/**
	 * 退出
	 */
	private void logOut() {// 退出登录
		// shutDown runs before the logout request is sent.
		Engine.getInstance().shutDown(AccountActivity.this);
		ProgressOverlay prog = new ProgressOverlay(AccountActivity.this);
		prog.show("", new ProgressOverlay.OnProgressEvent() {
			@Override
			public void onProgress() {
				HttpConnector connector = new HttpConnector();
				String urls = "http://glms.example/api/account/logout";
				// The logout body is built from the stored user name. A null reply from the PUT
				// ends the callback with no state change and no toast.
				String data = Request.logout(0, Engine.getInstance()
						.loadUserName(), AccountActivity.this);
				String json = connector.requestByHttpPut(urls, data, null,
						false);
				if (json != null) {
					Regist regist = Response.getRegist(json);
					if (regist.getResponseInfo().isSuccess()) {
						LOGManager.d("退出成功");
						// On success: clear the unread flags, reset the login, last-login and
						// avatar flags, and set five stored version values to 0.
						mainTabMsgCount();
						Engine.getInstance().isLogIn = false;
						Engine.getInstance().setLastLoginToSp(false);
						Engine.getInstance().isHeadImg = false;
						Engine.getInstance().setHPVerToSp(0);
						Engine.getInstance().setRPVerToSp(0);
						Engine.getInstance().setExpPriceVerToSp(0);
						Engine.getInstance().setAdvVerToSp(0);
						Engine.getInstance().setCountryVerToSp(0);
						// Finishes the home page held by Engine and stops TravelService, then
						// opens a new HomePageActivity and finishes this screen.
						Engine.getInstance().homePageAct.finish();
						Intent intentTravel = new Intent(AccountActivity.this, TravelService.class);
						stopService(intentTravel);
						openActivity(HomePageActivity.class);
						finish();
					} else {
						LOGManager.d("退出失败"
								+ regist.getResponseInfo().getMsg());
						Utils.showToast(
								AccountActivity.this,
								getResources().getString(R.string.logoutFail));
					}
				}
			}
		});
	}
	
	/**
	 * Clears HomePageActivity's static unread flags, then broadcasts getMessageCount so its
	 * receivers run with the flags already off.
	 */
	private void mainTabMsgCount() {//不要显示未读数
		HomePageActivity.isMsgCount = false;
		HomePageActivity.isSmsCount = false;
		Intent intent = new Intent();
		intent.setAction("com.zalrilix.receiver.getMessageCount");
		sendBroadcast(intent);
	}
}
