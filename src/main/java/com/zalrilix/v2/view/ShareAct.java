package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 说明：分享网页：把 URL 交给系统的分享
 */
public class ShareAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("URL"));
		startActivity(Intent.createChooser(send, null));
		finish();
	}

}
