/*
 * Builds one page of a level grid for a single level pack: up to 25 level buttons placed in five
 * table rows, each showing its number and its completed and locked state from the GameManager. The
 * host must set the pack and page index before the view is created, since onCreateView reads both
 * through addButtons. Tapping a button either shows a locked-level dialog or hands the zero-based
 * level index to SelectLevelActivity.startGame. updateLevelButtons refreshes the existing buttons
 * in place, and onResume sizes them to the screen width.
 */
package com.zalritor.brands;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.zalritor.brands.ui.ButtonLevel;
import com.zalritor.core.GameData;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;

public class LevelSelectionFragment extends Fragment {
	
	/**
	 * Rows for the first, second and later groups of five levels within the page; assigned in
	 * onCreateView and left null when no container was given.
	 */
	TableRow mLevelButtonsRow1;
	TableRow mLevelButtonsRow2;
	TableRow mLevelButtonsRow3;
	TableRow mLevelButtonsRow4;
    TableRow mLevelButtonsRow5;


	/**
	 * Zero-based pack index passed to every GameManager query; set through setPackNumber.
	 */
	private int mNPackNumber;
	/**
	 * Zero-based page index; each page covers 25 consecutive level indices, so page 2 starts at
	 * index 50.
	 */
	private int mnIndexNumber;

	/**
	 * Shared click handler for every level button of this page.
	 */
	private OnClickListener mListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			
			SoundPlayer.playSound(getActivity(), SoundPlayer.sTap);
		
			// The tag is read as the level's one-based number as text; subtracting 1 gives the
			// zero-based index GameManager uses, so tag "7" means index 6. A non-numeric tag makes
			// parseInt throw NumberFormatException.
			String strText = (String)v.getTag();
			
			GameManager gm = AppController.getInstance().getGameManager();
			
