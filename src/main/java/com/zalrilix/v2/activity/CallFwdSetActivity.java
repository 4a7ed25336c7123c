/*
 * Shows the call-forward options as a three-item radio group and reports the chosen type back to
 * the caller. The price and the current type arrive as the CRBT_PRICE and CRBT_TYPE extras; init
 * puts the price into the first item's middle text and marks the item for the current type.
 * Choosing an item updates iCrbtType and then either returns it through onLeftClick or, for type
 * 2, opens MyRingtoneActivity and keeps this screen open.
 */
package com.zalrilix.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.FormsRadioButton;

public class CallFwdSetActivity extends NavigationActivity implements FormsRadioButton.OnSelectedListener{
    
    private int iCrbtType;
    private String strCrbtPirce;
    
	private FormsRadioButton fButton ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_fwd_set);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
		    strCrbtPirce  = bundle.getString("CRBT_PRICE");
		    iCrbtType = bundle.getInt("CRBT_TYPE");
		}
		
		init();
	}
	
	public void init(){
		fButton = (FormsRadioButton) findViewById(R.id.callFwdRadio);
		fButton.setTextLeft(R.string.callFwdSetSecretary, R.string.call_set_com, R.string.call_set_null);
		
		String str = getString(R.string.secretaryPrice);
		// replace swaps every '1' character in the resource string for the price, not just the
		// first one.
		str = str.replace("1", strCrbtPirce);
		fButton.showTextCentre();
		fButton.setTextCentre(str, "", "");
		fButton.setOnSelectedListener(this);
		
		// Type 1 marks item two, type 2 marks item one and any other value marks item three; this
		// is the inverse of the mapping in OnSelected, where item 1 gives 3 - 1 = 2.
		switch(iCrbtType) {
		case 1:
			fButton.showImageTwo();
		    break;
		case 2:
			fButton.showImageOne();
		    break;
		default:
			fButton.showImageThree();
			break;
		}
	}
	
	@Override
	protected void initNavigationBar() {
		setTitle(R.string.tv_ldzjtx);
		getNavigationBar().hideRight();
		getNavigationBar().setLeftText(R.string.back);
	}
	
	@Override
	public void onLeftClick() {
    	Intent intent = new Intent();
    	Bundle b = new Bundle();
    	b.putInt("CRBT_TYPE", iCrbtType);
    	intent.putExtras(b);
    	setResult(Activity.RESULT_OK, intent);
    	finish();
	}

	@Override
	public void OnSelected() {
	    // items are listed in reverse order of the type values
	    iCrbtType = 3 - fButton.getTextItem();
	    if(iCrbtType != 2) 
	        onLeftClick();
	    else {
            openActivity(MyRingtoneActivity.class);
        }
	}
}
