/*
 * Lets the user pick one of four call-forwarding options from a radio row. The row marks the
 * current choice, passed in as CRBT_TYPE, and shows the CRBT_PRICE in the third option's middle
 * text. Going back, or picking any option but index 2, returns the current type to the caller as
 * RESULT_OK and finishes the screen. Index 2 opens MyRingtoneActivity instead.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.FormsRadioButtonLine4;

public class CallerDivertingActivity extends NavigationActivity implements FormsRadioButtonLine4.OnSelectedListener
{
	private FormsRadioButtonLine4 fButton;
	private String strCrbtPirce;
	private int iCrbtType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_caller_diverting);
		
		Bundle extras=this.getIntent().getExtras();
		if(extras!=null)
		{
			strCrbtPirce=extras.getString("CRBT_PRICE");
			iCrbtType=extras.getInt("CRBT_TYPE");
		}
		
		init();
	}
	
	public void init()
	{
		fButton=(FormsRadioButtonLine4)findViewById(R.id.layout_radio);
		fButton.setTextLeft(R.string.call_set_null, R.string.call_set_com, R.string.callFwdSetSecretary, R.string.callFwdSetVip);
		String str=getString(R.string.secretaryPrice);
		// Every "1" in the price template string is replaced by the passed price.
		str = str.replace("1", strCrbtPirce);
		fButton.showTextCentre();
		fButton.setTextCentre("", "", str, "");
		fButton.setOnSelectedListener(this);
		// Types 1 to 3 mark the matching option; 0 or any other value marks the first one.
		switch (iCrbtType)
		{
		case 1:
			fButton.showImageOne();
			break;
		case 2:
			fButton.showImageTwo();
			break;
		case 3:
			fButton.showImageDown();
			break;
		default:
			fButton.showImageUp();
			break;
		}

	}
	
	@Override
	protected void initNavigationBar() 
	{
		setTitle(R.string.tv_ldzjtx);
		getNavigationBar().hideRight();
		getNavigationBar().setLeftText(R.string.back);
	}
	@Override
	public void onLeftClick() 
	{
		Intent mIntent = new Intent();
		Bundle b = new Bundle();
		b.putInt("CRBT_TYPE", iCrbtType);
		mIntent.putExtras(b);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void OnSelected() 
	{
	    // The chosen index overwrites iCrbtType, so a later back press returns 2 even after a
	    // visit to the ringtone screen.
	    iCrbtType=fButton.getTextItem();
		switch (iCrbtType) 
		{
		case 2:
			openActivity(MyRingtoneActivity.class);
			break;
		default:
			onLeftClick();
			break;
		}
	}
}
