/*
 * Hands the URL extra as plain text to the system share chooser, then finishes at once, so this
 * activity never shows its own screen.
 */
package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.R;

/**
 * 说明：分享。把 URL 交给系统的分享选择后关闭
 */
public class ShareAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("URL"));
		startActivity(Intent.createChooser(send, getString(R.string.share)));
		// The chooser runs as its own activity, so finishing here does not close it.
		finish();
	}

}
