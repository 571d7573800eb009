/*
 * RelativeLayout subclass that adds no behaviour of its own. Its three constructors pass the
 * context, XML attributes and default style straight to the parent.
 */
package com.zalritor.brands.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BackgroundSolution extends RelativeLayout {

	public BackgroundSolution(Context context) {
		super(context);
	}

	public BackgroundSolution(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackgroundSolution(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
