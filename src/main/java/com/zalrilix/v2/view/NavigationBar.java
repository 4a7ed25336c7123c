/*
 * The top bar of a screen: it inflates a layout holding a left button, a title, a radio group, a
 * right button and a step image, then routes clicks on the left button, right button and title to
 * one OnNavigationBarClick. Everything else is show, hide, set text and set background calls on
 * those child views, plus getters that return the live views. Only the AttributeSet constructor
 * inflates and binds, so every method needs it.
 */
package com.zalrilix.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrilix.v2.R;

/**
 * 说明：顶部导航栏（左按钮、标题、右按钮、通讯录单选、步骤图）
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {

	public interface OnNavigationBarClick {
		void onLeftClick();

		void onRightClick();

		void onTitleClick();
	}

	private OnNavigationBarClick onNavigationBarClick;

	private View leftBtn, rightBtn;
	private ImageView leftImg, rightImg, typeImg;
	private TextView leftText, rightText, titleText;
	private RadioGroup radioGroup;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.navigation_bar, this);
		// init must follow inflate, since it looks up the just-attached children and registers
		// this as their click listener.
		init();
	}

	public NavigationBar(Context context) {
		super(context);
	}

	public void init() {
		leftBtn = findViewById(R.id.nav_left_btn);
		leftImg = (ImageView) findViewById(R.id.nav_left_img);
		leftText = (TextView) findViewById(R.id.nav_left_text);
		titleText = (TextView) findViewById(R.id.nav_title);
		radioGroup = (RadioGroup) findViewById(R.id.nav_radio_group);
		rightBtn = findViewById(R.id.nav_right_btn);
		rightImg = (ImageView) findViewById(R.id.nav_right_img);
		rightText = (TextView) findViewById(R.id.nav_right_text);
		typeImg = (ImageView) findViewById(R.id.nav_type);
		// Only these three views get this as their listener, so onClick sees only them.
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		titleText.setOnClickListener(this);
	}

	public void setOnNavigationBarClick(OnNavigationBarClick onNavigationBarClick) {
		this.onNavigationBarClick = onNavigationBarClick;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against the stored children;
		// setOnNavigationBarClick must have been called before any of them is clicked.
		if (v == leftBtn) {
			onNavigationBarClick.onLeftClick();
		} else if (v == rightBtn) {
			onNavigationBarClick.onRightClick();
		} else if (v == titleText) {
			onNavigationBarClick.onTitleClick();
		}
	}

	/**
	 * GONE removes the button from the layout, so the title area can take the freed width.
	 */
	public void hideLeft() {
		leftBtn.setVisibility(View.GONE);
	}

	public void showLeft() {
		leftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides only the text and leaves the left button itself clickable.
	 */
	public void hideLeftText() {
		leftText.setVisibility(View.GONE);
	}

	public void hideLeftImg() {
		leftImg.setVisibility(View.GONE);
	}

	public void setLeftText(int id) {
		leftText.setText(id);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	/**
	 * Returns the live view, so callers can attach their own changes to it.
	 */
	public View getLeftBtn() {
		return leftBtn;
	}

	public ImageView getLeftImg() {
		return leftImg;
	}

	public TextView getLeftText() {
		return leftText;
	}

	public void hideRight() {
		rightBtn.setVisibility(View.GONE);
	}

	public void showRight() {
		rightBtn.setVisibility(View.VISIBLE);
	}

	public void hideRightText() {
		rightText.setVisibility(View.GONE);
	}

	public void hideRightImg() {
		rightImg.setVisibility(View.GONE);
	}

	public void setRightText(int id) {
		rightText.setText(id);
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}

	/**
	 * id 为 drawable 资源，设为右侧图片的背景
	 */
	public void setRightBackground(int id) {
		// Sets the background, not the image content, so any image already set stays drawn over
		// it.
		rightImg.setBackgroundResource(id);
	}

	public View getRightBtn() {
		return rightBtn;
	}

	public ImageView getRightImg() {
		return rightImg;
	}

	public void setTitleText(int id) {
		titleText.setText(id);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void hideTitle() {
		titleText.setVisibility(View.GONE);
	}

	public void showTitle() {
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * 单选 left_radio / right_radio，默认隐藏
	 */
	public void showRadioGroup() {
		// The group's selection is read through its own listeners; this bar only shows or hides
		// it.
		radioGroup.setVisibility(View.VISIBLE);
	}

	public void hideRadioGroup() {
		radioGroup.setVisibility(View.GONE);
	}

	/**
	 * 注册步骤图，默认隐藏，显示在右侧
	 */
	public void showType() {
		typeImg.setVisibility(View.VISIBLE);
	}

	public void setTypeBackground(int id) {
		// Like the right image, this sets the step image's background; showType makes it visible.
		typeImg.setBackgroundResource(id);
	}
}
