/*
 * Offers four fixed top-up amounts and hands the chosen one back to the caller as a result. init
 * labels the four rows with 200, 100, 50 and 30, each joined to the currency string, and makes 100
 * the default. Tapping a row shows only that row's check image, copies the row's label into
 * selectedAmount and closes at once through setBack. Back, the left button and the finish button
 * also go through setBack, so every exit shown here returns a DATA extra, which is the default
 * when nothing was tapped.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.FormsFinishButton;

public class AddMoneyActivity extends NavigationActivity implements View.OnClickListener{
		
	TextView tv_one,tv_two,tv_three,tv_four;
	TextView tv_oneCentre,tv_twoCentre,tv_threeCentre,tv_fourCentre;
	ImageView img_one,img_two,img_three,img_four;
	RelativeLayout layout_one,layout_two,layout_three,layout_four;
	FormsFinishButton layout_finish;
	/**
	 * Replaced in init by a label built from the string resource; it is returned unchanged, so it
	 * holds display text such as "100" plus a space and that resource, not a number.
	 */
	String selectedAmount = "100元";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_money);
		init();
	}
	
	private void init(){
		layout_one = (RelativeLayout) findViewById(R.id.layout_radio_one);
		layout_two = (RelativeLayout) findViewById(R.id.layout_radio_two);
		layout_three = (RelativeLayout) findViewById(R.id.layout_radio_three);
		layout_four = (RelativeLayout) findViewById(R.id.layout_radio_four);
		layout_one.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		layout_four.setOnClickListener(this);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
        img_one = (ImageView) findViewById(R.id.img_one);
        img_two = (ImageView) findViewById(R.id.img_two);
        img_three = (ImageView) findViewById(R.id.img_three);
        img_four = (ImageView) findViewById(R.id.img_four);
        layout_finish = (FormsFinishButton) findViewById(R.id.layout_finish);
        layout_finish.setOnClickListener(this);
        // The finish button is hidden, so the user leaves by tapping a row or going back, and a
        // row tap already returns the result.
        layout_finish.setVisibility(View.GONE);
        
        // The default is built exactly like the second row's label, so the caller gets the same
        // text whether the user tapped the 100 row or chose nothing.
        selectedAmount = "100" + " " + getString(R.string.tv_yuan);
        String one = "200" + " " + getString(R.string.tv_yuan);
        String two = "100" + " " + getString(R.string.tv_yuan);
        String three = "50" + " " + getString(R.string.tv_yuan);
        String four = "30" + " " + getString(R.string.tv_yuan);
        setText(one, two, three, four);
	}
	    
    @Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.tv_czje);
	}  
	
    @Override
	public void onLeftClick() {
		setBack();
	}
    
    public void setText(String one,String two,String three,String four){
    	tv_one.setText(one);
    	tv_two.setText(two);
    	tv_three.setText(three);
    	tv_four.setText(four);
    }
    
    public String getTextSelect(){
    	return selectedAmount;
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_finish:
				setBack();
				break;
			case R.id.layout_radio_one:
				showImageOne();
				// The amount is read back from the row's TextView rather than from a constant, so
				// changing the labels passed to setText changes what is returned.
				selectedAmount = tv_one.getText().toString();
				setBack();
				break;
			case R.id.layout_radio_two:
				showImageTwo();
				selectedAmount = tv_two.getText().toString();
				setBack();
				break;
			case R.id.layout_radio_three:
				showImageThree();
				selectedAmount = tv_three.getText().toString();
				setBack();
				break;
			case R.id.layout_radio_four:
				showImageFour();
				selectedAmount = tv_four.getText().toString();
				setBack();
				break;
		}
	}
	
	/**
	 * Each showImage method makes one check image visible and hides the other three, so after any
	 * tap exactly one row is marked.
	 */
	public void showImageOne(){
		img_one.setVisibility(View.VISIBLE);
		img_two.setVisibility(View.GONE);
		img_three.setVisibility(View.GONE);
		img_four.setVisibility(View.GONE);
	}
	
	public void showImageTwo(){
		img_two.setVisibility(View.VISIBLE);
		img_one.setVisibility(View.GONE);
		img_three.setVisibility(View.GONE);
		img_four.setVisibility(View.GONE);
	}
	
	public void showImageThree(){
		img_three.setVisibility(View.VISIBLE);
		img_four.setVisibility(View.GONE);
		img_two.setVisibility(View.GONE);
		img_one.setVisibility(View.GONE);
	}
	
	public void showImageFour(){
		img_four.setVisibility(View.VISIBLE);
		img_three.setVisibility(View.GONE);
		img_two.setVisibility(View.GONE);
		img_one.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		setBack();
	}
	
	/**
	 * Packs the current selection under DATA with result code 1 and finishes; callers must test
	 * for code 1 rather than RESULT_OK, which is -1.
	 */
	public void setBack(){
		Intent intent = new Intent();
    	Bundle b = new Bundle();
    	b.putString("DATA", getTextSelect());
    	intent.putExtras(b);
    	setResult(1, intent);
    	finish();
	}
	
}
