/*
 * Shows a head_img picture full-screen as its only content, taking the file name from the
 * Head_portrait extra plus ".jpg". Any tap closes the screen.
 */
package com.zalrilix.v2.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrilix.v2.util.FileUtil;

/**
 * 说明：头像大图（head_img/Head_portrait.jpg），点一下关闭
 */
public class ViewPagerActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(FileUtil.getImagePath("head_img") + "/"
				+ getIntent().getStringExtra("Head_portrait") + ".jpg"));
		image.setOnClickListener(this);
		setContentView(image);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
