/*
 * Shows a title and an amount over a clickable Button from the inflated layout, just as
 * ButtonHelpers does: stored strings reach the TextViews through updateDisplay, which
 * onFinishInflate runs once after finding them. On top of that, it exposes the title's Paint and
 * can align the title right or left.
 */
package com.zalritor.brands.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.brands.R;
import com.zalritor.core.Utils;

public class VungleButton extends RelativeLayout {

	Button mButton;
	/**
	 * The constructor's context must be an Activity, or the cast fails; the Activity is needed for
	 * display metrics and fonts.
	 */
	Activity act;
	TextView mTextTitle;
	TextView mTextAmount;
	String mStrTitle;
	String mStrAmount;

	public VungleButton(Context context) {
		super(context);
		act = ((Activity)context);
	}

	public VungleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		act = ((Activity)context);
	}

	public VungleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		act = ((Activity)context);
	}

	public void setProperties(String textTitle, String textAmount)
	{
		mStrTitle = textTitle;
		mStrAmount = textAmount;
	}

	public void updateDisplay()
	{
		if (mTextTitle != null && mTextAmount != null && mButton != null)
		{
			mTextTitle.setText(mStrTitle);
			mTextAmount.setText(mStrAmount);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mButton = (Button) findViewById(R.id.buttonHelper);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mTextAmount = (TextView) findViewById(R.id.textAmount);
		mTextTitle.setTypeface(Utils.getFont(act));
		mTextAmount.setTypeface(Utils.getFont(act));

		// The amount text size is min(460, screen width in pixels) / 34 in integer math, so 720
		// pixels gives 13 and 400 gives 11.
		int backgroundSize = 460;

		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels < backgroundSize)
		{
			backgroundSize = metrics.widthPixels;
		}

		mTextAmount.setTextSize(backgroundSize / 34);
		mButton.setSoundEffectsEnabled(false);

		updateDisplay();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton != null) {
			mButton.setOnClickListener(l);
		}
	}

	/**
	 * The tag is kept on the inner Button, the view a click listener receives.
	 */
	@Override
	public void setTag(Object tag) {
		if (mButton != null) {
			mButton.setTag(tag);
		}
	}

	public void setTextSize(float size) {
		if (mTextTitle != null) {
			mTextTitle.setTextSize(size);
		}
	}

	public void setAmountTextSize(float size) {
		if (mTextAmount != null) {
			mTextAmount.setTextSize(size);
		}
	}

	public Paint getPaint() {
		return mButton != null ? mButton.getPaint() : null;
	}
	
	/**
	 * Returns the title TextView's Paint, unlike getPaint, which returns the Button's.
	 */
	public Paint getTextPaint() {
		return mTextTitle != null ? mTextTitle.getPaint() : null;
	}

	public void setPrice(String buyOptionCost) {
		mStrAmount = buyOptionCost;
	}

	/**
	 * Disabled shows the amount in grey and enabled in the fixed hex color; the outer layout's
	 * state is set too.
	 */
	@Override
	public void setEnabled(boolean bEnabled) {
		if (mButton != null) {
			mButton.setEnabled(bEnabled);
			if (bEnabled)
			{

				mTextAmount.setTextColor(Color.parseColor("#092c4c"));
			}
			else
			{
				mTextAmount.setTextColor(Color.rgb(150, 150, 150));
			}
		}
		super.setEnabled(bEnabled);
	}
	
	/**
	 * Needs inflation, since mTextTitle is used unchecked; true aligns the title right, false
	 * aligns it left.
	 */
	public void setArabic(boolean bArabic)
	{
		if (bArabic)
		{
			mTextTitle.setGravity(Gravity.RIGHT);
		}
		else
		{
			mTextTitle.setGravity(Gravity.LEFT);
		}
	}
}
