package com.zalritor.core;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener that GameActivity.animateButtons attaches to each letter move, holding the moved view.
 * It leaves the view's animation in place when the move ends, so a slot shrunk with fillAfter
 * stays shrunk until the slot is animated again.
 */
public class CustomAnimationListener implements Animation.AnimationListener {

	private View view;

	public void setView(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
