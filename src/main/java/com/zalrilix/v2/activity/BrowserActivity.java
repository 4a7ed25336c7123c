/*
 * Shows a web page in a WebView under a title taken from the launching intent, and can hand the
 * page address to a share screen. onCreate reads TITLE, URL and ACTION from the extras and loads
 * URL, and initNavigationBar uses ACTION and TITLE through those same fields.
 */
package com.zalrilix.v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.ShareAct;

public class BrowserActivity extends NavigationActivity{
	private String strTitle;
	private String urlStr;
	private String action = null;
	private WebView show;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			strTitle = bundle.getString("TITLE");
			urlStr = bundle.getString("URL");
			action = bundle.getString("ACTION");
		}
		
		setContentView(R.layout.layout_browser);
		
		show = (WebView) findViewById(R.id.webshow);
        show.loadUrl(urlStr);
		
	}
	
	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		// The constant comes first, so a missing ACTION extra (null) just leaves the right button
		// hidden.
		if("SHOW_SHARE_ICON".equals(action)){
			getNavigationBar().showRight();
			getNavigationBar().hideRightText();
			getNavigationBar().getRightImg().setBackgroundResource(R.drawable.share_icon);
		}
		if(strTitle != null && !strTitle.equals("")){
			setTitle(strTitle);
		}
		else setTitle(R.string.tv_carrier_info);
	}
	
	@Override
	public void onRightClick() {
		gotoShare();
	}
	
	
	private void gotoShare(){
		Intent i = new Intent(this,ShareAct.class);
		i.putExtra("URL", urlStr);
		startActivity(i);
	}
}
