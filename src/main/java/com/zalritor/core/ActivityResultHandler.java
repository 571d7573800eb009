/*
 * Delivers one activity result to a listener: setListener arms the handler, and the next
 * fireActivityResult call passes the result on and disarms it, so later results are ignored until
 * setListener runs again.
 */
package com.zalritor.core;

import android.content.Intent;

public class ActivityResultHandler {

	private boolean trapEnabled;
	private ActivityResultListener mListener;

	public ActivityResultHandler() {
		super();
		trapEnabled = false;
	}
	
	public void fireActivityResult(final int requestCode, final int resultCode, final Intent data){
		if(mListener != null && trapEnabled){
			trapEnabled = false;
			mListener.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void setListener(final ActivityResultListener listener){
		trapEnabled = true;
		mListener = listener;
	}
	
	public void removeListener(){
		mListener = null;
	}
	
	public interface ActivityResultListener{
		public void onActivityResult(final int requestCode, final int resultCode, final Intent data);
	}
}
