/*
 * Opens the URL passed as the "PAY_URL" extra in an embedded WebView with JavaScript on, and keeps
 * followed links inside that view. The WebViewClient updates the back and forward button images as
 * each page starts. The two buttons step through the WebView history in onClick, and a load error
 * swaps in a page bundled in the app's assets.
 */
package com.zalrilix.v2.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalrilix.v2.R;

public class WebViewActivity extends NavigationActivity implements View.OnClickListener{
	
	WebView mView;
	Button bt_back;
	Button bt_go;
	String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web_view);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			url =  bundle.getString("PAY_URL");
		}
		init();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		bt_back = (Button) findViewById(R.id.bt_left);
		bt_back.setOnClickListener(this);
		bt_go = (Button) findViewById(R.id.bt_right);
		bt_go.setOnClickListener(this);
		mView = (WebView) findViewById(R.id.web_view);
		mView.getSettings().setJavaScriptEnabled(true);
		mView.loadUrl(url);
		mView.setWebViewClient(new WebViewClient(){
			@Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				// Any HTTP authentication challenge is declined instead of asking for credentials.
				handler.cancel();
            }
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Reflect the history state in the back/forward button images
				if(mView.canGoBack()){
					bt_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrows_left));
				}else {
					bt_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrows_left_no));
				}
				
				if(mView.canGoForward()){
					bt_go.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrows_right));
				}else{
					bt_go.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrows_right_no));
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the local asset page.
				mView.loadUrl("file:///android_asset/indext.html");
			}
		});
	}


	@Override
	protected void initNavigationBar() {
		getNavigationBar().hideRight();
		setTitle(R.string.test_zfbwyzf);

	}


	@Override
	public void onClick(View v) {
		// Each button steps one entry through the WebView history, and the images set in
		// onPageStarted show whether that step is possible.
		switch(v.getId()){
			case R.id.bt_left:
				mView.goBack();
				break;
			case R.id.bt_right:
				mView.goForward();
				break;
		}
	}
}
