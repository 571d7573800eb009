/*
 * Draws one level tile: a Button carrying the level text, a check mark for completed levels and a
 * lock for locked ones. setProperties or the four-argument constructor stores that state, and
 * updateDisplay applies it once onFinishInflate has found the child views. adjustToHeight stores
 * the height that sizes the lock image and, at inflation, the number text.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.brands.R;

public class ButtonLevel extends RelativeLayout {

	Button mButLevel;
	TextView mTextView;
	ImageView mCheckMark;
	ImageView mLock;

	int mHeight;
	String mStrText;
	boolean mBCompleted;
	boolean mBLocked;

	public ButtonLevel(Context context) {
		super(context);
	}

	public ButtonLevel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonLevel(Context context, String text, boolean bCompleted,
			boolean bLocked) {
		super(context);
		mStrText = text;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}

	public void setProperties(String text, boolean bCompleted, boolean bLocked) {
		mStrText = text;
		mBCompleted = bCompleted;
		mBLocked = bLocked;
	}

	/**
	 * A completed level shows the yellow background and the check mark, and hides the number with
	 * INVISIBLE so it still takes up space. Otherwise the blue background and the number show, and
	 * the lock follows mBLocked. The text is also set as the button's tag.
	 */
	public void updateDisplay() {
		if (mButLevel != null && mCheckMark != null && mLock != null
				&& mTextView != null) {
			mButLevel.setTag(mStrText);
			mTextView.setText(mStrText);

			if (mBCompleted) {
				mButLevel.setBackgroundResource(R.drawable.custom_level_yellow_selector);
				mCheckMark.setVisibility(View.VISIBLE);
				mLock.setVisibility(View.GONE);
				mTextView.setVisibility(View.INVISIBLE);
			} else {
				mButLevel.setBackgroundResource(R.drawable.custom_level_blue_selector);
				mCheckMark.setVisibility(View.INVISIBLE);
				mTextView.setVisibility(View.VISIBLE);

				if (mBLocked) {
					mLock.setVisibility(View.VISIBLE);
				} else {
					mLock.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mButLevel = (Button) findViewById(R.id.buttonLevel);
		mCheckMark = (ImageView) findViewById(R.id.imageViewCheck);
		mLock = (ImageView) findViewById(R.id.imageViewLock);
		mTextView = (TextView) findViewById(R.id.textViewLevelNumber);
		mButLevel.setSoundEffectsEnabled(false);

		updateDisplay();

		// The text size is 0.4 times the mHeight stored by adjustToHeight; for example, a height
		// of 100 gives 40.
		mTextView.setTextSize((float) (0.4 * mHeight));
		Typeface tf = Typeface.create("Arial", Typeface.NORMAL);

		if (tf != null) {
			mTextView.setTypeface(tf);
		}

		this.invalidate();
	}

	public void setOnClickListener(View.OnClickListener l) {
		if (mButLevel != null) {
			mButLevel.setOnClickListener(l);
		}
	}

	/**
	 * Needs the child views, so call it after inflation. The lock is a quarter of the height wide
	 * and keeps a 21:46 width-to-height ratio: a height of 84 gives 21 by 46.
	 */
	@SuppressWarnings("deprecation")
	public void adjustToHeight(int newHeight) {
		mHeight = newHeight;

		mLock.getLayoutParams().width = mHeight / 4;
		mLock.getLayoutParams().height = (mHeight / 4) * 46 / 21;
	}

	public void setTextSize(float textSize) {
		mTextView.setTextSize(textSize);
	}

	public String getText() {
		return (String)mButLevel.getText();
	}
}
