package com.zalrilix.v2.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.R;
import com.zalrilix.v2.activity.ShoppingCartActivity;

/**
 * 说明：加入购物车后的提示框：继续购物或去购物车；两者都结束本次选购（发 com.zalrilix.v2.activity.finish 关闭选购界面）。
 * 从购物车打开（PreActivity 为 ShoppingCartActivity）时为删除选中商品的确认框
 */
public class SystemDialog extends Activity implements View.OnClickListener {

	private boolean delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_dialog);
		findViewById(R.id.btnGoOn).setOnClickListener(this);
		findViewById(R.id.btnCart).setOnClickListener(this);
		delete = "ShoppingCartActivity".equals(getIntent().getStringExtra("PreActivity"));
		if (delete) {
			((TextView) findViewById(R.id.tvMsg)).setText(R.string.delSelected);
			((Button) findViewById(R.id.btnGoOn)).setText(R.string.cancel);
			((Button) findViewById(R.id.btnCart)).setText(R.string.delete);
		}
	}

	@Override
	public void onClick(View v) {
		if (delete) {
			if (v.getId() == R.id.btnCart) {
				Engine.getInstance().delSelectedInCart();
			}
			finish();
			return;
		}
		sendBroadcast(new Intent("com.zalrilix.v2.activity.finish"));
		if (v.getId() == R.id.btnCart) {
			startActivity(new Intent(this, ShoppingCartActivity.class));
		}
		finish();
	}

}
