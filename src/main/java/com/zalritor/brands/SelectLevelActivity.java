/*
 * Shows one pack's levels as swipeable pages of up to 25 levels each, with a page indicator, back
 * button and ads, and launches a level in the game screen. The pack comes from the "packNumber"
 * intent extra and is handed to every page fragment. The wasPaused and bHasJustStartedGame flags
 * let onResume tell a real pause apart from the one caused by starting a game. After a game
 * returns, each fragment's pack and buttons are refreshed.
 */
package com.zalritor.brands;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Vector;

public class SelectLevelActivity extends BaseAdActivity {

	private boolean wasPaused;
    private boolean bHasJustStartedGame;
	List<Fragment> fragments;
	int mNPackNumber;
	private PageAdapterCustom mPagerAdapter;
	private static final int GAME_CODE = 7654;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_select_level);

		((TextView) findViewById(R.id.textViewTitle2))
				.setTypeface(AppController.getFont());
		((TextView) findViewById(R.id.textViewTitle2))
				.setTextSize(Utils.getTitleTextSize(this));

		initAds2();
		
	    Button butBack = (Button) findViewById(R.id.buttonBack);
	    butBack.setSoundEffectsEnabled(false);
	    butBack.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View arg0) 
	      {
	    	  SoundPlayer.playSound(SelectLevelActivity.this, SoundPlayer.sTap);
	    	  finish();
	      }
	    });
		
		// A missing extra gives pack 0; this must be read before initialisePaging, which builds
		// pages for it.
		mNPackNumber = getIntent().getIntExtra("packNumber", 0);
		
		
		initialisePaging();
		wasPaused = false;

		bHasJustStartedGame = false;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();
		// When the header drawable is shorter than a tenth of the screen, the header is stretched
		// to that tenth, e.g. 1920 px high gives 192 px.
		if (oldH < metrics.heightPixels / 10)
		{
			RelativeLayout layoutTitle = ((RelativeLayout)findViewById(R.id.linearLayoutSelectLevelTop));
			layoutTitle.getLayoutParams().height = metrics.heightPixels / 10;
		}
		int size;			
		// The back button is a square sized from screen height: 1920 px gives 76 px on tablets and
		// 128 px otherwise.
		if (Utils.isTablet(this)) {
			size = metrics.heightPixels / 25;
		} else {	
			size = metrics.heightPixels / 15;
		}

		butBack.getLayoutParams().height = size;
		butBack.getLayoutParams().width = size;
		
	}

	private void initialisePaging() {
		this.fragments = new Vector<Fragment>();
		GameManager gm = AppController.getInstance().getGameManager();
		int count = gm.getPackLevelsNumber(mNPackNumber);
		// one page per 25 levels, rounded up
		int numFragments = count / 25;
		// A partial last page adds one: 60 levels give 2 full pages plus 1, so 3; 0 levels give no
		// pages.
		if (count % 25 != 0)
			numFragments++;
		for (int i = 0; i < numFragments; i++)
		{
			LevelSelectionFragment frag = (LevelSelectionFragment) Fragment.instantiate(
					this, LevelSelectionFragment.class.getName());
			frag.setPackNumber(mNPackNumber);
			frag.setFragmentIndex(i);
			this.fragments.add(frag);
		}		
		this.mPagerAdapter = new PageAdapterCustom(
				super.getSupportFragmentManager(), fragments);
		ViewPager pager = (ViewPager) super.findViewById(R.id.viewpager);
		pager.setAdapter(this.mPagerAdapter);
		CirclePageIndicator pageIndicator = (CirclePageIndicator)findViewById(R.id.titles);
		pageIndicator.setViewPager(pager);
		// Only exactly one page hides the indicator; zero pages still leave it visible.
		if (numFragments == 1)
			pageIndicator.setVisibility(View.INVISIBLE);
		else
			pageIndicator.setVisibility(View.VISIBLE);
		
		
	}

	@Override
	public void onResume() {

		// Settings and cross ads are reloaded only after a real pause, not on the first resume or
		// on the return from a game.
		if (wasPaused) {
			AppController.getInstance().settingsLoader().updateIfNecessary();
			AppController.getInstance().crossAdLoader().updateIfNecessary();

		}
		// ignoreResume is an inherited field and is set on every resume that follows no real
		// pause.
		if (!wasPaused)
			ignoreResume = true;
		wasPaused = false;
		super.onResume();
		// Buttons are refreshed on each resume so progress made in a game shows.
		for (int i = 0; i < fragments.size(); i++)
		{
			LevelSelectionFragment f = (LevelSelectionFragment)(fragments.get(i));
			f.updateLevelButtons();
		}
	}


	@Override
	public void onPause() {
		// The pause caused by startGame only clears the flag, so wasPaused stays false for the
		// following resume.
		if (bHasJustStartedGame) bHasJustStartedGame = false;
		else wasPaused = true;
		super.onPause();
	}

	void startGame(int nPack, int nLevel) {
		Intent i = new Intent(SelectLevelActivity.this, GameActivity.class);
		i.putExtra("packIndex", nPack);
		i.putExtra("levelIndex", nLevel);
		startActivityForResult(i, GAME_CODE);
		bHasJustStartedGame = true;
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GAME_CODE)
		{
			verifyCurrentPack();
		}
	}

	private void verifyCurrentPack() {
		GameManager gm = AppController.getInstance().getGameManager();
		int currentPackNumber = gm.getCurrentPackNumber();
		for (int i = 0; i < fragments.size(); i++)
		{
			LevelSelectionFragment f = (LevelSelectionFragment)(fragments.get(i));
			// A negative current pack leaves each fragment's pack number unchanged.
			if (currentPackNumber >= 0)
				f.setPackNumber(currentPackNumber);
			f.updateLevelButtons();
		}
	}
}
