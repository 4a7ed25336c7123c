/*
 * Renames a group on the server. The group id and expiry date come from the intent extras, and the
 * new name comes from a FormsEditText. Pressing the right navigation button checks for a non-empty
 * name, then sends an HTTP PUT inside a ProgressOverlay callback, addressed to the home or the
 * roaming location from Engine depending on homeLogin. On success the name is also written to the
 * local message store, a broadcast is sent and the screen closes. On failure a message is looked
 * up in Res.networkErrCode.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.Res;
import com.zalrilix.v2.db.ZalrilixMessageDBHelper;
import com.zalrilix.v2.json.request.Request;
import com.zalrilix.v2.net.HttpConnector;
import com.zalrilix.v2.net.ProgressOverlay;
import com.zalrilix.v2.response.Response;
import com.zalrilix.v2.response.UpdateGroupInfo;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.view.FormsEditText;

public class UpdateGroupActivity extends NavigationActivity {

	FormsEditText layout_ed;
	/**
	 * These fields stay null when the intent carries no extras. groupId and expireddate are sent
	 * unchanged in the request.
	 */
	String groupId,groupName,expireddate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_group);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			groupId = bundle.getString("group_id");
			groupName =  bundle.getString("group_name");
			expireddate = bundle.getString("expireddate");
		}
		init();
	}

	@Override
	protected void initNavigationBar() {
		setTitle(R.string.updata_group_nick);
		navigationBar.setLeftText(R.string.back);
		navigationBar.setRightText(R.string.save);
		navigationBar.hideRightImg();

	}
	private void init(){
		layout_ed = (FormsEditText)findViewById(R.id.layout_ed);
	}
	@Override
	public void onRightClick() {
		// Only an empty field blocks the request; a name made only of spaces still passes.
		if (layout_ed.getText().length() == 0) {
			showShortToast(getResources().getString(R.string.enterGroupName));
			return;
		}
		updataName();
		
	}
	private void updataName(){
		ProgressOverlay progressOverlay = new ProgressOverlay(this);
		progressOverlay.show("", new ProgressOverlay.OnProgressEvent() {

			@Override
			public void onProgress() {
				String smc_loc = "";
				if (Engine.getInstance().homeLogin) {
					smc_loc = Engine.getInstance().getHomeSmcLoc();
				}else {
					smc_loc = Engine.getInstance().getRoamSmcLoc();
				}
				HttpConnector httpConnector = new HttpConnector();
				String url = "http://" + smc_loc + "/api/group/update";
				// The request body is built from the group id, the field's current text and the
				// original expiry date.
				String postdata = Request.updateGroupInfo(groupId,layout_ed.getText(),expireddate);
				String httpResult = httpConnector.requestByHttpPut(url,
                        postdata, UpdateGroupActivity.this, true);
				// A null or empty reply is reported as a network error without being parsed.
				if (httpResult == null || httpResult.equals("")) {
					showShortToast(getResources().getString(R.string.errorNetwork2));
					return;
				}
				UpdateGroupInfo updateInfo = Response
						.getUpdateGroupInfo(httpResult);
				if (updateInfo.getResponseInfo().isSuccess()) {
					ZalrilixMessageDBHelper tDbHelper =  ZalrilixMessageDBHelper.getInstance();
					// Writes the new name into the local message store for this group id, using
					// the same text that was sent to the server.
					tDbHelper.updateContext(groupId, "3", "from_type", "group_name", layout_ed.getText().toString());
					showShortToast(getResources().getString(R.string.modifyGroupNameSucc));
					Intent intent = new Intent();
					intent.setAction("com.zalrilix.v2.MessageGroupDetailsActReceiver");
					sendBroadcast(intent);
					finish();
				}else {
					// The server's own message is only logged. The toast shows the text chosen
					// from the error table below.
					String strMsg = updateInfo.getResponseInfo().getMsg();	
					LOGManager.d(strMsg);
					int retCode = updateInfo.getResponseInfo().getRet();
					int errCode = updateInfo.getResponseInfo().getErrCode();
					// ret picks the row of Res.networkErrCode and errCode the entry. Codes outside
					// either bound fall back to unknownNetErr. For example, ret 2 with err 5 uses
					// networkErrCode[2][5] if that entry exists.
					if (retCode >= 0 && errCode >= 0 && retCode < Res.networkErrCode.length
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