			// Lock state is read from the GameManager at tap time rather than from the button, so
			// the current saved state decides whether the game starts.
			if (gm.isLevelLocked(mNPackNumber, Integer.parseInt(strText) - 1))
			{
				// If level is locked, display alert and do nothing else
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
				
				alertBuilder.setTitle(getString(R.string.level_locked));
				alertBuilder.setMessage(getString(R.string.level_locked_description));
				
				
		        // The dialog's only button just closes it; no game state changes.
		        alertBuilder.setPositiveButton(R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	dialog.dismiss();
		                    }
		                });


				AlertDialog alert = alertBuilder.create();
				alert.show();
			}
			else
			{
				((SelectLevelActivity)getActivity()).startGame(mNPackNumber, Integer.parseInt(strText) - 1);
			}


		}
		
	};
	
	/**
	 * With no container, returns null and leaves the row fields null. Otherwise inflates the
	 * layout without attaching it, because the fragment attaches the returned view itself, then
	 * binds the five rows and fills them with this page's buttons.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		LinearLayout view;
		
		if(container == null)
		{
			view = null;
		}
		else
		{
			view = (LinearLayout)inflater.inflate(
			    R.layout.fragment_layout, container, false); 


			mLevelButtonsRow1 = (TableRow)view.findViewById(R.id.tableRow1);
			mLevelButtonsRow2 = (TableRow)view.findViewById(R.id.tableRow2);
			mLevelButtonsRow3 = (TableRow)view.findViewById(R.id.tableRow3);
			mLevelButtonsRow4 = (TableRow)view.findViewById(R.id.tableRow4);
            mLevelButtonsRow5 = (TableRow)view.findViewById(R.id.tableRow5);
			
			// One LayoutParams instance is given to all five rows, so a later change to it affects
			// every row.
			TableLayout.LayoutParams tableRowParams=
			    new TableLayout.LayoutParams
				    (TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			
			mLevelButtonsRow1.setLayoutParams(tableRowParams);
			mLevelButtonsRow2.setLayoutParams(tableRowParams);
			mLevelButtonsRow3.setLayoutParams(tableRowParams);
			mLevelButtonsRow4.setLayoutParams(tableRowParams);
            mLevelButtonsRow5.setLayoutParams(tableRowParams);

			// Buttons get their inflated default size here; their square size is applied later by
			// resizeUIElements from onResume.
			addButtons();
		}


        return view;
    }
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	 }

	 /**
	  * Must be called before the view is created; a later change affects taps and later
	  * updateLevelButtons calls, not the buttons already built.
	  */
	 public void setPackNumber(int newNumber)
	 {
		 mNPackNumber = newNumber;
	 }
	 
	 /**
	  * Same timing rule as setPackNumber: addButtons reads the value once, when the view is built.
	  */
	 public void setFragmentIndex(int newFragIndex)
	 {
		 mnIndexNumber = newFragIndex;
	 }
	 
	 /**
	  * Creates buttons for level indices from page*25 up to page*25+25, cut off at the pack's
	  * level count. Example: a pack of 60 levels on page 2 gives indices 50 to 59, ten buttons; a
	  * page starting past the end gives none.
	  */
	 private void addButtons()
	 {
		GameManager gm = AppController.getInstance().getGameManager();
		
		int nLevels = gm.getPackLevelsNumber(mNPackNumber);
		

		int startIndex = mnIndexNumber * 25;
		int stopIndex = startIndex + 25;
		
		if (stopIndex > nLevels)
			stopIndex = nLevels;
		
		for (int i = startIndex; i < stopIndex; i++)
		{
			GameData gd = gm.getGameData(mNPackNumber, i);
			
			// The row comes from the level's one-based number, not the loop position: level 12
			// gives (11/5)+1 = 3, the third row.
			addLevelButton(((gd.getLevelNumber() - 1 )/ 5) + 1,
					Integer.toString(gd.getLevelNumber()), gm.isLevelCompleted(mNPackNumber, i),
					gm.isLevelLocked(mNPackNumber, i));
			
			
		}

	 }

	 /**
	  * Picks the table row for a button and appends it, so buttons fill each row left to right in
	  * the order addButtons calls this.
	  */
	 private void addLevelButton(int nRow, String strText, boolean bCompleted, boolean bLocked)
	 {
			TableRow row;
			
			// Row numbers above 5 wrap back into 1 to 5 so every page reuses the same five rows:
			// level 27 gives nRow 6, then (6-1)%5+1 = 1, the first row. A value of 0 or below
			// selects no row.
			switch((nRow > 5) ? ((nRow - 1) % 5 + 1) : nRow)
			{
				case 1:
					row = mLevelButtonsRow1;
					break;
				case 2:
					row = mLevelButtonsRow2;
					break;
				case 3:
					row = mLevelButtonsRow3;
					break;
				case 4:
					row = mLevelButtonsRow4;
					break;
                case 5:
                    row = mLevelButtonsRow5;
                    break;
				default:
					row = null;
					break;
			}
			
			// With no row selected, the level gets no button at all.
			if (row != null)
			{
				// Inflating with the row as parent but attachToRoot false gives the button
				// table-row layout params; it is attached by addView below.
				ButtonLevel b =  
						 (ButtonLevel)getActivity().getLayoutInflater().inflate(R.layout.custom_level_button, row, false);
				
				b.setOnClickListener(mListener);
				
				b.setProperties(strText, bCompleted, bLocked);
				b.updateDisplay();
				
				row.addView(b);
				
			}


	 }

	 /**
	  * Re-reads number, completed and locked state for each existing button without rebuilding the
	  * grid. Returns at once when any row is null, as after onCreateView had no container.
	  */
	 public void updateLevelButtons()
	 {
		GameManager gm = AppController.getInstance().getGameManager();
			
		if (mLevelButtonsRow1 == null || mLevelButtonsRow2 == null || mLevelButtonsRow3 == null || mLevelButtonsRow4 == null || mLevelButtonsRow5 == null)
			return;
			
			for (int i=0; i < mLevelButtonsRow1.getChildCount(); i++)
			{
				  
				ButtonLevel b = (ButtonLevel)mLevelButtonsRow1.getChildAt(i);
				// A button's position maps back to its level index as column + 5*row + 25*page;
				// each row loop uses this with its own row offset. Example: page 1, fourth row
				// (offset 15), column 2 gives 2 + 15 + 25 = 42. This matches addButtons only while
				// every full row holds five buttons.
				int index = i + 5 * 0 + mnIndexNumber * 25;
				GameData gd = gm.getGameData(mNPackNumber, index);
				
				b.setProperties(Integer.toString(gd.getLevelNumber()), 
						gm.isLevelCompleted(mNPackNumber, index),
						gm.isLevelLocked(mNPackNumber, index));
				b.updateDisplay();
			}
			
			for (int i=0; i < mLevelButtonsRow2.getChildCount(); i++)
			{
  
				ButtonLevel b = (ButtonLevel)mLevelButtonsRow2.getChildAt(i);
				int index = i + 5 * 1 + mnIndexNumber * 25;
				GameData gd = gm.getGameData(mNPackNumber, index);
				
				b.setProperties(Integer.toString(gd.getLevelNumber()), 
						gm.isLevelCompleted(mNPackNumber, index),
						gm.isLevelLocked(mNPackNumber, index));
				b.updateDisplay();
			}
			
			for (int i=0; i < mLevelButtonsRow3.getChildCount(); i++)
			{
  
				ButtonLevel b = (ButtonLevel)mLevelButtonsRow3.getChildAt(i);
				int index = i + 5 * 2 + mnIndexNumber * 25;
				GameData gd = gm.getGameData(mNPackNumber, index);
				
				b.setProperties(Integer.toString(gd.getLevelNumber()), 
						gm.isLevelCompleted(mNPackNumber, index),
						gm.isLevelLocked(mNPackNumber, index));
				b.updateDisplay();
			}
			
			for (int i=0; i < mLevelButtonsRow4.getChildCount(); i++)
			{
			
				ButtonLevel b = (ButtonLevel)mLevelButtonsRow4.getChildAt(i);
				
				int index = i + 5 * 3 + mnIndexNumber * 25;
				GameData gd = gm.getGameData(mNPackNumber, index);

				b.setProperties(Integer.toString(gd.getLevelNumber()), 
						gm.isLevelCompleted(mNPackNumber, index),
						gm.isLevelLocked(mNPackNumber, index));
				b.updateDisplay();
			}

            for (int i=0; i < mLevelButtonsRow5.getChildCount(); i++)
            {

                ButtonLevel b = (ButtonLevel)mLevelButtonsRow5.getChildAt(i);

                int index = i + 5 * 4 + mnIndexNumber * 25;
                GameData gd = gm.getGameData(mNPackNumber, index);

                b.setProperties(Integer.toString(gd.getLevelNumber()),
                        gm.isLevelCompleted(mNPackNumber, index),
                        gm.isLevelLocked(mNPackNumber, index));
                b.updateDisplay();
            }

	 }
	
	 /**
	  * Makes each level button a square whose side is 16% of the screen width, so five buttons
	  * take 80% of a row; a 1080 px wide screen gives 172 px squares. Each button's text is also
	  * set to the shared title size. Returns without change when no activity, window manager or
	  * display is available.
	  */
	 void resizeUIElements()
	 {
		  DisplayMetrics metrics = new DisplayMetrics();
		  
		  
		  if (getActivity()== null || getActivity().getWindowManager() == null || getActivity().getWindowManager().getDefaultDisplay() == null)
			  return;
		  	  
		  getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		  int width = (int)( metrics.widthPixels * .16);

		  for (int i = 0; i < mLevelButtonsRow1.getChildCount(); i++)
			{
			  mLevelButtonsRow1.getChildAt(i).getLayoutParams().width = width;
			  mLevelButtonsRow1.getChildAt(i).getLayoutParams().height = width;
			  ((ButtonLevel)mLevelButtonsRow1.getChildAt(i)).adjustToHeight(width);
				((ButtonLevel)mLevelButtonsRow1.getChildAt(i)).setTextSize(Utils.getTitleTextSize(getActivity()));
			}
			
		  for (int i = 0; i < mLevelButtonsRow2.getChildCount(); i++)
			{
			  mLevelButtonsRow2.getChildAt(i).getLayoutParams().width = width;
			  mLevelButtonsRow2.getChildAt(i).getLayoutParams().height = width;
			  ((ButtonLevel)mLevelButtonsRow2.getChildAt(i)).adjustToHeight(width);
				((ButtonLevel)mLevelButtonsRow2.getChildAt(i)).setTextSize(Utils.getTitleTextSize(getActivity()));
			}
			
		  for (int i = 0; i < mLevelButtonsRow3.getChildCount(); i++)
			{
			  mLevelButtonsRow3.getChildAt(i).getLayoutParams().width = width;
			  mLevelButtonsRow3.getChildAt(i).getLayoutParams().height = width;
			  ((ButtonLevel)mLevelButtonsRow3.getChildAt(i)).adjustToHeight(width);
				((ButtonLevel)mLevelButtonsRow3.getChildAt(i)).setTextSize(Utils.getTitleTextSize(getActivity()));
			}
			
		  for (int i = 0; i < mLevelButtonsRow4.getChildCount(); i++)
			{
			  mLevelButtonsRow4.getChildAt(i).getLayoutParams().width = width;
			  mLevelButtonsRow4.getChildAt(i).getLayoutParams().height = width;
			  ((ButtonLevel)mLevelButtonsRow4.getChildAt(i)).adjustToHeight(width);
				((ButtonLevel)mLevelButtonsRow4.getChildAt(i)).setTextSize(Utils.getTitleTextSize(getActivity()));
			}

          for (int i = 0; i < mLevelButtonsRow5.getChildCount(); i++)
            {
              mLevelButtonsRow5.getChildAt(i).getLayoutParams().width = width;
              mLevelButtonsRow5.getChildAt(i).getLayoutParams().height = width;
              ((ButtonLevel)mLevelButtonsRow5.getChildAt(i)).adjustToHeight(width);
                ((ButtonLevel)mLevelButtonsRow5.getChildAt(i)).setTextSize(Utils.getTitleTextSize(getActivity()));
            }
		  
	 }
	 
	/**
	 * Sizing is redone on every resume, after onCreateView has created the buttons.
	 */
	@Override
	public void onResume() {
		super.onResume();
	    resizeUIElements();
	}
}
