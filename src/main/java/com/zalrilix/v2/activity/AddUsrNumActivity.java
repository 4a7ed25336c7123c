/*
 * Lets the user set a phone-card count with +/- buttons or by typing, and returns it to the
 * caller. The counter iCardNum starts at 1; the buttons change it and mirror it into etCardNum,
 * and the save button on the right of the navigation bar reads the field once more before putting
 * the count under USER_PHONE_LIST with RESULT_OK. Leaving by back or by the left button finishes
 * without setting a result.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilix.v2.R;

public class AddUsrNumActivity extends NavigationActivity implements View.OnClickListener {
    private TextView tvContent;

    private ImageView ivCardNumInc, ivCardNumSub;

    private EditText etCardNum, etPhone;

    private int iCardNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_usr_phone);
        init();
    }


    @Override
    protected void initNavigationBar() {
        setTitle("手机卡数量");
        getNavigationBar().setRightText(R.string.save);
        getNavigationBar().hideRightImg();
    }

    private void init() {
        ivCardNumInc = (ImageView) findViewById(R.id.ivIncIcon);
        ivCardNumInc.setOnClickListener(this);

        ivCardNumSub = (ImageView) findViewById(R.id.ivSubIcon);
        ivCardNumSub.setOnClickListener(this);

        etCardNum = (EditText) findViewById(R.id.etCardNum);

        tvContent = (TextView) findViewById(R.id.tvContent);
        // The shared layout also holds a content line and a phone box; this screen only counts
        // cards, so both are hidden.
        tvContent.setVisibility(View.GONE);

        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhone.setVisibility(View.GONE);
    }

	@Override
	public void onLeftClick() {
		finish();
	}
	
	@Override
	public void onRightClick() {
        // The count is read from the text field rather than the counter, so a typed value wins
        // over the +/- buttons; a field that holds no number keeps the counter's count.
        try {
            iCardNum = Integer.parseInt(etCardNum.getText().toString());
        } catch (NumberFormatException e) {
        }
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("USER_PHONE_LIST", iCardNum);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onBackPressed() {
        onLeftClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivIncIcon:
                // The minus icon switches to its active look only on the step from 1 to 2; higher
                // counts leave it as it is.
                ++iCardNum;
                if (iCardNum  == 2)
                    ivCardNumSub.setImageResource(R.drawable.card_sub1);
                break;

            case R.id.ivSubIcon:
                // The count never drops below 1, and once it is 1 the minus icon goes back to its
                // idle look.
                if (iCardNum > 1)
                    --iCardNum;
                if (iCardNum == 1)
                    ivCardNumSub.setImageResource(R.drawable.card_sub0);
                break;
            default:
                break;
        }
        // This runs after every click, so the field always shows the counter's value; a number
        // typed earlier is overwritten, e.g. typing 5 and then pressing + with the counter at 1
        // shows 2.
        etCardNum.setText(Integer.toString(iCardNum));
    }
}
