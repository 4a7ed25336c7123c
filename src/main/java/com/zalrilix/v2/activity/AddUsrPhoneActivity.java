/*
 * Collects one or more phone numbers from a growing list of input boxes and returns the non-empty
 * ones to the caller. The layout's etPhone is the first box; each + press appends a new EditText
 * to rootLayout and phoneBoxList, and each - press removes the last one, so the list size tracks
 * iCardNum. Save gathers trimmed non-blank entries into phoneNumList and returns them under
 * USER_PHONE_LIST with RESULT_OK, or shows a toast if none are filled. metrics is filled in
 * onCreate before any box can be added, because it converts dp to pixels.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrilix.v2.R;

import java.util.ArrayList;
import java.util.List;

public class AddUsrPhoneActivity extends NavigationActivity implements View.OnClickListener {
    private LinearLayout rootLayout;

    private ImageView ivCardNumInc, ivCardNumSub;

    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * This one LayoutParams object is shared by every added box, and setMargins is applied to it
     * again with the same values on each add.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private EditText etCardNum, etPhone;

    private int iCardNum = 1;

    List<EditText> phoneBoxList = new ArrayList<>();
    ArrayList<String> phoneNumList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_usr_phone);
        WindowManager WM = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Fills metrics with the display density that addPhoneEditText uses for its dp
        // conversions.
        WM.getDefaultDisplay().getMetrics(metrics);
        init();
    }


    @Override
    protected void initNavigationBar() {
        setTitle("手机卡数量");
        getNavigationBar().setRightText(R.string.save);
        getNavigationBar().hideRightImg();
    }

    private void init() {
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

        ivCardNumInc = (ImageView) findViewById(R.id.ivIncIcon);
        ivCardNumInc.setOnClickListener(this);

        ivCardNumSub = (ImageView) findViewById(R.id.ivSubIcon);
        ivCardNumSub.setOnClickListener(this);

        etCardNum = (EditText) findViewById(R.id.etCardNum);
        etPhone = (EditText) findViewById(R.id.etPhone);
        // The box from the layout is the first entry and is never removed, because removals only
        // happen while the count is above 1.
        phoneBoxList.add(etPhone);
    }

	@Override
	public void onLeftClick() {
		finish();
	}
	
	@Override
	public void onRightClick() {
        for (int i = 0; i < phoneBoxList.size(); i++) {
            String phoneNum = phoneBoxList.get(i).getText().toString().trim();
            // Blank boxes are skipped, so three boxes with only one filled return a one-element
            // list.
            if (phoneNum != null && !phoneNum.equals("")) {
                phoneNumList.add(phoneNum);
            }
        }

        if (phoneNumList.size() <= 0) {
            showShortToast("至少输入一个有效的手机号");
        } else {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putStringArrayList("USER_PHONE_LIST", phoneNumList);
            intent.putExtras(b);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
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
                ++iCardNum;
                if (iCardNum == 2)
                    ivCardNumSub.setImageResource(R.drawable.card_sub1);
                addPhoneEditText();
                break;
            case R.id.ivSubIcon:
                if (iCardNum > 1) {
                    --iCardNum;
                    // The box and the counter change together only inside this check, which keeps
                    // one box per counted card.
                    removePhoneEditText();
                }
                if (iCardNum == 1)
                    ivCardNumSub.setImageResource(R.drawable.card_sub0);
                break;
            default:
                break;
        }
        etCardNum.setText(Integer.toString(iCardNum));
    }

    private void addPhoneEditText() {
        EditText ed = new EditText(getApplicationContext());
        // 15 dp is used for the side margins and 12 dp for the top margin and padding; on a
        // display with density 2.0, 15 dp becomes 30 px and 12 dp becomes 24 px, with the cast
        // dropping any fraction.
        int marginLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        params.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);
        ed.setLayoutParams(params);
        ed.setBackgroundResource(R.drawable.card_input_bg);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
        ed.setPadding(padding, padding, padding, padding);
        // TYPE_CLASS_PHONE brings up the phone-number keypad for the new box.
        ed.setInputType(InputType.TYPE_CLASS_PHONE);
        ed.setHint("手机号");
        rootLayout.addView(ed);
        phoneBoxList.add(ed);
    }

    private void removePhoneEditText() {
        // The last box is removed from the layout first and then from the list, because the view
        // to remove is looked up through the list.
        rootLayout.removeView(phoneBoxList.get(phoneBoxList.size() - 1));
        phoneBoxList.remove(phoneBoxList.size() - 1);
    }
}
