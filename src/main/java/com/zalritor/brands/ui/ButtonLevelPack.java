/*
 * Draws a level-pack tile: a Button with a title, a completion percentage shown both as text and
 * on an InverseProgressBar, and a lock image. setProperties, setPercentCompleted and setLocked
 * only store state; updateDisplay pushes it into the views, and onFinishInflate calls it once
 * after finding them. adjustToHeight scales the percent text and the lock to a given height.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.brands.R;
import com.zalritor.core.InverseProgressBar;
import com.zalritor.core.Utils;

public class ButtonLevelPack extends RelativeLayout {

	Button mButton;
	InverseProgressBar mProgressBar;
	TextView mTextViewTitle;
	TextView mTextViewPercent;
	ImageView mImageViewLock;
	RelativeLayout mLayoutTop;
	RelativeLayout mLayoutBottom;
	String mStrTitle;
	int mPercentCompleted;
	boolean mBLocked;
	/**
	 * Used only for the font lookup in onFinishInflate.
	 */
	Context mContext;

	public ButtonLevelPack(Context context) {
		super(context);
		mContext = context;
	}

	public ButtonLevelPack(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ButtonLevelPack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ButtonLevelPack(Context context, String text, int percentCompleted,
			boolean bLocked) {
		super(context);
		mStrTitle = text;
		mPercentCompleted = percentCompleted;
		mBLocked = bLocked;
	}

	/**
	 * Stores the pack index as the inner button's tag right away, so mButton must already be
	 * inflated; the other values wait for updateDisplay.
	 */
	public void setProperties(String text, int percentCompleted,
			boolean bLocked, int nPackIndex) {
		mStrTitle = text;
		mButton.setTag(nPackIndex);
		mPercentCompleted = percentCompleted;
		mBLocked = bLocked;
	}

	public void setPercentCompleted(int newPercent) {
		mPercentCompleted = newPercent;
	}

	public void setLocked(boolean bLocked) {
		mBLocked = bLocked;
	}

	/**
	 * A value of 75 shows as "75%" and sets progress to 75. Locked packs get the disabled track
	 * and box backgrounds, hide the percent text and show the lock; unlocked packs reverse all
	 * four.
	 */
	public void updateDisplay() {
		if (mProgressBar != null && mTextViewTitle != null
				&& mTextViewPercent != null && mImageViewLock != null) {
			mTextViewTitle.setText(mStrTitle);
			mTextViewPercent.setText(Integer.toString(mPercentCompleted) + "%");
			mProgressBar.setProgress(mPercentCompleted);

			if (mBLocked) {
				mProgressBar
						.setBackgroundResource(R.drawable.progress_track_disabled);

				mTextViewPercent.setVisibility(View.GONE);
				mButton.setBackgroundResource(R.drawable.bg_menu_box_disabled);
				mImageViewLock.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setBackgroundResource(R.drawable.progress_track);
				mTextViewPercent.setVisibility(View.VISIBLE);
				mButton.setBackgroundResource(R.drawable.bg_menu_box);
				mImageViewLock.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mButton = (Button) findViewById(R.id.buttonGames);
		mProgressBar = (InverseProgressBar) findViewById(R.id.progressBar1);
		mTextViewTitle = (TextView) findViewById(R.id.textView2);
		mTextViewPercent = (TextView) findViewById(R.id.textView1);
		mImageViewLock = (ImageView) findViewById(R.id.imageViewLock1);
		mLayoutTop = (RelativeLayout) findViewById(R.id.RelativeLayout2);
		mLayoutBottom = (RelativeLayout) findViewById(R.id.RelativeLayout3);
		mTextViewPercent.setTypeface(Utils.getFont(mContext));
		mTextViewTitle.setTypeface(Utils.getFont(mContext));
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
	 * The percent text size is an eighth of the height, with a minimum of 16: a height of 200
	 * gives 25, and a height of 100 gives 12, which is raised to 16. The lock becomes a square a
	 * third of the height, e.g. 66 for 200.
	 */
	@SuppressWarnings("deprecation")
	public void adjustToHeight(int newHeight) {
		int fontSize = newHeight / 4;
		fontSize /= 2;

		if (fontSize < 16) {
			fontSize = 16;
		}

		mTextViewPercent.setTextSize(fontSize);

		int lockHeight = newHeight / 3;
		
		mImageViewLock.getLayoutParams().height = lockHeight;
		mImageViewLock.getLayoutParams().width = lockHeight;
	}

	/**
	 * Needs inflation, since the title view is used without a null check.
	 */
	public void setTitleFontSize(float fontSize) {
		mTextViewTitle.setTextSize(fontSize);
	}
}
