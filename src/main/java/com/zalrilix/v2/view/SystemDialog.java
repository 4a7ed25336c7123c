package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.ShoppingCartActivity;

/**
 * 说明：加入购物车后的提示框：继续购物或去购物车；两者都结束本次选购（发 com.zalrilix.v2.activity.finish 关闭选购界面）
 */
public class SystemDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_dialog);
		findViewById(R.id.btnGoOn).setOnClickListener(this);
		findViewById(R.id.btnCart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		sendBroadcast(new Intent("com.zalrilix.v2.activity.finish"));
		if (v.getId() == R.id.btnCart) {
			startActivity(new Intent(this, ShoppingCartActivity.class));
		}
		finish();
	}

}
