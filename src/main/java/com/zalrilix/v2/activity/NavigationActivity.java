/*
 * Base screen with a navigation bar. setContentView wraps each layout under a bar, wires the bar's
 * clicks back to this activity, and then calls the subclass's initNavigationBar. Subclasses must
 * therefore have every field their title needs set before calling setContentView. The helpers
 * forward title and button changes to the bar. All openActivity overloads end in one private
 * method that builds the intent.
 */
package com.zalrilix.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zalrilix.v2.R;
import com.zalrilix.v2.view.NavigationBar;

/**
 * 说明：带导航栏的界面基类，setContentView 后调用 initNavigationBar
 */
public abstract class NavigationActivity extends BaseActivity implements NavigationBar.OnNavigationBarClick {

	protected NavigationBar navigationBar;
	/**
	 * Bound to the main looper, so code on worker threads, such as hideKeyBoard or ProgressOverlay
	 * callbacks, can post UI work through it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	protected abstract void initNavigationBar();

	@Override
	public void setContentView(int layoutResID) {
		// The page layout is inflated into the same root after the bar, so the bar always sits
		// above the content.
		LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.navigation_activity, null);
		navigationBar = (NavigationBar) root.findViewById(R.id.navigation_bar);
		navigationBar.setOnNavigationBarClick(this);
		getLayoutInflater().inflate(layoutResID, root);
		super.setContentView(root);
		// Runs on every setContentView call, after the bar exists, so the bar helpers can be used
		// inside it.
		initNavigationBar();
	}

	public NavigationBar getNavigationBar() {
		return navigationBar;
	}

	@Override
	public void onLeftClick() {
		// By default the left button closes the screen; the right button and title do nothing
		// unless overridden.
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void setTitle(int titleId) {
		navigationBar.setTitleText(titleId);
	}

	public void setTitle(String title) {
		navigationBar.setTitleText(title);
	}

	public void hideRight() {
		navigationBar.hideRight();
	}

	public void hideLeft() {
		navigationBar.hideLeft();
	}

	public void setRightText(int resId) {
		navigationBar.setRightText(resId);
	}

	public void setRightText(String text) {
		navigationBar.setRightText(text);
	}

	public void setLeftText(int resId) {
		navigationBar.setLeftText(resId);
	}

	public void setTypeBackground(int resId) {
		navigationBar.setTypeBackground(resId);
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null, null, 0);
	}

	public void openActivity(Class<?> cls, int flags) {
		openActivity(cls, null, null, flags);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		openActivity(cls, bundle, null, 0);
	}

	public void openActivity(Class<?> cls, Bundle bundle, int flags) {
		openActivity(cls, bundle, null, flags);
	}

	public void openActivity(Class<?> cls, Bundle bundle, String action) {
		openActivity(cls, bundle, action, 0);
	}

	/**
	 * A null bundle or action is skipped, and flags 0 adds no flags. All public overloads pass
	 * through here.
	 */
	private void openActivity(Class<?> cls, Bundle bundle, String action, int flags) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (action != null) {
			intent.setAction(action);
		}
		intent.addFlags(flags);
		startActivity(intent);
	}

	/** 可在工作线程调用 */
	public void hideKeyBoard() {
		// Posted to the main thread because getCurrentFocus and the input method must be used
		// there. Nothing happens when no view has focus.
		handler.post(new Runnable() {
			@Override
			public void run() {
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
	}

}
