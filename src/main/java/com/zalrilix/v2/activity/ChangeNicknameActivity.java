/*
 * Edits either the user's nickname (TYPE 1) or mobile number (TYPE 2), as chosen by the intent
 * extra. The change is sent through UpdateUsrInfoReq inside a ProgressOverlay. On success the
 * screen refreshes the engine's user info, broadcasts a change action and finishes. On failure it
 * maps the server's return and error codes to a localized message.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.net_interface.UpdateUsrInfoReq;
import com.zalrilix.v2.net_interface.UpdateUsrInfoRsp;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsEditText;

/******
 * 修改昵称
 *
 */
public class ChangeNicknameActivity extends NavigationActivity {

	FormsEditText layout_ed;
	TextView tv_top;
	/**
	 * Any value other than 1 or 2 leaves the title and hint unset, and saving then sends nothing
	 * after validation.
	 */
	int type;
	String nick_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_change_nickname);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			type = b.getInt("TYPE");
			nick_name = b.getString("NICK_NAME");
		}
		init();
	}

	private void init() {
		layout_ed = (FormsEditText) findViewById(R.id.layout_ed);
		tv_top = (TextView) findViewById(R.id.title);

		if (1 == type) {
			tv_top.setText(R.string.tv_change_nickname);
			layout_ed.setHintViewText(R.string.tv_input_nickname);

		}
		if (2 == type) {
			tv_top.setText(R.string.tv_change_mobile);
			layout_ed.setHintViewText(R.string.tv_input_nickmobile);
			layout_ed.setInPutType(InputType.TYPE_CLASS_PHONE);
		}

	}

	protected void initNavigationBar() {
		navigationBar.setLeftText(R.string.back);
		navigationBar.setRightText(R.string.save);
		navigationBar.hideRightImg();
	}

	@Override
	public void onRightClick() {
		String content = layout_ed.getText().toString();
		// The byte count uses the platform's default charset (UTF-8 on Android), so a multi-byte
		// character counts more than once.
		byte[] bytes =content.getBytes();
		if (content.length()==0) {
			showShortToast(getResources().getString(R.string.enterContent));
		} else if (content.length() > 6 && bytes.length > 12) {
			showShortToast(getResources().getString(R.string.contentTooLong));
		} else {
			if (1 == type) {
				updataNickname(content, null);
			}
			if (2 == type) {
				// The cached profile's mobile number is set here, before the request is made.
				Engine.getInstance().getUserInfo().getData()
						.getPersonal_info().setMobilePhone(content);
				updataNickname(null, content);
			}

		}

	}

	/**
	 * Callers pass exactly one non-null argument; the other goes to the request as null.
	 */
	private void updataNickname(final String newNaickName, final String mobile_phone) {

		ProgressOverlay overlay = new ProgressOverlay(this);
		overlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				UpdateUsrInfoRsp updataInfo = UpdateUsrInfoReq.updatePersonInfo(
						ChangeNicknameActivity.this, newNaickName, null,
						mobile_phone);
				if (updataInfo.getResponseInfo().isSuccess() == true) {
					Engine.getInstance().getUserInfoRequest(
							Engine.getInstance().getUserName(),
							ChangeNicknameActivity.this);
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.v2.onMyZalrilixChanged");
					sendBroadcast(intent);
					showShortToast(getResources().getString(R.string.modifySucc));
					finish();
				} else {

					String strMsg = updataInfo.getResponseInfo().getMsg();
					LOGManager.d(strMsg);

					int retCode = updataInfo.getResponseInfo().getRet();
					int errCode = updataInfo.getResponseInfo().getErrCode();

					// Both codes index a nested resource table. For example, ret 1 and errCode 3
					// use Res.networkErrCode[1][3] only if row 1 has at least four entries;
					// otherwise the generic unknown-error text is shown.
					if (retCode < Res.networkErrCode.length
							&& errCode < Res.networkErrCode[retCode].length) {
						strMsg = getString(Res.networkErrCode[retCode][errCode]);
					} else {
						strMsg = getString(R.string.unknownNetErr);
					}
					showShortToast(strMsg);
				}

			}
		});
	}
}
