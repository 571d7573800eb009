/*
 * Wraps a Button found by id after inflation, giving it the font from Utils.getFont and no click
 * sound. Listener, text, size and background calls go to that Button and are ignored before
 * inflation, when getText returns null.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.brands.R;
import com.zalritor.core.Utils;

public class ButtonYellowBuy extends RelativeLayout {

	Button mButton;
	Context mContext;

	public ButtonYellowBuy(Context context) {
		super(context);
		mContext = context;
	}

	public ButtonYellowBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ButtonYellowBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mButton = (Button) findViewById(R.id.buttonHelpBuyCoins);
		mButton.setTypeface(Utils.getFont(mContext));
		mButton.setSoundEffectsEnabled(false);
	}

	/**
	 * Clicks are delivered with the inner Button as the view.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton != null) {
			mButton.setOnClickListener(l);
		}
	}

	public void setText(String strText) {
		if (mButton != null) {
			mButton.setText(strText);
		}
	}

	public void setTextSize(float size) {
		if (mButton != null) {
			mButton.setTextSize(size);
		}
	}

	public String getText() {
		return mButton == null ? null : (String) mButton.getText();
	}

	/**
	 * Sets the inner Button's background, not the wrapping layout's.
	 */
	public void setBackgroundResource(int resid) {
		if (mButton != null) {
			mButton.setBackgroundResource(resid);
		}
	}
}
