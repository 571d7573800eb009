/*
 * Wraps a Button found by id after inflation, with its click sound off and a bold Arial typeface
 * when one can be created. Text, color, size, background, tag and visibility calls all act on the
 * inner Button. Before inflation, setters are dropped and getters return null, except
 * getVisibility, which falls back to the layout's own value.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.brands.R;

public class ButtonLetter extends RelativeLayout {

	Button mButton;

	public ButtonLetter(Context context) {
		super(context);
	}

	public ButtonLetter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonLetter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mButton = (Button) findViewById(R.id.buttonLetter);
		mButton.setSoundEffectsEnabled(false);

		Typeface tf = Typeface.create("Arial", Typeface.BOLD);

		if (tf != null)
		{
			mButton.setTypeface(tf);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		if (mButton != null) {
			mButton.setOnClickListener(l);
		}
	}

	public void setTypeface(Typeface font) {
		if (mButton != null) {
			mButton.setTypeface(font);
		}
	}

	public void setTextSize(float fontSize) {
		if (mButton != null) {
			mButton.setTextSize(fontSize);
		}
	}

	public String getText() {
		return mButton != null ? (String)mButton.getText() : null;
	}

	public void setText(String strText) {
		if (mButton != null) {
			mButton.setText(strText);
		}
	}

	@SuppressWarnings("deprecation")
	public void setTextColor(ColorStateList colorStateList) {
		if (mButton != null) {
			mButton.setTextColor(colorStateList);
		}
	}

	/**
	 * The tag lives on the inner Button, so a click listener can read it from the view it is
	 * handed; getTag reads it back from the same place.
	 */
	@Override
	public void setTag(Object tag) {
		if (mButton != null) {
			mButton.setTag(tag);
		}
	}

	@Override
	public Object getTag() {
		return mButton != null ? mButton.getTag() : null;
	}

	/**
	 * Only the inner Button is hidden or shown. The wrapping layout keeps its own visibility, and
	 * getVisibility reports the Button's.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (mButton != null)
		{
			mButton.setVisibility(visibility);
		}
	}

	@Override
	public int getVisibility() {
		return mButton != null ? mButton.getVisibility() : super.getVisibility();
	}

	public void setTextColor(int color) {
		if (mButton != null)
		{
			mButton.setTextColor(color);
		}
	}

	public void setBackgroundResource(int resId)
	{
		if (mButton != null)
		{
			mButton.setBackgroundResource(resId);
		}
	}
}
