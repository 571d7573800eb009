/*
 * Wraps a Button found by id after inflation, with its click sound off and bold Arial when that
 * typeface can be created. Text given to setProperties or the two-argument constructor is stored
 * and shown by updateDisplay, which onFinishInflate calls once. setText, getText, setTag and
 * setTextSize use the Button without a null check, so they need inflation to have finished.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.brands.R;

public class ButtonSolution extends RelativeLayout {

	Button mButSolution;
	String mStrText;

	public ButtonSolution(Context context) {
		super(context);
	}

	public ButtonSolution(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonSolution(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonSolution(Context context, String text) {
		super(context);
		mStrText = text;
	}

	public void setProperties(String text) {
		mStrText = text;
	}

	public void updateDisplay() {
		if (mButSolution != null) {
			mButSolution.setText(mStrText);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mButSolution = (Button) findViewById(R.id.buttonSolution);
		mButSolution.setSoundEffectsEnabled(false);

		Typeface tf = Typeface.create("Arial", Typeface.BOLD);

		if (tf != null) {
			mButSolution.setTypeface(tf);
		}
		
		updateDisplay();
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButSolution != null) {
			mButSolution.setOnClickListener(l);
		}
	}

	/**
	 * Writes straight to the Button without updating mStrText, so a later updateDisplay puts the
	 * stored text back.
	 */
	public void setText(String strText) {
		mButSolution.setText(strText);
	}

	public String getText() {
		return (String)mButSolution.getText();
	}

	/**
	 * The tag goes on the inner Button, which is the view a click listener receives.
	 */
	@Override
	public void setTag(Object tag) {
		mButSolution.setTag(tag);
	}

	public void setTextSize(float textSize) {
		mButSolution.setTextSize(textSize);
	}

	public Paint getPaint() {
		return mButSolution != null ? mButSolution.getPaint() : null;
	}

	@SuppressWarnings("deprecation")
	public void setTextColor(ColorStateList colorStateList) {
		if (mButSolution != null) {
			mButSolution.setTextColor(colorStateList);
		}
	}

	/**
	 * Also clears the left, top and right padding, keeping only the bottom value.
	 */
	public void setBottomPadding(int pad) {
		if (mButSolution != null) {
			mButSolution.setPadding(0, 0, 0, pad);
		}
	}
}
