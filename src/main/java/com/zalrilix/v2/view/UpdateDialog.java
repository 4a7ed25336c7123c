package com.zalrilix.v2.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.response.GetAppVersion;
import com.zalrilix.v2.util.Utils;

/**
 * 说明：发现新版本的对话框（界面）。下载时用浏览器打开下载地址
 */
public class UpdateDialog extends Activity implements View.OnClickListener {

	private GetAppVersion version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		version = (GetAppVersion) getIntent().getSerializableExtra("GetAppVersion");
		((TextView) findViewById(R.id.tv_update_msg)).setText(getString(R.string.newVersion, version.getData().getVersion()));
		findViewById(R.id.bt_update_download).setOnClickListener(this);
		findViewById(R.id.bt_update_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_update_download) {
			Utils.web(this, version.getData().getUrl());
		}
		finish();
	}

}
