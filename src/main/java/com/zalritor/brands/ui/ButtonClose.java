/*
 * Wraps a Button found by id after XML inflation, giving it the font from Utils.getFont and
 * turning off its click sound. Listener, typeface, size and text calls are forwarded to that inner
 * Button; calls made before inflation finishes are dropped, not stored.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalritor.brands.R;
import com.zalritor.core.Utils;

public class ButtonClose extends RelativeLayout {

	Button mButton;
	Context mContext;

	public ButtonClose(Context context) {
		super(context);
		mContext = context;
	}

	public ButtonClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ButtonClose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The layout must contain buttonHelpClose; if that child is missing, mButton is null and
		// the next line throws.
		mButton = (Button) findViewById(R.id.buttonHelpClose);
		mButton.setTypeface(Utils.getFont(mContext));
		mButton.setSoundEffectsEnabled(false);
	}

	/**
	 * Routes clicks to the inner Button, so the listener receives that Button as its view.
	 */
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

	public void setTextSize(int fontSize) {
		if (mButton != null) {
			mButton.setTextSize(fontSize);
		}
	}

	public void setText(String text) {
		if (mButton != null) {
			mButton.setText(text);
		}
	}
}
