/*
 * Runs one level of a picture word puzzle. The player taps 14 scrambled letter buttons to fill
 * solution slots, and once every slot is full the answer is compared with the level's solution
 * from GameManager. Letters move between the letter row and the slots through animateButtons.
 * mButSolutionOriginalIndex records which button each slot's letter came from, and
 * mButSolutionFixed records whether a reveal hint locked the slot. Reveal and remove hints are
 * spent from GameManager counts; when a count is zero, a buy dialog offers in-app products through
 * the billing service bound in onCreate, or rewarded videos from AdColony or Vungle. Solving shows
 * a congrats dialog that can load the next level in place, rebuilding the arrays and views through
 * loadGame and resizeUIElements.
 */
package com.zalritor.brands;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalritor.brands.ui.BackgroundSolution;
import com.zalritor.brands.ui.ButtonClose;
import com.zalritor.brands.ui.ButtonHelpers;
import com.zalritor.brands.ui.ButtonLetter;
import com.zalritor.brands.ui.ButtonSolution;
import com.zalritor.brands.ui.ButtonYellowBuy;
import com.zalritor.brands.ui.VungleButton;
import com.zalritor.core.AdManager;
import com.zalritor.core.CrossAdManager;
import com.zalritor.core.CustomAnimationListener;
import com.zalritor.core.GameData;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.zalritor.core.VideoAdType;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends BaseAdActivity {

	/**
	 * Base duration in milliseconds for letter moves: a letter shrinks for one unit, then its
	 * target grows for one more. The large image animates for six units, 600 ms.
	 */
	public static final int ANIM_DURATION = 100;
	/**
	 * Billing service binder, set in onServiceConnected and cleared on disconnect; the two price
	 * queries read it from their worker threads.
	 */
	IInAppBillingService mService;
	Dialog mCongratsDialog;
	Dialog mBuyRemoveDialog;
	Dialog mBuyRevealDialog;
    /**
     * Set by the AdColony listener when an interstitial has been filled, and cleared by
     * playAdColonyVideo when it is shown, so each filled ad is played at most once.
     */
    private boolean adColonyInterstitialReady = false;
    private AdColonyInterstitial adColonyAd;
	/**
	 * Keeps the most recently filled AdColony ad for playAdColonyVideo; a new request is made each
	 * time one is shown.
	 */
	AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {
		@Override
		public void onRequestFilled(AdColonyInterstitial ad) {
			adColonyAd = ad;
			adColonyInterstitialReady = true;
		}
	};
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Both price queries start only here because they call mService, which stays null
			// until the connection completes.
			mService = IInAppBillingService.Stub.asInterface(service);

			requestAvailablePurchasesRemove();
			requestAvailablePurchasesReveal();
		}
	};
	/**
	 * Handles taps on the 14 letter buttons, whose tag is their index in mButLetters.
	 */
	private View.OnClickListener mLettersButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.playSound(GameActivity.this, SoundPlayer.sLetterTap);

			// Once every slot is taken, further taps are ignored and the letter stays in the row.
			if (!isSolutionFull()) {
				String strText = (String) ((Button) v).getText();
				v.setVisibility(View.INVISIBLE);
				// Fills the first empty non-space slot and records the tapped button's index
				// there, so the letter can later fly back to the same button.
				int newPos = insertSolutionLetter(strText, (Integer) v.getTag());
				int nAnimStartIndex = (Integer) v.getTag();
				int nAnimStopIndex = newPos;
				animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);
				if (isSolutionFull()) {
					// The check is delayed 200 ms, the time the destination's grow animation needs
					// (100 ms offset plus 100 ms duration), so the last letter is visible before a
					// wrong answer blinks.
					checkSolutionDelayed();
				}

				// Every letter tap re-arms the idle timer, which postpones the nudge of the hint
				// buttons.
				setInactivityTimer();
			}
		}

	};
	/**
	 * Taps on a solution slot send its letter back to the letter button it came from; the tag is
	 * the slot's index in mButSolution.
	 */
	private View.OnClickListener mSolutionButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int nIndex = (Integer) v.getTag();

			// Slots locked by a reveal, and slots that are still empty, do not react.
			if (mButSolutionFixed[nIndex] == false
					&& mButSolution[nIndex].getVisibility() == View.VISIBLE) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				// fillAfter keeps the slot shrunk at scale 0 after the animation, while the letter
				// button grows back in its old place.
				animateButtons(nIndex, mButSolutionOriginalIndex[nIndex], true,
						true);
				mButSolution[nIndex].setVisibility(View.INVISIBLE);
			}
		}

	};
	/**
	 * The letter row always has 14 buttons, seven per line. loadGame reads exactly 14 characters
	 * of the scrambled letters and removes the buttons whose character is a space.
	 */
	ButtonLetter mButLetters[] = new ButtonLetter[14];
	/**
	 * One slot per solution character, spaces included. When the solution spans two lines, the
	 * slot right after line one is a hidden placeholder that stands for the space where the lines
	 * were split.
	 */
	ButtonSolution mButSolution[];
	TextView mTextViewReceived10;
	/**
	 * For each slot, the index of the letter button whose letter it holds. insertSolutionLetter
	 * and insertSolutionLetterAtIndex fill it, and it is read whenever a letter is sent back.
	 */
	int mButSolutionOriginalIndex[];
	/**
	 * True for slots filled by a reveal hint. Such slots ignore taps, are left in place by
	 * removeLetters and by the wrong-answer rollback, and are skipped when choosing the next
	 * letter to reveal.
	 */
	boolean mButSolutionFixed[];
	AppController mAppController;
	GameManager mGameManager;
	GameData mGameData;
	LinearLayout mLayoutSolution1, mLayoutSolution2, mLayoutSolutionBackground1,
			mLayoutSolutionBackground2, mSolutionContainer;
	Button mButFacebook, mButTwitter, mButBack, mButReveal, mButRemove;
	int mNPackIndex, mNLevelIndex;
	TextView mTextPack, mTextTitle;
	ImageView mLargeImageView;
	ImageButton mButImg1;
	ButtonYellowBuy mButNextLevel, mButRateApp;
	ButtonClose mButBuyRevealClose, mButBuyRemoveClose;
	/**
	 * The solution split into one or two display lines by splitSolution. They decide the slot
	 * layout, the slot sizes and the dancing letters on the congrats dialog.
	 */
	String mStrLine1, mStrLine2;
	TimerTask mInactivityTask;
	/**
	 * Counts down the wrong-answer blink. checkSolution sets it to 1, so the timer runs two ticks:
	 * red background, then normal background.
	 */
	int mAnimIteration = 0;
	/**
	 * Ten identical wide glyphs measured together to get an average character width for the
	 * text-fitting helpers.
	 */
	private static final String MEASURE_SAMPLE_TEXT = "OOOOOOOOOO";
	private boolean wasPaused;
	private String mLatestPurchasePayload = "";
	private TextView mTextViewCategory;
	/**
	 * Drives the wrong-answer blink. It is replaced on each wrong check because a cancelled Timer
	 * cannot schedule again.
	 */
	Timer mErrorTimer = new Timer();
	/**
	 * Fires the idle nudge of the hint buttons; setInactivityTimer cancels and replaces it each
	 * time it re-arms, and onDestroy cancels it.
	 */
	Timer mInactivityTimer = new Timer();
	/**
	 * In getResponseDesc, codes at or below this value are helper-side errors rather than billing
	 * service response codes.
	 */
	public static final int IABHELPER_ERROR_BASE = -1000;
	boolean mBRemoveLettersClicked = false;
	/**
	 * Which hint a rewarded video pays for, set when the player confirms the video dialog. It
	 * starts at 0, which rewardUser and updateVungleButtons treat as the reveal case.
	 */
	private int vungleVideoType;
	private static final int VUNGLE_FOR_REVEAL_VIDEO = 1;
	private static final int VUNGLE_FOR_REMOVE_VIDEO = 2;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 12331;
	private ImageView mImageViewFlag;

    /**
     * Distinct request codes, one per product. They are passed to the purchase helper and matched
     * again in onActivityResult to route the purchase result.
     */
    private static final int nRequestRemove200 = 110;
    private static final int nRequestRemove80 = 109;
    private static final int nRequestRemove30 = 108;
    private static final int nRequestRemove12 = 107;
    private static final int nRequestRemove4 = 106;
    private static final int nRequestReveal300 = 105;
    private static final int nRequestReveal100 = 104;
    private static final int nRequestReveal40 = 103;
    private static final int nRequestReveal18 = 102;
    private static final int nRequestReveal6 = 101;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The title bar must be turned off before setContentView, otherwise requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_game);
		initAds2();


		mAppController = AppController.getInstance();
		mGameManager = mAppController.getGameManager();
		initAdColony();


		Intent intent = getIntent();
		// Both indices are zero-based and default to the first level of the first pack when the
		// extras are missing.
		mNPackIndex = intent.getIntExtra("packIndex", 0);
		mNLevelIndex = intent.getIntExtra("levelIndex", 0);

		mGameData = mGameManager.getGameData(mNPackIndex, mNLevelIndex);

		int len = mGameData.getSolutionLength();

		// These arrays are sized from the solution length before loadGame fills them;
		// loadNextLevel re-creates them for each new level.
		mButSolution = new ButtonSolution[len];
		mButSolutionOriginalIndex = new int[len];
		mButSolutionFixed = new boolean[len];

		for (int i = 0; i < len; i++) {
			mButSolutionFixed[i] = false;
		}
		mSolutionContainer = (LinearLayout) findViewById(R.id.container_solution);
		mLargeImageView = (ImageView) findViewById(R.id.imageViewLarge);
		mLargeImageView.setSoundEffectsEnabled(false);

		mButImg1 = (ImageButton) findViewById(R.id.imageBut1);
		mButImg1.setSoundEffectsEnabled(false);

		mButBack = (Button) findViewById(R.id.buttonBackGame);
		mButBack.setTypeface(AppController.getFont());
		mButBack.setSoundEffectsEnabled(false);

		mTextTitle = (TextView) findViewById(R.id.textViewTitle3);
		mTextTitle.setTypeface(AppController.getFont());
		
		mTextPack = (TextView) findViewById(R.id.textPack);
		mTextPack.setTypeface(AppController.getFont());
		
		mButReveal = (Button) findViewById(R.id.butReveal);
		mButRemove = (Button) findViewById(R.id.butRemove);
		
		mButReveal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				
				// With no reveals left the buy dialog opens. Otherwise one reveal is spent and the
				// counter text is refreshed before the letter is placed.
				if (mGameManager.getAvailableReveals() <= 0) {
					showBuyReveal();
				} else {
					mGameManager.substractReveals(1);
					updateAssetsDisplay();
					revealLetter();
				}
			}
		});
		
		mButRemove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				
				// A remove is single use per level: after it runs, the button stays disabled until
				// loadGame re-enables it for the next level.
				if (mGameManager.getAvailableRemoves() <= 0) {
					showBuyRemove();
				} else {
					mGameManager.substractRemoves(1);
					updateAssetsDisplay();
					removeLetters();
					mButRemove.setEnabled(false);
				}
			}
		});
		
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.layout_letters1);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.layout_letters2);
		
		mButFacebook = (Button) findViewById(R.id.buttonFB);
		mButTwitter = (Button) findViewById(R.id.buttonTwitt);

		// All 14 letter buttons are inflated from the same layout, the first seven for the top row
		// and the rest for the bottom row. Their array indices become the tags the click listener
		// reads.
		mButLetters[0] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[1] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[2] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[3] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[4] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[5] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[6] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll1, false);
		mButLetters[7] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		mButLetters[8] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		mButLetters[9] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		mButLetters[10] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		mButLetters[11] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		mButLetters[12] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		mButLetters[13] = (ButtonLetter) getLayoutInflater().inflate(
				R.layout.custom_letter_button, ll2, false);
		ll1.addView(mButLetters[0], 0);
		ll1.addView(mButLetters[1], 1);
		ll1.addView(mButLetters[2], 2);
		ll1.addView(mButLetters[3], 3);
		ll1.addView(mButLetters[4], 4);
		ll1.addView(mButLetters[5], 5);
		ll1.addView(mButLetters[6], 6);

		ll2.addView(mButLetters[7], 0);
		ll2.addView(mButLetters[8], 1);
		ll2.addView(mButLetters[9], 2);
		ll2.addView(mButLetters[10], 3);
		ll2.addView(mButLetters[11], 4);
		ll2.addView(mButLetters[12], 5);
		ll2.addView(mButLetters[13], 6);

		// The tag is the button's index in mButLetters, which the click listener and
		// mButSolutionOriginalIndex use to find it again.
		for (int i = 0; i < mButLetters.length; i++) {
			mButLetters[i].setTag(i);
			mButLetters[i].setOnClickListener(mLettersButtonListener);
			mButLetters[i].setSoundEffectsEnabled(false);
			mButLetters[i].setTextColor(getResources().getColorStateList(
					R.color.button_text_color));
		}

		mLayoutSolution1 = (LinearLayout) findViewById(R.id.layoutTargetLetters1);
		mLayoutSolutionBackground1 = (LinearLayout) findViewById(R.id.layoutTargetBackgrounds1);
		mLayoutSolution2 = (LinearLayout) findViewById(R.id.layoutTargetLetters2);
		mLayoutSolutionBackground2 = (LinearLayout) findViewById(R.id.layoutTargetBackgrounds2);

		mButBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				// Leaving through the back button reports RESULT_CANCELED to the calling activity.
				Intent returnIntent = new Intent();
				GameActivity.this.setResult(RESULT_CANCELED, returnIntent);
				GameActivity.this.finish();
			}
		});

		mButTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		mButFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				
				if (GlobalDefines.isHacked()) {
					showSuccessScreen();
				} else {
					share();
				}
			}
		});

		// Tapping the enlarged image hides it; tapping the thumbnail shows it again with the zoom
		// animation.
		mLargeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mLargeImageView.setVisibility(View.INVISIBLE);
			}
		});

		mButImg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				displayLargeImage(true);
			}
		});

		mTextViewCategory = (TextView) findViewById(R.id.textViewCategory);
		mImageViewFlag = (ImageView) findViewById(R.id.imageFlag);
		// getFlagResId returns -1 for languages without a flag, and in that case the image view
		// keeps what the layout gives it.
		int resId = getFlagResId();

		if (resId != -1) {
			mImageViewFlag.setImageResource(resId);
		}

		bHasJustShownAd = false;
		// Order matters here. The dialogs must exist before resizeUIElements sets text sizes on
		// their buttons. loadGame must run before resizeUIElements because it builds the slots and
		// sets mStrLine1 and mStrLine2, which the sizing reads.
		initCongratsDialog();

		initBuyRemoveMenu();
		initBuyRevealMenu();
		updateAssetsDisplay();
		loadGame();
		resizeUIElements();

		mAppController.adManager().setHasEnteredGame();
		wasPaused = false;
		bHasJustStartedActivity = false;
		// Binding starts the service connection; prices are fetched only once onServiceConnected
		// fires.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);

		// Decodes and sizes the large image without showing it, so a later thumbnail tap only has
		// to animate it.
		displayLargeImage(false);

		ignoreResume = true;
	}

	private boolean bHasJustShownAd;
	private boolean bHasJustStartedActivity = false;

	@Override
	public void onResume() {

		// After an ad was shown from the success screen, this resume sets the base class's
		// ignoreResume flag. bHasJustShownAd is cleared right after, so the flag is set only once
		// per ad.
		if (bHasJustShownAd) {
			ignoreResume = true;
		}

		wasPaused = false;
		bHasJustShownAd = false;

		super.onResume();
		// Sticky registration delivers a PurchaseFinishedEvent posted while the activity was
		// paused, so a purchase completed in the billing screen is still credited on return.
		AppController.eventBus().registerSticky(this);

		AppController.getInstance().settingsLoader().updateIfNecessary();
		AppController.getInstance().crossAdLoader().updateIfNecessary();
		updateAssetsDisplay();
		VunglePub.getInstance().onResume();
	}

	@Override
	public void onPause() {
		// The first pause after bHasJustStartedActivity is set only clears that flag; later pauses
		// record wasPaused.
		if (bHasJustStartedActivity) {
			bHasJustStartedActivity = false;
		} else {
			wasPaused = true;
		}

		AppController.eventBus().unregister(this);
		super.onPause();
		VunglePub.getInstance().onPause();
	}

	/**
	 * Builds the view for the current level: hint button state, titles, thumbnail, category and
	 * flag, the 14 letter buttons, and one slot plus one background per solution character.
	 * mGameData and the slot arrays must already be set up for this level.
	 */
	private void loadGame() {

		mBRemoveLettersClicked = false;

		// With 14 or more non-space letters in the solution, every letter button belongs to the
		// solution. Removing wrong letters would then hide nothing, so the button is disabled.
		if (isSolution14chars(mGameData.getSolution()) == false) {
			mButRemove.setEnabled(true);
		}else{
			mButRemove.setEnabled(false);
		}

		mTextTitle.setText(Integer.toString(mGameData.getLevelNumber()));
		mTextPack.setText(getString(R.string.pack) + " " + Integer.toString(mGameData.getPackNumber()));
		
		String strPic = "@drawable/" + mGameData.getPicName();
		
		int id = getResources().getIdentifier(strPic, "id", getPackageName());
		
		mButImg1.setBackgroundResource(id);

		if (GlobalDefines.shouldDisplayCategory(this)) {
			mTextViewCategory.setText(getTranslatedCategory(mGameData
					.getCategory()));
		}

		if (mGameData.shouldDisplayFlag()) {
			mImageViewFlag.setVisibility(View.VISIBLE);
		} else {
			mImageViewFlag.setVisibility(View.INVISIBLE);
		}

		// The letter string must have at least 14 characters. A space marks an unused position,
		// and its button is taken out of the layout with GONE.
		String strLetters = mGameData.getMangledLetters(true);

		for (int i = 0; i < 14; i++) {

			final String strText = Character.toString(strLetters.charAt(i))
					.toUpperCase();

			mButLetters[i].setText(strText);

			if (strLetters.charAt(i) == ' ') {
				mButLetters[i].setVisibility(View.GONE);
			} else {
				mButLetters[i].setVisibility(View.VISIBLE);
			}
		}

		String strSolution = mGameData.getSolution();
		// splitSolution must run before the slots are built, because the line lengths decide which
		// slot goes into which row.
		splitSolution(strSolution);

		// Old slots and backgrounds are removed so that a level loaded by loadNextLevel does not
		// add to those of the previous one.
		if (mLayoutSolution1 != null) {
			mLayoutSolution1.removeAllViews();
		}

		if (mLayoutSolution2 != null) {
			mLayoutSolution2.removeAllViews();
		}

		if (mLayoutSolutionBackground1 != null) {
			mLayoutSolutionBackground1.removeAllViews();
		}

		if (mLayoutSolutionBackground2 != null) {
			mLayoutSolutionBackground2.removeAllViews();
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int butBackSize;

		// The back button's side is a fraction of the screen height, smaller on tablets: 1920 / 15
		// = 128 px on a phone, 1920 / 25 = 76 px on a tablet of the same height.
		if (Utils.isTablet(this)) {
			butBackSize = metrics.heightPixels / 25;
		} else {
			butBackSize = metrics.heightPixels / 15;
		}

		mButBack.getLayoutParams().height = butBackSize;
		mButBack.getLayoutParams().width = butBackSize;
		// Initial square size for the slot backgrounds, taken from one seventh of the screen
		// width; resizeUIElements later sets the final sizes.
		int size = (int) (0.9333333333333333 * (metrics.widthPixels / 7 - 1));
		double numLettersRatio = Math.max(mStrLine1.length(), mStrLine2.length());

		if (numLettersRatio < 6) {
			numLettersRatio = 6;
		}

		double letterScale = 6.0 / numLettersRatio;

		int i = 0;
		int len1 = mStrLine1.length();

		// Each character of line one gets a hidden slot at the same index as its character in the
		// solution. Space characters get the text " ", so isSolutionFull treats them as filled and
		// isSolutionCorrect matches the space in the solution.
		for (i = 0; i < mStrLine1.length(); i++) {
			ButtonSolution b = (ButtonSolution) getLayoutInflater().inflate(
					R.layout.custom_solution_button, mLayoutSolution1, false);
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i);
			b.updateDisplay();
			b.setVisibility(View.INVISIBLE);
			b.setTextColor(getResources().getColorStateList(
					R.color.button_text_color));

			if (mLayoutSolution1 != null) {
				mLayoutSolution1.addView(b);
				mButSolution[i] = b;

				if (mStrLine1.charAt(i) == ' ') {
					b.setText(" ");
				}
			}

			// The background under a space stays invisible, and resizeUIElements uses that
			// visibility to give the position half width.
			BackgroundSolution bs = (BackgroundSolution) getLayoutInflater()
					.inflate(R.layout.custom_solution_background,
							mLayoutSolutionBackground1, false);

			bs.getLayoutParams().width = size;
			bs.getLayoutParams().height = size;

			if (mLayoutSolutionBackground1 != null) {

				mLayoutSolutionBackground1.addView(bs);

				if (mStrLine1.charAt(i) == ' ') {
					bs.setVisibility(View.INVISIBLE);
				} else {
					bs.setVisibility(View.VISIBLE);
				}
			}

		}

		// The placeholder slot at index len1 is never added to a layout. Its " " text stands for
		// the space where the solution was split, so the slot indices of line two match their
		// character positions. Example: "GREEN APPLE" gives slots 0 to 4, placeholder 5, and line
		// two at 6 to 10.
		if (mStrLine2.length() > 0) {
			ButtonSolution b = (ButtonSolution) getLayoutInflater().inflate(
					R.layout.custom_solution_button, mLayoutSolution1, false);
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			b.setTag(i);
			b.updateDisplay();
			b.setVisibility(View.GONE);
			b.setText(" ");

			if (mLayoutSolution1 != null) {
				mButSolution[i] = b;
			}
		}

		if (mStrLine2.length() == 0) {
			mLayoutSolutionBackground2.setVisibility(View.GONE);
			mLayoutSolution2.setVisibility(View.GONE);
		} else {
			mLayoutSolutionBackground2.setVisibility(View.VISIBLE);
			mLayoutSolution2.setVisibility(View.VISIBLE);
		}

		for (i = 0; i < mStrLine2.length(); i++) {

			ButtonSolution b = (ButtonSolution) getLayoutInflater().inflate(
					R.layout.custom_solution_button, mLayoutSolution2, false);
			b.setOnClickListener(mSolutionButtonListener);
			b.setProperties("");
			// Line-two indices start after line one and the placeholder, matching the character
			// positions in the solution.
			b.setTag(i + len1 + 1);
			b.updateDisplay();
			b.setVisibility(View.INVISIBLE);
			b.setTextColor(getResources().getColorStateList(
					R.color.button_text_color));

			if (mLayoutSolution2 != null) {
				mLayoutSolution2.addView(b);
				mButSolution[i + len1 + 1] = b;

				if (mStrLine2.charAt(i) == ' ') {
					b.setText(" ");
				}
			}

			BackgroundSolution bs = (BackgroundSolution) getLayoutInflater()
					.inflate(R.layout.custom_solution_background,
							mLayoutSolutionBackground2, false);
			bs.getLayoutParams().width = size;
			bs.getLayoutParams().height = size;

			if (mLayoutSolutionBackground2 != null) {
				mLayoutSolutionBackground2.addView(bs);

				if (mStrLine2.charAt(i) == ' ') {
					bs.setVisibility(View.INVISIBLE);
				} else {
					bs.setVisibility(View.VISIBLE);
				}
			}

		}

		// Starts the idle countdown for the new level.
		setInactivityTimer();
	}

	/**
	 * Arms a one-shot idle timer that nudges the hint buttons. After each nudge it re-arms itself
	 * 200 ms later, so the nudge repeats until a letter tap calls this method again and restarts
	 * the countdown.
	 */
	private void setInactivityTimer() {

		// The previous Timer is cancelled and a new one created, because a cancelled Timer rejects
		// new tasks.
		mInactivityTimer.cancel();

		mInactivityTask = new TimerTask() {

			@Override
			public void run() {
				// Timer tasks run on the timer's own thread, so the work is posted to the UI
				// thread, where the new Handler also binds to the main looper.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						animateHelpButton();

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								setInactivityTimer();
							}

						}, 200);
					}
				});
			}

		};

		mInactivityTimer = new Timer();
		mInactivityTimer.schedule(mInactivityTask,
				GlobalDefines.getInactivityTimer());
	}

	/**
	 * Shakes each enabled hint button 30 px left and back, 200 ms each way. The remove button
	 * starts 500 ms after the reveal button, so the two nudges are staggered.
	 */
	private void animateHelpButton() {
		final Animation anim = new TranslateAnimation(0, -30, 0, 0);
		anim.setDuration(200);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(1);
		anim.setInterpolator(new LinearInterpolator());

		if (mButReveal.isEnabled()) {
			mButReveal.startAnimation(anim);
		}

		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mButRemove.isEnabled()) {
					mButRemove.startAnimation(anim);
				}
			}
		}, 500);
	}

	/**
	 * A slot counts as empty when it is not visible and its text is not " ". Space slots and the
	 * line-split placeholder carry " ", so they never block a full result.
	 */
	private boolean isSolutionFull() {
		boolean result = true;
		int len = mButSolution.length;

		for (int i = 0; i < len; i++) {
			if (mButSolution[i].getVisibility() != View.VISIBLE
					&& mButSolution[i].getText() != null
					&& mButSolution[i].getText().compareTo(" ") != 0) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Scans left to right for the first invisible slot whose solution character is not a space,
	 * puts the letter there and records its origin. Returns that slot index, or -1 when every
	 * letter slot is filled.
	 */
	private int insertSolutionLetter(final String letter, int tag) {
		int result = -1;
		int len = mButSolution.length;

		for (int i = 0; i < len; i++) {
			if (mButSolution[i].getVisibility() != View.VISIBLE
					&& mGameData.getSolution().charAt(i) != ' ') {
				mButSolution[i].setText(letter.toUpperCase());
				mButSolution[i].setVisibility(View.VISIBLE);
				mButSolutionOriginalIndex[i] = tag;
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Places a letter in a given slot without searching. Reveals use it because the revealed
	 * letter must land in the slot that matches its character.
	 */
	private void insertSolutionLetterAtIndex(final String letter, int tag,
			int index) {
		mButSolution[index].setText(letter.toUpperCase());
		mButSolution[index].setVisibility(View.VISIBLE);
		mButSolutionOriginalIndex[index] = tag;
	}

	/**
	 * Same search as insertSolutionLetter, but without changing any slot.
	 */
	private int getFirstFreeSolutionIndex() {
		int result = -1;
		int len = mButSolution.length;

		for (int i = 0; i < len; i++) {
			if (mButSolution[i].getVisibility() != View.VISIBLE
					&& mGameData.getSolution().charAt(i) != ' ') {
				result = i;
				break;
			}
		}

		return result;
	}

	private void checkSolutionDelayed() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkSolution();
			}

		}, 200);
	}

	/**
	 * On a correct answer opens the success screen; otherwise blinks the solution background and
	 * then sends the last unlocked letter back to the letter row.
	 */
	private void checkSolution() {
		if (isSolutionCorrect() == true) {
			showSuccessScreen();
		} else {
			mAnimIteration = 1;
			mErrorTimer = new Timer();

			// With mAnimIteration at 1, the task runs twice, 300 ms apart. Tick one shows the
			// wrong background and drops the counter to 0. Tick two restores the background, drops
			// it to -1, cancels the timer and takes back one letter. The fail sound plays on both
			// ticks.
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							SoundPlayer.playSound(GameActivity.this, SoundPlayer.sFail);
							
							if (mAnimIteration % 2 == 1) {
								mSolutionContainer
										.setBackgroundResource(R.drawable.bg_solution_wrong);
							} else {
								mSolutionContainer
										.setBackgroundResource(R.drawable.bg_solution);
							}

							mAnimIteration--;

							if (mAnimIteration < 0) {
								mErrorTimer.cancel();
								// Searches from the end for the rightmost slot not locked by a
								// reveal; that letter goes back so the player can try a different
								// ending.
								int indexGoBack = mButSolutionFixed.length - 1; // default
																				// value

								for (int i = mButSolutionFixed.length - 1; i >= 0; i--) {
									if (mButSolutionFixed[i] == false) {
										indexGoBack = i;
										break;
									}
								}

								mButSolution[indexGoBack]
										.setVisibility(View.INVISIBLE);

								int nOriginalIndex = mButSolutionOriginalIndex[indexGoBack];
								int nAnimStartIndex = indexGoBack;
								int nAnimStopIndex = nOriginalIndex;
								animateButtons(nAnimStartIndex, nAnimStopIndex,
										true, false);
							}
						}
					});
				}
			};

			mErrorTimer.schedule(task, 100, 300);
		}
	}

	/**
	 * Joins the text of every slot, including " " for spaces and the placeholder. Letters are
	 * upper-cased on insert, so they are compared with the upper-cased solution.
	 */
	private boolean isSolutionCorrect() {
		StringBuilder strBuilder = new StringBuilder();

		for (int i = 0; i < mButSolution.length; i++) {
			strBuilder.append(mButSolution[i].getText());
		}

		return strBuilder.toString().equals(
				mGameData.getSolution().toUpperCase());
	}

	/**
	 * Shows the large image and animates it over 600 ms from the thumbnail's place and size to its
	 * own. The translation starts at the thumbnail's offset, and the scale starts at thumbnail
	 * width divided by large width, e.g. 702 / 1080 ≈ 0.65.
	 */
	private void animateLargeImage() {
		View vSource = mButImg1;

		mLargeImageView.setVisibility(View.VISIBLE);
		mLargeImageView.measure(0, 0);
		int newW = mLargeImageView.getLayoutParams().width;
		int oldW = vSource.getMeasuredWidth();

		int[] oldLoc = new int[2];
		int[] newLoc = new int[2];
		vSource.getLocationOnScreen(oldLoc);
		mLargeImageView.getLocationOnScreen(newLoc);

		int deltaX = newLoc[0] - oldLoc[0];
		int deltaY = newLoc[1] - oldLoc[1];

		final AnimationSet animation = new AnimationSet(true);
		final TranslateAnimation translateAnimation = new TranslateAnimation(
				-deltaX, 0, -deltaY, 0);
		translateAnimation.setDuration(6 * ANIM_DURATION);

		ScaleAnimation scaleAnimation = new ScaleAnimation(
				(float) (1.0 * oldW / newW), 1, (float) (1.0 * oldW / newW), 1);
		scaleAnimation.setDuration(6 * ANIM_DURATION);

		animation.addAnimation(scaleAnimation);
		animation.addAnimation(translateAnimation);

		mLargeImageView.startAnimation(animation);
	}

	/**
	 * Moves a letter visually between a letter button and a slot. The source shrinks to scale 0 in
	 * 100 ms; the destination is made visible and grows from 0 to 1 after a 100 ms offset.
	 * bReverse false means letter row to slot (start is a letter index, stop a slot index); true
	 * means slot to letter row.
	 */
	private void animateButtons(int nStartIndex, int nStopIndex,
			boolean bReverse, boolean bSetFillAfter) {

		View vSource;
		View vDestination;

		if (bReverse == false) {
			vSource = mButLetters[nStartIndex];
			vDestination = mButSolution[nStopIndex];
		} else {
			vSource = mButSolution[nStartIndex];
			vDestination = mButLetters[nStopIndex];
		}

		vSource.clearAnimation();
		vDestination.clearAnimation();
		int[] locSrc = new int[2];
		vSource.getLocationOnScreen(locSrc);

		int[] locDest = new int[2];
		vDestination.getLocationOnScreen(locDest);

		// Both pivots use half the height, which centres the scaling on square buttons.
		int pivotX1 = vSource.getHeight() / 2;
		int pivotY1 = vSource.getHeight() / 2;

		final ScaleAnimation anim1 = new ScaleAnimation(1, 0, 1, 0,
				Animation.ABSOLUTE, pivotX1, Animation.ABSOLUTE, pivotY1);
		anim1.setDuration(ANIM_DURATION);
		anim1.setFillAfter(bSetFillAfter);

		CustomAnimationListener animListener1 = new CustomAnimationListener();
		animListener1.setView(vSource);
		anim1.setAnimationListener(animListener1);

		vSource.startAnimation(anim1);

		int pivotX2 = vDestination.getHeight() / 2;
		int pivotY2 = vDestination.getHeight() / 2;
		vDestination.setVisibility(View.VISIBLE);
		final ScaleAnimation anim2 = new ScaleAnimation(0, 1, 0, 1,
				Animation.ABSOLUTE, pivotX2, Animation.ABSOLUTE, pivotY2);
		anim2.setDuration(ANIM_DURATION);
		anim2.setFillAfter(false);

		CustomAnimationListener animListener2 = new CustomAnimationListener();
		animListener2.setView(vDestination);
		anim2.setAnimationListener(animListener2);
		anim2.setStartOffset(ANIM_DURATION);
		// setAnimation, rather than startAnimation, starts the grow at the destination's next
		// draw, and its start offset places it after the shrink.
		vDestination.setAnimation(anim2);
	}

	/**
	 * Writes the reveal and remove counts onto the two hint buttons. The work is posted to the UI
	 * thread so that it can be called from any thread.
	 */
	void updateAssetsDisplay() {
		runOnUiThread(new Runnable() {
			public void run() {
				
				int nReveals = mGameManager.getAvailableReveals();
				int nRemoves = mGameManager.getAvailableRemoves();
				
				if (mButReveal != null) {
					mButReveal.setText(Integer.toString(nReveals));
				}
				
				if (mButRemove != null) {
					mButRemove.setText(Integer.toString(nRemoves));
				}
			}
		});
	}

	/**
	 * Clears all unlocked slots and restores the letter row, then hides every letter button whose
	 * letter the solution no longer needs. A working copy of the solution loses one character for
	 * each locked slot and each kept button, so duplicates are counted: for "NOON" with no locked
	 * slots, exactly two N and two O buttons stay visible.
	 */
	private void removeLetters() {
		String strSolution = mGameData.getSolution().toUpperCase();

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(strSolution);

		int nCount = mButSolution.length;

		// set all non-fixed buttons invisible
		for (int i = 0; i < nCount; i++) {
			if (mButSolution[i] != null) {
				if (mButSolutionFixed[i] == false) {
					if (mButSolution[i].getVisibility() == View.VISIBLE) {
						mButSolution[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		// Only INVISIBLE buttons are restored, so positions removed with GONE for unused
		// characters stay out of the layout.
		for (int i = 0; i < 14; i++) {
			if (mButLetters[i].getVisibility() == View.INVISIBLE) {
				mButLetters[i].setVisibility(View.VISIBLE);
			}
		}

		// Each locked slot consumes its letter from the working copy, so that letter is not
		// counted again among the buttons.
		for (int i = 0; i < nCount; i++) {
			if (mButSolutionFixed[i] == true) {
				int originalPos = mButSolutionOriginalIndex[i];
				mButLetters[originalPos].setVisibility(View.VISIBLE);
				char c = mButLetters[originalPos].getText().charAt(0);
				int index = strBuilder.toString().indexOf(c);
				strBuilder.delete(index, index + 1);
			}
		}

		// A button whose letter is still in the copy consumes that occurrence and stays visible;
		// every other button is hidden, unless it is GONE.
		for (int i = 0; i < 14; i++) {
			String strText = mButLetters[i].getText();
			int index = strBuilder.toString().indexOf(strText);

			if (index == -1 && mButLetters[i].getVisibility() != View.GONE) {
				mButLetters[i].setVisibility(View.INVISIBLE);
			} else if (index != -1) {
				strBuilder.delete(index, index + 1);
			}
		}
	}

	/**
	 * First sends every unlocked placed letter back to the letter row while counting the positions
	 * still to reveal. It then picks one of those positions at random and reveals it. Example:
	 * with three unrevealed positions and pos 2, the loop skips two of them and reveals the third.
	 */
	private void revealLetter() {
		int nUnrevealedLetters = 0;
		int len = mButSolutionFixed.length;

		String strSolution = mGameData.getSolution();

		for (int i = 0; i < len; i++) {
			if (mButSolutionFixed[i] == false && strSolution.charAt(i) != ' ') {
				nUnrevealedLetters++;

				if (mButSolution[i].getVisibility() == View.VISIBLE) {
					animateButtons(i, mButSolutionOriginalIndex[i], true, true);
					mButSolution[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// Nothing is left to reveal when every letter position is already locked.
		if (nUnrevealedLetters == 0) {
			return;
		}

		Random rn = new Random();
		int pos = Math.abs(rn.nextInt()) % nUnrevealedLetters;

		for (int i = 0; i < len; i++) {
			if (mButSolutionFixed[i] == false && strSolution.charAt(i) != ' ') {
				if (pos == 0) {
					revealSingleLetter(i);
					return;
				} else {
					pos--;
				}
			}
		}
	}

	/**
	 * Finds the first visible letter button showing the solution character at index, moves that
	 * letter into the slot and locks the slot. If no visible button shows the character, button 0
	 * is used as the animation source.
	 */
	private void revealSingleLetter(int index) {
		String strSolution = mGameData.getSolution().toUpperCase();
		char c = strSolution.charAt(index);
		int nAnimStartIndex = 0;

		for (int i = 0; i < 14; i++) {
			String strLetter = String.valueOf(mButLetters[i].getText());

			if (strLetter.contentEquals(String.valueOf(c))
					&& mButLetters[i].getVisibility() == View.VISIBLE) {
				nAnimStartIndex = i;
				break;
			}
		}

		int nAnimStopIndex = index;

		insertSolutionLetterAtIndex(String.valueOf(c), nAnimStartIndex, index);
		mButLetters[nAnimStartIndex].setVisibility(View.INVISIBLE);
		animateButtons(nAnimStartIndex, nAnimStopIndex, false, false);

		mButSolutionFixed[index] = true;

		// A reveal can complete the solution, so the same delayed check as for a letter tap runs.
		if (isSolutionFull()) {
			checkSolutionDelayed();
		}
	}

	private void showFacebookMenu() {

	}

	/**
	 * Fills and shows the congrats dialog, grants the first-time level reward, possibly shows an
	 * ad, and only at the end marks the level completed.
	 */
	private void showSuccessScreen() {
		SoundPlayer.playSound(this, SoundPlayer.sSuccess);
		
		GameManager gm = mGameManager;
		int maxPack = gm.getPackLevelsNumber(mNPackIndex);
		boolean bLastLevelInPack = false;
		mButNextLevel.setText(getString(R.string.next_level));

		TextView dlgMessage = (TextView) mCongratsDialog
				.findViewById(R.id.textView1);

		// The last level of a pack gets the pack-completed message with the one-based pack number.
		// On the last level of the last pack, the next-level button is hidden.
		if (mNLevelIndex + 1 >= maxPack) {
			bLastLevelInPack = true;
			String message = getString(R.string.pack_completed);
			dlgMessage.setText(String.format(message, mNPackIndex + 1));
		} else {
			dlgMessage.setText(R.string.solved_msg);
		}

		if (gm.getPacksNumber() == mNPackIndex + 1 && bLastLevelInPack == true) {
			mButNextLevel.setVisibility(View.GONE);
		} else {
			mButNextLevel.setVisibility(View.VISIBLE);
		}

		CrossAdManager crossAdManager = AppController.getInstance().crossAdManager();

		// The second dialog button has three roles, chosen here. It is a cross-promotion offer at
		// the end of a pack when cross ads are enabled, a rating request when shouldDisplayRating
		// returns 1, or the cross offer again at the very end of the game. Otherwise it is made
		// invisible but still takes up space.
		if (bLastLevelInPack && mAppController.adManager().areCrossAdsEnabled()) {
			AdManager adManager = AppController.getInstance().adManager();
			String msg = AdHelper.getCrossMessage(adManager.getCrossRewardTotalHints(crossAdManager), this);
			mButRateApp.setText(msg);
			mButRateApp.setVisibility(View.VISIBLE);
		} else {
			int displayRating = mAppController.shouldDisplayRating(mNLevelIndex);
			if (displayRating == 1) {
				String text = getString(R.string.rate_this_app);
				mButRateApp.setText(text);
				mButRateApp.setVisibility(View.VISIBLE);
			} else {
				if (gm.getPacksNumber() == mNPackIndex + 1 && bLastLevelInPack == true) {
					AdManager adManager = AppController.getInstance().adManager();
					String msg = AdHelper.getCrossMessage(adManager.getCrossRewardTotalHints(crossAdManager), this);
					mButRateApp.setText(msg);
					mButRateApp.setVisibility(View.VISIBLE);

				} else {
					mButRateApp.setVisibility(View.INVISIBLE);
				}
			}
		}

		mTextViewReceived10.setVisibility(View.GONE);
		
		LinearLayout layoutDancing1 = (LinearLayout) mCongratsDialog.findViewById(R.id.layout_dancing1);
		LinearLayout layoutDancing2 = (LinearLayout) mCongratsDialog.findViewById(R.id.layout_dancing2);

		// Dancing letters are sized so that at least nine tiles plus two tiles of margin fit
		// across the dialog image: a 900 px image with a nine-letter line gives 900 / 11 = 81 px
		// tiles.
		int numLetters = Math.max(mStrLine1.length(), mStrLine2.length());

		if (numLetters < 9) {
			numLetters = 9;
		}

		ImageView iv = (ImageView) mCongratsDialog.findViewById(R.id.imageView1);
		iv.measure(-2, -2);
		int width = iv.getMeasuredWidth();
		int size = width / (numLetters + 2);

		layoutDancing1.removeAllViews();
		layoutDancing2.removeAllViews();

		final Typeface tf = Typeface.create("Arial", Typeface.BOLD);
		float fontSize = -1;

		for (int i = 0; i < mStrLine1.length(); i++) {
			TextView b = new TextView(this);
			final String strText = Character.toString(mStrLine1.charAt(i)).toUpperCase();
			b.setText(strText);

			if (strText.compareTo(" ") == 0) {
				b.setVisibility(View.INVISIBLE);
			} else {
				b.setVisibility(View.VISIBLE);
			}

			if (tf != null) {
				b.setTypeface(tf);
			}

			layoutDancing1.addView(b);
			b.getLayoutParams().width = size;
			b.getLayoutParams().height = size;
			b.setGravity(Gravity.CENTER);
			b.setBackgroundResource(R.drawable.btn_letter_congrats);
			b.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
			params.setMargins(1, 0, 1, 0);

			// The font size is fitted once, on the first tile, to half the tile size using "W",
			// and reused for all tiles of both lines.
			if (fontSize == -1) {
				fontSize = adjustTextSizeSolution(b.getPaint(), size / 2, size / 2, "W");
			}

			b.setTextSize(fontSize);
		}

		for (int i = 0; i < mStrLine2.length(); i++) {
			TextView b = new TextView(this);
			final String strText = Character.toString(mStrLine2.charAt(i)).toUpperCase();
			b.setText(strText);

			if (strText.compareTo(" ") == 0) {
				b.setVisibility(View.INVISIBLE);
			} else {
				b.setVisibility(View.VISIBLE);
			}
			b.setTextSize(fontSize);

			if (tf != null) {
				b.setTypeface(tf);
			}

			layoutDancing2.addView(b);
			b.getLayoutParams().width = size;
			b.getLayoutParams().height = size;
			b.setGravity(Gravity.CENTER);
			b.setBackgroundResource(R.drawable.btn_letter_congrats);
			b.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
			params.setMargins(1, 0, 1, 0);
		}

		if (mLargeImageView != null) {
			mLargeImageView.setVisibility(View.INVISIBLE);
		}

		mCongratsDialog.show();
		
		boolean bAddHint = false;
		
		// The reward check must come before setLevelCompleted at the end of this method; in the
		// other order a first solve would already count as completed and grant nothing. Pack and
		// level numbers in GameData are one-based, hence the -1.
		if (mGameManager.isLevelCompleted(mGameData.getPackNumber()-1, mGameData.getLevelNumber()-1) == false) {
			bAddHint = mGameManager.addLevelReward(mGameData.getLevelNumber());
		}

		if (bAddHint) {
			mTextViewReceived10.setVisibility(View.VISIBLE);
		} else {
			mTextViewReceived10.setVisibility(View.GONE);
		}

		updateAssetsDisplay();

		// bHasJustShownAd makes the next onResume set the base class's ignoreResume flag.
		if (mAppController.adManager().shouldDisplayAdOnGame()) {
			showAd();
			bHasJustShownAd = true;
		} else {
			mAppController.adManager().addNoAdCompletedGame();
		}
		
		mGameManager.setLevelCompleted(mGameData.getPackNumber() - 1,
				mGameData.getLevelNumber() - 1);
	}

	/**
	 * Refreshes the reveal dialog's prices after the store query and refits the price font to the
	 * longest price. The last product button is measured, and the price area is 19 % of its width.
	 */
	private void updatePricesReveal() {
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers b = null;

		int nMaxLetters = 0;

		for (int i = 0; i < 5; i++) {
			String price = mAppController.getBuyOptionCostReveal(i);
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();

			if (price.length() > nMaxLetters) {
				nMaxLetters = price.length();
			}

		}

		b.measure(-2, -2);

		int size = (int) (b.getMeasuredWidth() * 0.19);

		Paint paint = b.getPaint();
		float fontSize = adjustTextSizePrices(paint, nMaxLetters, size, size);

		for (int i = 0; i < 5; i++) {
			ButtonHelpers b1 = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b1.setAmountTextSize(fontSize);
		}

		// Six children means the rewarded-video button was appended after the five products.
		if (layoutBuyCoins.getChildCount() == 6) {
			VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
			vungleBut.setAmountTextSize(fontSize);
		}
	}

	/**
	 * Same as updatePricesReveal, for the remove dialog.
	 */
	private void updatePricesRemove() {
		LinearLayout layoutBuyCoins = (LinearLayout) mBuyRemoveDialog.findViewById(R.id.layoutBuyButtons);
		ButtonHelpers b = null;

		int nMaxLetters = 0;

		for (int i = 0; i < 5; i++) {
			String price = mAppController.getBuyOptionCostRemove(i);
			b = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b.setPrice(price);
			b.updateDisplay();

			if (price.length() > nMaxLetters) {
				nMaxLetters = price.length();
			}

		}

		b.measure(-2, -2);

		int size = (int) (b.getMeasuredWidth() * 0.19);

		Paint paint = b.getPaint();
		float fontSize = adjustTextSizePrices(paint, nMaxLetters, size, size);

		for (int i = 0; i < 5; i++) {
			ButtonHelpers b1 = (ButtonHelpers) layoutBuyCoins.getChildAt(i);
			b1.setAmountTextSize(fontSize);
		}

		if (layoutBuyCoins.getChildCount() == 6) {
			VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
			vungleBut.setAmountTextSize(fontSize);
		}
	}

    /**
     * Builds the reveal buy dialog: five product buttons tagged 0 to 4 for buyReveal, an optional
     * rewarded-video button, and a close button below them. Fonts are fitted once from the first
     * button: prices to 19 % and labels to 55 % of its width, sized for the longest price and
     * label.
     */
    private void initBuyRevealMenu() {
        mBuyRevealDialog = getBuyDialog(R.string.reveal_letter);

        LinearLayout layoutBuyCoins = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layoutBuyButtons);

        ButtonHelpers butList[] = new ButtonHelpers[5];

        int nMaxLettersPrice = 0;
        int nMaxLettersText = 0;

        for (int i = 0; i < 5; i++) {
            butList[i] = (ButtonHelpers) getLayoutInflater()
                    .inflate(R.layout.custom_helper_button, layoutBuyCoins, false);
            String strText = "+"
                    + Integer.toString(mAppController.getBuyOptionNReveal(i))
                    + " " + getString(R.string.hints);
            String strPrice = mAppController.getBuyOptionCostReveal(i);

            butList[i].setProperties(strText, strPrice);
            butList[i].setTag(i);

            if (strPrice.length() > nMaxLettersPrice) {
                nMaxLettersPrice = strPrice.length();
            }

            if (strText.length() > nMaxLettersText) {
                nMaxLettersText = strText.length();
            }

            butList[i].updateDisplay();

            butList[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
                    int index = (Integer) v.getTag();
                    buyReveal(index);
                }
            });

            layoutBuyCoins.addView(butList[i], i);
        }

        butList[0].measure(-2, -2);
        int width = butList[0].getMeasuredWidth();
        int sizePrice = (int) (width * 0.19);
        int sizeText = (int) (width * 0.55);

        Paint paint = butList[0].getPaint();
        float fontSize1 = adjustTextSizePrices(paint, nMaxLettersPrice,
                sizePrice, sizePrice);

        float fontSize2 = adjustTextSizePrices(butList[0].getPaint(),
                nMaxLettersText, sizeText, sizeText);

        for (int i = 0; i < 5; i++) {
            butList[i].setAmountTextSize(fontSize1);
            butList[i].setTextSize(fontSize2);
        }

        // The video button becomes the sixth child of the button layout, which updatePrices and
        // updateVungleButtons detect by the child count.
        if (AppController.getInstance().adManager().shouldDisplayVungle()) {
            AdManager adManager = AppController.getInstance().adManager();
            int neededVideos = adManager.getNeededVideosForReveal();
            addVungleButton(layoutBuyCoins, fontSize1, fontSize2, neededVideos, GameActivity.VUNGLE_FOR_REVEAL_VIDEO);
        }

        mButBuyRevealClose = (ButtonClose) getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false);
        mButBuyRevealClose.setText(getString(R.string.close));
        mButBuyRevealClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
                mBuyRevealDialog.cancel();
            }
        });

        LinearLayout layoutBottom = (LinearLayout) mBuyRevealDialog.findViewById(R.id.layout_big);

        // The close button goes into a different layout, so the button layout holds only the
        // products and the video button.
        layoutBottom.addView(mButBuyRevealClose);
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) mButBuyRevealClose
                .getLayoutParams();
        pp.setMargins(0, 0, 0, 15);
        mButBuyRevealClose.setLayoutParams(pp);

        mBuyRevealDialog.setCancelable(true);

        TextView titleView = (TextView) mBuyRevealDialog.findViewById(R.id.textViewTitle);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Title size is a tenth of the screen width divided by the title length, with 22 as the
        // minimum: a 1080 px screen and a 13-character title give 8, which is raised to 22.
        int fontSize = metrics.widthPixels / 10 / titleView.getText().length();

        if (fontSize < 22) {
            fontSize = 22;
        }

        titleView.setTextSize(fontSize);
    }

    /**
     * Same structure as initBuyRevealMenu, for the remove products, wired to buyRemove.
     */
    private void initBuyRemoveMenu() {
        mBuyRemoveDialog = getBuyDialog(R.string.remove_letters);

        LinearLayout layoutBuyCoins = (LinearLayout) mBuyRemoveDialog.findViewById(R.id.layoutBuyButtons);

        ButtonHelpers butList[] = new ButtonHelpers[5];

        int nMaxLettersPrice = 0;
        int nMaxLettersText = 0;

        for (int i = 0; i < 5; i++) {
            butList[i] = (ButtonHelpers) getLayoutInflater().inflate(R.layout.custom_helper_button, layoutBuyCoins, false);
            final String strText = "+" + Integer.toString(mAppController.getBuyOptionNRemove(i)) + " " + getString(R.string.hints);
            String strPrice = mAppController.getBuyOptionCostRemove(i);
            butList[i].setProperties(strText, strPrice);
            butList[i].setTag(i);

            if (strPrice.length() > nMaxLettersPrice) {
                nMaxLettersPrice = strPrice.length();
            }

            if (strText.length() > nMaxLettersText) {
                nMaxLettersText = strText.length();
            }

            butList[i].updateDisplay();

            butList[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
                    final int index = (Integer) v.getTag();
                    buyRemove(index);
                }
            });

            layoutBuyCoins.addView(butList[i], i);
        }

        butList[0].measure(-2, -2);
        int width = butList[0].getMeasuredWidth();
        int sizePrice = (int) (width * 0.19);
        int sizeText = (int) (width * 0.55);

        Paint paint = butList[0].getPaint();
        float fontSize1 = adjustTextSizePrices(paint, nMaxLettersPrice, sizePrice, sizePrice);

        float fontSize2 = adjustTextSizePrices(butList[0].getPaint(), nMaxLettersText, sizeText, sizeText);

        for (int i = 0; i < 5; i++) {
            butList[i].setAmountTextSize(fontSize1);
            butList[i].setTextSize(fontSize2);
        }

        if (AppController.getInstance().adManager().shouldDisplayVungle()) {
            AdManager adManager = AppController.getInstance().adManager();
            int neededVideos = adManager.getNeededVideosForRemove();
            addVungleButton(layoutBuyCoins, fontSize1, fontSize2, neededVideos, GameActivity.VUNGLE_FOR_REMOVE_VIDEO);
        }

        mButBuyRemoveClose = (ButtonClose) getLayoutInflater().inflate(R.layout.custom_close_button, layoutBuyCoins, false);
        mButBuyRemoveClose.setText(getString(R.string.close));
        mButBuyRemoveClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
                mBuyRemoveDialog.cancel();
            }
        });

        LinearLayout layoutBottom = (LinearLayout) mBuyRemoveDialog.findViewById(R.id.layout_big);

        layoutBottom.addView(mButBuyRemoveClose);
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) mButBuyRemoveClose.getLayoutParams();
        pp.setMargins(0, 0, 0, 15);
        mButBuyRemoveClose.setLayoutParams(pp);

        mBuyRemoveDialog.setCancelable(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        TextView titleView = (TextView) mBuyRemoveDialog.findViewById(R.id.textViewTitle);
        int fontSize = metrics.widthPixels / 10 / titleView.getText().length();

        if (fontSize < 22) {
            fontSize = 22;
        }

        ((TextView) mBuyRemoveDialog.findViewById(R.id.textViewTitle)).setTextSize(fontSize);
    }

    /**
     * Creates an untitled buy dialog. When video rewards are offered, the taller background image
     * is used to make room for the extra button.
     */
    private Dialog getBuyDialog(int titleStringId) {
        Dialog dialog = new Dialog(GameActivity.this, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_buy_coins);
        if (AppController.getInstance().adManager().shouldDisplayVungle()) {
            ImageView bgImageView = (ImageView) dialog.findViewById(R.id.imageView1);
            bgImageView.setImageResource(R.drawable.coins_background_long);
        }
        ((TextView) dialog.findViewById(R.id.textViewTitle)).setTypeface(AppController.getFont());
        ((TextView) dialog.findViewById(R.id.textViewTitle)).setText(titleStringId);
        ((TextView) dialog.findViewById(R.id.textViewBuySubtitle)).setTypeface(AppController.getFont());
        return dialog;
    }

	/**
	 * Appends the rewarded-video button to a buy dialog, labelled +1 hint and priced as the number
	 * of videos still needed, e.g. "3x". The click reads the count again so the message matches
	 * current progress. Only a confirmed dialog sets vungleVideoType and plays a video.
	 */
	private void addVungleButton(LinearLayout parentlayout, float fontSize1, float fontSize2, int neededVideos, final int videoType) {
		VungleButton vungleButton = (VungleButton) (getLayoutInflater().inflate(R.layout.custom_vungle_button, parentlayout, false));
		String text = "+1 " + getString(R.string.hint);
		String price = Integer.toString(neededVideos) + "x";
		vungleButton.setProperties(text, price);
		vungleButton.setTag(-1);
		vungleButton.updateDisplay();
		vungleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				AdManager adManager = AppController.getInstance().adManager();
				int neededVideos;
				if (videoType == GameActivity.VUNGLE_FOR_REMOVE_VIDEO) {
					neededVideos = adManager.getNeededVideosForRemove();
				} else {
					neededVideos = adManager.getNeededVideosForReveal();
				}


				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
				String message = "";
				// A single video uses its own message; a larger count is formatted into the second
				// message.
				if (neededVideos == 1) {
					message = getString(R.string.videoad_ask_watch1);
				} else {
					String str1 = getString(R.string.videoad_ask_watch2);
					message = String.format(str1, neededVideos);
				}
				alertBuilder.setTitle(message);

				// ok watch video
				alertBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								vungleVideoType = videoType;
								playVideo();
							}
						});

				// cancel video
				alertBuilder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				// show dialog
				alertBuilder.create().show();
			}
		});
		vungleButton.setAmountTextSize(fontSize1);
		vungleButton.setTextSize(fontSize2);
		parentlayout.addView(vungleButton);
	}

	/**
	 * The video count is refreshed before showing, because watching videos changes it between
	 * openings.
	 */
	private void showBuyReveal() {
		updateVungleButtons();
		mBuyRevealDialog.show();
	}

	private void showBuyRemove() {
		updateVungleButtons();
		mBuyRemoveDialog.show();
	}

    /**
     * Closes the dialog and maps the tapped product index to its SKU and request code;
     * onEventMainThread sets the amount credited for each SKU.
     */
    private void buyReveal(int index) {
        mBuyRevealDialog.cancel();

        switch (index) {
            case 0:
                buyStuff("hints_reveal_6", nRequestReveal6);
                break;
            case 1:
                buyStuff("hints_reveal_18", nRequestReveal18);
                break;
            case 2:
                buyStuff("hints_reveal_40", nRequestReveal40);
                break;
            case 3:
                buyStuff("hints_reveal_100", nRequestReveal100);
                break;
            case 4:
                buyStuff("hints_reveal_300", nRequestReveal300);
                break;
            default:
                Log.e("*******", "invalid purchase option");
        }
    }

    private void buyRemove(int index) {
        mBuyRemoveDialog.cancel();

        switch (index) {
            case 0:
                buyStuff("hints_remove_4", nRequestRemove4);
                break;
            case 1:
                buyStuff("hints_remove_12", nRequestRemove12);
                break;
            case 2:
                buyStuff("hints_remove_30", nRequestRemove30);
                break;
            case 3:
                buyStuff("hints_remove_80", nRequestRemove80);
                break;
            case 4:
                buyStuff("hints_remove_200", nRequestRemove200);
                break;
            default:
                Log.e("*******", "invalid purchase option");
        }
    }

	/**
	 * Shares the level picture as a JPEG through the system chooser. It needs write access to
	 * external storage to place the picture in the media store; without it, the method only
	 * requests the permission and returns without sharing.
	 */
	private void share() {
		ignoreResume = true;
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		String strPic = "@drawable/" + mGameData.getPicName();
		int id = getResources().getIdentifier(strPic, "id", getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		shareIntent.setType("image/jpg");
		if (hasExternalStoragePermission()) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(bitmap));
			startActivity(Intent.createChooser(shareIntent, "Share via..."));
			ignoreResume = true;
		} else {
			// request permission
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			return;
		}
	}

	private boolean hasExternalStoragePermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return permissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Inserts the bitmap into the media store's images and returns the location string it reports,
	 * parsed as a Uri.
	 */
	public Uri getImageUri(Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Counts are loaded on every start and saved on every stop, so purchases and rewards made
		// while the screen is visible are kept when it leaves.
		mGameManager.loadUserAssets();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGameManager.saveUserAssets();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mInactivityTimer.cancel();

		if (mServiceConn != null) {
			// mServiceConn is assigned when the activity is constructed, so the unbind always
			// runs.
			unbindService(mServiceConn);
		}
	}

	// Adjusts text size so text fits within given area
	public static Paint adjustTextSize(Paint paint, int numCharacters,
			int widthPixels, int heightPixels) {
		// Fits numCharacters average-width characters into widthPixels in two passes. The paint
		// size is scaled by widthPixels divided by the measured width, the text is measured again
		// at the new size, and the size is scaled once more and increased by 3. Example: at size
		// 20, ten O's measure 200 px, so five characters take 100 px; to fill 150 px the first
		// pass sets 30. heightPixels is not used, and the given paint is changed and returned.
		int mSize;

		float width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters
				/ MEASURE_SAMPLE_TEXT.length();

		mSize = (int) (widthPixels / width * paint.getTextSize());
		paint.setTextSize(mSize);

		width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters
				/ MEASURE_SAMPLE_TEXT.length();

		mSize = ((int) (widthPixels / width * paint.getTextSize())) + 3;
		paint.setTextSize(mSize);

		return paint;
	}

	// Adjusts text size so text fits within given area
	public float adjustTextSizePrices(Paint paint, int numCharacters,
			int widthPixels, int heightPixels) {
		// Same fit as adjustTextSize, except the paint keeps its first-pass size. The final pixel
		// size is divided by scaledDensity, giving the sp value that TextView.setTextSize(float)
		// expects.
		int mSize;

		float width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters
				/ MEASURE_SAMPLE_TEXT.length();

		mSize = (int) (widthPixels / width * paint.getTextSize());
		paint.setTextSize(mSize);

		width = paint.measureText(MEASURE_SAMPLE_TEXT) * numCharacters
				/ MEASURE_SAMPLE_TEXT.length();

		mSize = ((int) (widthPixels / width * paint.getTextSize())) + 3;

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		return mSize / dMetrics.scaledDensity;
	}

	// Adjusts text size so text fits within given area
	public float adjustTextSizeSolution(Paint paint, int widthPixels,
			int heightPixels, String letter) {

		// Fits one glyph into a box in two passes. The paint is first sized so that "W" fits both
		// widthPixels and heightPixels. The given letter's bounds at that size then set the final
		// size, converted from pixels to sp. Only the first character of letter is measured, and
		// the given paint keeps its first-pass size.
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

		Rect bounds = new Rect();
		paint.getTextBounds("W", 0, 1, bounds);
		float width = bounds.width();
		float height = bounds.height();

		float newSizeW = (int) (widthPixels / width * paint.getTextSize());
		float newSizeH = (int) (heightPixels / height * paint.getTextSize());
		paint.setTextSize(Math.min(newSizeH, newSizeW));

		paint.getTextBounds(letter, 0, 1, bounds);
		width = bounds.width();
		height = bounds.height();

		newSizeW = (int) (widthPixels / width * paint.getTextSize());
		newSizeH = (int) (heightPixels / height * paint.getTextSize());
		float newSize = Math.min(newSizeW, newSizeH);

		return newSize / dMetrics.scaledDensity;
	}

	/**
	 * Sets every size that depends on the screen: header, level badge, picture, category bar,
	 * flag, the four top buttons, letter row, slots, backgrounds and fonts. It reads mStrLine1,
	 * mStrLine2 and the slot views, so it must run after loadGame.
	 */
	private void resizeUIElements() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Drawable d = getResources().getDrawable(R.drawable.background_top);
		int oldH = d.getIntrinsicHeight();

		// The header is stretched to a tenth of the screen height only when its drawable is
		// shorter than that.
		if (oldH < metrics.heightPixels / 10) {
			RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.linearLayoutSelectLevelTop);
			layoutTitle.getLayoutParams().height = metrics.heightPixels / 10;
		}

		mTextTitle.getLayoutParams().height = (int) (0.135 * metrics.heightPixels);

		// The level badge is 13.5 % of the screen height tall and keeps its drawable's aspect
		// ratio.
		float aspectRatio = (float) (1.0
				* getResources().getDrawable(R.drawable.level_badge).getIntrinsicWidth() / getResources().getDrawable(R.drawable.level_badge).getIntrinsicHeight());

		mTextTitle.getLayoutParams().width = (int) (mTextTitle.getLayoutParams().height * aspectRatio);

		// The picture is a square at 65 % of the screen width. The category bar is 1.37 times as
		// wide, its height follows from its width, and the wrapper leaves room for it below the
		// picture. Example: a 1080 px width gives a 702 px picture and a 962 × 143 px bar.
		int width = (int) (metrics.widthPixels * 0.65);

		int background_category_width = (int) (1.3703703703703705 * width);
		int background_category_height = (int) (0.14954954954954955 * background_category_width);

		mButImg1.getLayoutParams().width = width;
		mButImg1.getLayoutParams().height = width;

		findViewById(R.id.image_but1_wrapper).setPadding(0, 0, 0, (int) (background_category_height * 0.65));

		if (GlobalDefines.shouldDisplayCategory(this)) {
			mTextViewCategory.getLayoutParams().width = background_category_width;
			mTextViewCategory.getLayoutParams().height = background_category_height;
			mTextViewCategory.setPadding(0, 0, 0, (int) (background_category_height * 0.11));
			mTextViewCategory.setTypeface(AppController.getFont());
			float catViewfontSize = adjustTextSizeSolution(mTextViewCategory.getPaint(), background_category_width / 2, background_category_height / 3,
					(String) mTextViewCategory.getText());
			mTextViewCategory.setTextSize(catViewfontSize);
		} else {
			mTextViewCategory.setVisibility(View.INVISIBLE);
		}

		int flagW = width / 8;
		int flagH = (int) (0.66625 * flagW);
		mImageViewFlag.getLayoutParams().width = flagW;
		mImageViewFlag.getLayoutParams().height = flagH;

		int upperButtonsWidth = (int) (0.12 * metrics.widthPixels);
		// The top buttons are 12 % of the screen width with an 80:114 width-to-height ratio: 1080
		// px gives 129 × 183 px. The reveal and remove counts sit 62 % of the way down their
		// image.
		int upperButtonsHeight = (int) (upperButtonsWidth * 114 / 80.0);

		mButFacebook.setTypeface(AppController.getFontHelvetica());
		mButTwitter.setTypeface(AppController.getFontHelvetica());

		float bufFbFontSize = adjustTextSizeSolution(mButFacebook.getPaint(), (int) (upperButtonsWidth * 0.5), (int) (upperButtonsHeight * 0.5), "f");

		mButFacebook.getLayoutParams().width = upperButtonsWidth;
		mButFacebook.getLayoutParams().height = upperButtonsHeight;
		mButFacebook.setTextSize(bufFbFontSize);

		mButTwitter.getLayoutParams().width = upperButtonsWidth;
		mButTwitter.getLayoutParams().height = upperButtonsHeight;
		mButTwitter.setTextSize(bufFbFontSize);

		int paddingTop = (int) (upperButtonsHeight * 0.62);
		ImageView removeImageView = (ImageView) findViewById(R.id.imageView_but_remove);
		removeImageView.getLayoutParams().width = upperButtonsWidth;
		removeImageView.getLayoutParams().height = upperButtonsHeight;
		mButRemove.setPadding(0, paddingTop, 0, 0);

		ImageView revealImageView = (ImageView) findViewById(R.id.imageView_but_reveal);
		revealImageView.getLayoutParams().width = upperButtonsWidth;
		revealImageView.getLayoutParams().height = upperButtonsHeight;
		mButReveal.setPadding(0, paddingTop, 0, 0);

		// Letter buttons are squares one eighth of the screen width, and the solution area is two
		// rows of them plus 10 px: 135 px and 280 px on a 1080 px screen.
		width = metrics.widthPixels / 8;

		for (int i = 0; i < mButLetters.length; i++) {
			mButLetters[i].getLayoutParams().width = width;
			mButLetters[i].getLayoutParams().height = width;
		}

		int solutionHeight = width * 2 + 10;
		mSolutionContainer.getLayoutParams().height = solutionHeight;

		int nCount = Math.max(mStrLine1.length(), mStrLine2.length());

		if (nCount < 9) {
			nCount = 9;
		}

		// Slots are sized so that at least nine plus two fit across: 1080 / 11 = 98 px, and a
		// space position gets half width, 49 px. The slot font fits "W" into 60 % of a slot.
		int solSize = metrics.widthPixels / (nCount + 2);

		float fontSizeSol = adjustTextSizeSolution(mButSolution[0].getPaint(), (int) (solSize * 0.6), (int) (solSize * 0.6), "W");

		// Slots and backgrounds are built one per character. So background i in line one matches
		// slot i, and background i in line two matches slot i + line-one length + 1, skipping the
		// placeholder.
		int solutionEnd = mLayoutSolutionBackground1.getChildCount();

		for (int i = 0; i < mLayoutSolutionBackground1.getChildCount(); i++) {

			int w;

			if (mLayoutSolutionBackground1.getChildAt(i).getVisibility() == View.INVISIBLE) {
				w = solSize / 2;
			} else {
				w = solSize;
			}

			mButSolution[i].getLayoutParams().width = w;
			mButSolution[i].getLayoutParams().height = solSize;
			mButSolution[i].setTextSize(fontSizeSol);
		}

		for (int i = 0; i < mLayoutSolutionBackground2.getChildCount(); i++) {
			int w;

			if (mLayoutSolutionBackground2.getChildAt(i).getVisibility() == View.INVISIBLE) {
				w = solSize / 2;
			} else {
				w = solSize;
			}

			mButSolution[i + solutionEnd + 1].getLayoutParams().width = w;
			mButSolution[i + solutionEnd + 1].getLayoutParams().height = solSize;
			mButSolution[i + solutionEnd + 1].setTextSize(fontSizeSol);
		}

		for (int i = 0; i < mLayoutSolutionBackground1.getChildCount(); i++) {

			int w;

			if (mLayoutSolutionBackground1.getChildAt(i).getVisibility() == View.INVISIBLE) {
				w = solSize / 2;
			} else {
				w = solSize;
			}

			mLayoutSolutionBackground1.getChildAt(i).getLayoutParams().width = w;
			mLayoutSolutionBackground1.getChildAt(i).getLayoutParams().height = solSize;
		}

		for (int i = 0; i < mLayoutSolutionBackground2.getChildCount(); i++) {
			int w;

			if (mLayoutSolutionBackground2.getChildAt(i).getVisibility() == View.INVISIBLE) {
				w = solSize / 2;
			} else {
				w = solSize;
			}

			mLayoutSolutionBackground2.getChildAt(i).getLayoutParams().width = w;
			mLayoutSolutionBackground2.getChildAt(i).getLayoutParams().height = solSize;
		}

		// set text size for the title of level

		float titleFontSize = adjustTextSizeSolution(mTextTitle.getPaint(), metrics.heightPixels / 22, metrics.heightPixels / 22,
				(String) mTextTitle.getText());

		// Level numbers with three or more digits use 70 % of the fitted size so they stay inside
		// the badge.
		if (mTextTitle.getText().length() > 2) {
			mTextTitle.setTextSize((float) (titleFontSize * 0.7));
		}else{
			mTextTitle.setTextSize(titleFontSize);
		}

		float fontSize = Utils.getTitleTextSize(this);

		for (int i = 0; i < mButLetters.length; i++) {
			mButLetters[i].setTextSize(fontSize);
		}
		
		// Dialog button font is a fiftieth of the screen width, with 18 as the minimum.
		float fontSize1 = metrics.widthPixels / 50;
		
		if (fontSize1 < 18) {
			fontSize1 = 18;
		}

		float fontSizeRevealRemove = adjustTextSizeSolution(mButRemove.getPaint(), (int) (upperButtonsHeight * 0.2),
				(int) (upperButtonsHeight * 0.2), "6");
		mButNextLevel.setTextSize(fontSize1);

		mButRateApp.setTextSize(fontSize1);

		mButBuyRevealClose.setTextSize((int) fontSize1);
		mButBuyRemoveClose.setTextSize((int) fontSize1);

		mButRemove.setTextSize(fontSizeRevealRemove);

		mButReveal.setTextSize(fontSizeRevealRemove);
	}

	/**
	 * Builds the congrats dialog once per activity; showSuccessScreen fills it for each solved
	 * level. It cannot be dismissed with back, so the player leaves through the next-level button
	 * or the second button.
	 */
	private void initCongratsDialog() {
		mCongratsDialog = new Dialog(GameActivity.this, R.style.CustomDialog);
		mCongratsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCongratsDialog.setContentView(R.layout.dialog_congrats);

		((TextView) mCongratsDialog.findViewById(R.id.textView1))
				.setTypeface(AppController.getFont());
		((TextView) mCongratsDialog.findViewById(R.id.textViewTitle))
				.setTypeface(AppController.getFont());

		// The reward line is shown by showSuccessScreen only when a first-time reward was granted.
		mTextViewReceived10 = (TextView) mCongratsDialog.findViewById(R.id.textView2);
		mTextViewReceived10.setTypeface(AppController.getFont());
		String strAndReceived = "+1 " + getString(R.string.hint);
		mTextViewReceived10.setText(strAndReceived);

		LinearLayout layoutNetxLevel = (LinearLayout) mCongratsDialog
				.findViewById(R.id.layoutButton);

		mButRateApp = (ButtonYellowBuy) getLayoutInflater().inflate(
				R.layout.custom_buy_button, layoutNetxLevel, false);

		mButRateApp.setText(getString(R.string.rate_this_app));
		mButRateApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String text = getString(R.string.latest_word_game);
				String textOtherApps = getString(R.string.other_apps);

				// The button's text decides its action. Cross-promotion text opens the promoted
				// app, pays the hint reward only when the text contains "(+", marks the link
				// visited and closes this activity. The other-apps text just loads the next level.
				// Any other text is the rating request, which skips the next ad, records the
				// rating, loads the next level and opens the rating page.
				if (mButRateApp.getText().contains(text)) {
					AdManager adManager = AppController.getInstance().adManager();
					CrossAdManager crossManager = AppController.getInstance().crossAdManager();
					int hints = adManager.getCrossRewardTotalHints(crossManager);

					if (mButRateApp.getText().contains("(+")) {
						AdHelper.giveReward(hints);
						updateAssetsDisplay();
					}

					mCongratsDialog.cancel();
					String URL = crossManager.getCrossURL();
					AdHelper.downloadCrossAp(URL, GameActivity.this);
					crossManager.markAsVisited(URL);

					if (hints > 0) {
						crossManager.markAsRewarded();
					}

					finish();
				} else if (textOtherApps.compareTo(mButRateApp.getText()) == 0) {
					mCongratsDialog.cancel();
					loadNextLevel();
				} else {
					SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
					// produce the same event as click next level
					AppController.getInstance().adManager().setSkipAd(true);
					
					mCongratsDialog.cancel();
					mAppController.saveUserRatedApp();
					loadNextLevel();

					Intent intent = new Intent("android.intent.action.VIEW");
					String ratingURL = AppController.getInstance().adManager().getRatingRedirect();
					intent.setData(Uri.parse(ratingURL));
					startActivity(intent);
				}
			}
		});
		mButRateApp.setVisibility(View.INVISIBLE);
		layoutNetxLevel.addView(mButRateApp);

		mButNextLevel = (ButtonYellowBuy) getLayoutInflater().inflate(
				R.layout.custom_buy_button, layoutNetxLevel, false);
		mButNextLevel.setText(getString(R.string.next_level));
		mButNextLevel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoundPlayer.playSound(GameActivity.this, SoundPlayer.sTap);
				GameManager gm = mGameManager;
				int maxPack = gm.getPackLevelsNumber(mNPackIndex);
				mCongratsDialog.cancel();

				// On the last level of the last pack there is no next level, so the activity
				// closes.
				if (mNLevelIndex + 1 >= maxPack
						&& gm.getPacksNumber() == mNPackIndex + 1) {
					finish();
				} else {
					loadNextLevel();
				}
			}
		});
		layoutNetxLevel.addView(mButNextLevel);

		mCongratsDialog.setCancelable(false);
	}

	/**
	 * Advances to the next level, or to the first level of the next pack; on the last level of the
	 * last pack it returns without changing anything. New slot arrays are created for the new
	 * solution length, and all letter buttons are made visible, before loadGame and
	 * resizeUIElements rebuild the view.
	 */
	private void loadNextLevel() {
		GameManager gm = mGameManager;
		int maxPack = gm.getPackLevelsNumber(mNPackIndex);

		if (mNLevelIndex + 1 >= maxPack) {
			// packs completed
			if (mNPackIndex + 1 >= gm.getPacksNumber()) {
				return;
			}

			mNPackIndex++;
			mNLevelIndex = 0;
		} else {
			mNLevelIndex++;
		}

		mGameData = gm.getGameData(mNPackIndex, mNLevelIndex);

		int len = mGameData.getSolutionLength();
		mButSolution = new ButtonSolution[len];
		mButSolutionOriginalIndex = new int[len];
		mButSolutionFixed = new boolean[len];

		for (int i = 0; i < len; i++) {
			mButSolutionFixed[i] = false;
		}

		for (int i = 0; i < 14; i++) {
			mButLetters[i].setVisibility(View.VISIBLE);
		}

		loadGame();
		resizeUIElements();
	}

	/**
	 * Decodes the level picture to at most the screen width and sizes the large view as a square
	 * of that width; with bShow it also plays the zoom from the thumbnail. Nothing changes when
	 * decoding returns null.
	 */
	private void displayLargeImage(boolean bShow) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int size = metrics.widthPixels;

		String strPic = "@drawable/" + mGameData.getPicName();
		int id = getResources().getIdentifier(strPic, "id", getPackageName());
		Bitmap imageSrc = decodeFile(id, size);

		if (imageSrc != null) {
			mLargeImageView.setImageBitmap(imageSrc);
			mLargeImageView.getLayoutParams().height = size;
			mLargeImageView.getLayoutParams().width = size;

			if (bShow) {
				animateLargeImage();
			}
		}
	}

	/**
	 * Reads only the picture's bounds first, then decodes with a power-of-two sample size chosen
	 * by rounding the number of halvings. Example: a 2000 px picture with a 1080 px limit gives
	 * log(0.54)/log(0.5) ≈ 0.89, rounded to 1, so scale 2 and a 1000 px result; a 1500 px picture
	 * rounds to 0 and decodes at full size.
	 */
	private Bitmap decodeFile(int id, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), id, options);

		int scale = 1;

		if (options.outHeight > maxSize || options.outWidth > maxSize) {
			scale = (int) Math.pow(
					2,
					(int) Math.round(Math.log(maxSize
							/ (double) Math.max(options.outHeight,
									options.outWidth))
							/ Math.log(0.5)));
		}

		BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		scaledOptions.inSampleSize = scale;

		Bitmap imageViewBitmap = BitmapFactory.decodeResource(getResources(),
				id, scaledOptions);

		return imageViewBitmap;
	}

    /**
     * Hands the purchase flow to the shared purchase helper, along with this activity and the
     * request code that onActivityResult checks.
     */
    private void buyStuff(String strSKU, int nRequestCode) {
        AppController.getInstance().getPurchaseHelper().buyStuff(strSKU, nRequestCode, this);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the ten purchase request codes are handled. The helper gets the result first, and
        // super is called only when the helper exists and declines it.
        if (requestCode == nRequestRemove4
                || requestCode == nRequestRemove12
                || requestCode == nRequestRemove30
                || requestCode == nRequestRemove80
                || requestCode == nRequestRemove200
                || requestCode == nRequestReveal6
                || requestCode == nRequestReveal18
                || requestCode == nRequestReveal40
                || requestCode == nRequestReveal100
                || requestCode == nRequestReveal300) {
            if (AppController.getInstance().getPurchaseHelper() != null
                    && !AppController.getInstance().getPurchaseHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
	}

    /**
     * Called by the event bus on the main thread when a purchase finishes. It maps the SKU to its
     * reveal or remove count, credits it, shows the purchased message with that count and turns
     * ads off globally. It then removes the sticky copy so the next sticky registration in
     * onResume does not credit it again. An unknown SKU credits zero of each.
     */
    public void onEventMainThread(final PurchaseFinishedEvent event) {
        int nReveals = 0;
        int nRemoves = 0;

        String strMsg = getString(R.string.purchased);
        String sku = event.getSku();
        if (sku.compareTo("hints_reveal_6") == 0) {
            nReveals = 6;
        } else if (sku.compareTo("hints_reveal_18") == 0) {
            nReveals = 18;
        } else if (sku.compareTo("hints_reveal_40") == 0) {
            nReveals = 40;
        } else if (sku.compareTo("hints_reveal_100") == 0) {
            nReveals = 100;
        } else if (sku.compareTo("hints_reveal_300") == 0) {
            nReveals = 300;
        } else if (sku.compareTo("hints_remove_4") == 0) {
            nRemoves = 4;
        } else if (sku.compareTo("hints_remove_12") == 0) {
            nRemoves = 12;
        } else if (sku.compareTo("hints_remove_30") == 0) {
            nRemoves = 30;
        } else if (sku.compareTo("hints_remove_80") == 0) {
            nRemoves = 80;
        } else if (sku.compareTo("hints_remove_200") == 0) {
            nRemoves = 200;
        } else {
            Log.e("*****", "invalid option in consumefinished");
        }
        mGameManager.addReveals(nReveals);
        mGameManager.addRemoves(nRemoves);
        updateAssetsDisplay();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.congratulations);
        // Only one of the two counts is non-zero, so the larger one is the purchased amount.
        alertBuilder.setMessage(String.format(strMsg, Math.max(nRemoves, nReveals)));
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.create().show();
        mAppController.adManager().disableAdsGlobally();
        PurchaseFinishedEvent stickyEvent = AppController.eventBus().getStickyEvent(PurchaseFinishedEvent.class);

        if (stickyEvent != null) {
            AppController.eventBus().removeStickyEvent(stickyEvent);
        }
    }

	/**
	 * Queries the store on a worker thread for the five reveal products (billing API version 3,
	 * in-app type) and records each returned price through AppController. On response code 0, the
	 * dialog prices are refreshed on the UI thread. A RemoteException ends the query, and the
	 * dialog keeps its current prices.
	 */
	private void requestAvailablePurchasesReveal() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("hints_reveal_6");
				skuList.add("hints_reveal_18");
				skuList.add("hints_reveal_40");
				skuList.add("hints_reveal_100");
				skuList.add("hints_reveal_300");

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails;

				try {
					skuDetails = mService.getSkuDetails(3, getPackageName(),
							"inapp", querySkus);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					return;
				}

				int response = skuDetails.getInt("RESPONSE_CODE");

				if (response == 0) {
					ArrayList<String> responseList = skuDetails
							.getStringArrayList("DETAILS_LIST");

					// A detail entry that fails to parse is skipped, and the remaining prices are
					// still recorded.
					for (String thisResponse : responseList) {
						try {
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");

							mAppController.setInAppPurchasePriceReveal(sku,
									price);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							updatePricesReveal();

						}

					});
				}
			}

		});

		thread.start();

	}

	/**
	 * Same query for the five remove products, refreshing the remove dialog.
	 */
	private void requestAvailablePurchasesRemove() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("hints_remove_4");
				skuList.add("hints_remove_12");
				skuList.add("hints_remove_30");
				skuList.add("hints_remove_80");
				skuList.add("hints_remove_200");

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails;

				try {
					skuDetails = mService.getSkuDetails(3, getPackageName(),
							"inapp", querySkus);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					return;
				}

				int response = skuDetails.getInt("RESPONSE_CODE");

				if (response == 0) {
					ArrayList<String> responseList = skuDetails
							.getStringArrayList("DETAILS_LIST");

					for (String thisResponse : responseList) {
						try {
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");

							mAppController.setInAppPurchasePriceRemove(sku,
									price);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updatePricesRemove();

						}

					});
				}
			}

		});

		thread.start();

	}

	// Workaround to bug where sometimes response codes come as Long instead of
	// Integer
	int getResponseCodeFromBundle(Bundle bundle) {
		// Reads the billing response code whether it is stored as an Integer or a Long. A missing
		// code is treated as 0 (OK), and any other type throws.
		Object value = bundle.get("RESPONSE_CODE");

		if (value == null) {
			Log.d("---",
					"Bundle with null response code, assuming OK (known issue)");
			return 0;
		} else if (value instanceof Integer)
			return ((Integer) value).intValue();
		else if (value instanceof Long)
			return (int) ((Long) value).longValue();
		else {
			Log.e("---", "Unexpected type for bundle response code.");
			Log.e("----", value.getClass().getName());
			throw new RuntimeException(
					"Unexpected type for bundle response code: "
							+ value.getClass().getName());
		}
	}

	// Returns a human-readable description of a billing response code
	public static String getResponseDesc(int code) {
		// Service codes 0 to 8 index iab_msgs directly. Codes at or below -1000 index
		// iabhelper_msgs at -1000 minus the code, so -1003 gives index 3, "-1003:Purchase
		// signature verification failed". Anything outside both tables becomes the code followed
		// by ":Unknown" or ":Unknown IAB Helper Error".
		String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/"
				+ "3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/"
				+ "8:Item not owned").split("/");
		String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/"
				+ "-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/"
				+ "-1004:Send intent failed/"
				+ "-1005:User cancelled/"
				+ "-1006:Unknown purchase response/"
				+ "-1007:Missing token/" + "-1008:Unknown error").split("/");

		if (code <= IABHELPER_ERROR_BASE) {
			int index = IABHELPER_ERROR_BASE - code;
			if (index >= 0 && index < iabhelper_msgs.length)
				return iabhelper_msgs[index];
			else
				return String.valueOf(code) + ":Unknown IAB Helper Error";
		} else if (code < 0 || code >= iab_msgs.length)
			return String.valueOf(code) + ":Unknown";
		else
			return iab_msgs[code];
	}

	/**
	 * Splits the solution into two display lines at a word break near the middle; solutions of up
	 * to nine characters, or without spaces, stay on one line. Words go into line one while the
	 * next word would still end before the middle. The first word that would not is added only if
	 * that brings the two line lengths closer. The space at the split belongs to neither line.
	 */
	public void splitSolution(String strSolution) {
		int nSolutionLetters = strSolution.length();

		mStrLine1 = "";
		mStrLine2 = "";

		if (nSolutionLetters <= 9) {
			mStrLine1 = strSolution;
			mStrLine2 = "";
		} else {
			if (strSolution.contains(" ")) {
				String words[] = strSolution.split(" ");
				int nCenterIndex = nSolutionLetters / 2;
				int nWords = words.length;
				int i;

				for (i = 0; i < nWords - 1; i++) {
					mStrLine1 = mStrLine1.concat(words[i]);

					// Example: "BIG RED HOUSE" has 13 characters and a middle of 6. "BIG" plus
					// "RED" reaches 6, which is not below 6. Taking "RED" gives 6 against 7
					// (difference 1) instead of 3 against 10 (difference 7), so line one becomes
					// "BIG RED" and line two "HOUSE".
					if (mStrLine1.length() + words[i + 1].length() < nCenterIndex) {
						mStrLine1 = mStrLine1.concat(" ");
					} else {
						int size1 = mStrLine1.length() + words[i + 1].length();
						int size2 = nSolutionLetters - size1;

						int delta1 = Math.abs(size1 - size2);

						size1 = mStrLine1.length();
						size2 = nSolutionLetters - size1;

						int delta2 = Math.abs(size1 - size2);

						if (delta1 < delta2) {
							mStrLine1 = mStrLine1.concat(" ");
							mStrLine1 = mStrLine1.concat(words[i + 1]);
							i++;
						}

						break;
					}
				}

				// i points at the last word placed in line one, so the next word starts line two.
				i++;

				for (; i < nWords; i++) {
					mStrLine2 = mStrLine2.concat(words[i]);
					mStrLine2 = mStrLine2.concat(" ");
				}

				mStrLine1 = mStrLine1.trim();
				mStrLine2 = mStrLine2.trim();
			} else {
				mStrLine1 = strSolution;
				mStrLine2 = "";
			}
		}
	}

	/**
	 * Maps a category key, ignoring case, to its localised string; unknown keys give an empty
	 * string.
	 */
	public String getTranslatedCategory(String strCategory) {

		String category = "";

		if (strCategory.equalsIgnoreCase("brand")) {
			category = getString(R.string.brand);
		} else if (strCategory.equalsIgnoreCase("character")) {
			category = getString(R.string.character);
		} else if (strCategory.equalsIgnoreCase("city")) {
			category = getString(R.string.city);
		} else if (strCategory.equalsIgnoreCase("country")) {
			category = getString(R.string.country);
		} else if (strCategory.equalsIgnoreCase("celebrity")) {
			category = getString(R.string.celebrity);
		} else if (strCategory.equalsIgnoreCase("movie")) {
			category = getString(R.string.movie);
		} else if (strCategory.equalsIgnoreCase("movie_")) {
			category = getString(R.string.movie_);
		} else if (strCategory.equalsIgnoreCase("music")) {
			category = getString(R.string.music);
		} else if (strCategory.equalsIgnoreCase("sport")) {
			category = getString(R.string.sport);
		} else if (strCategory.equalsIgnoreCase("technology")) {
			category = getString(R.string.technology);
		} else if (strCategory.equalsIgnoreCase("toy")) {
			category = getString(R.string.toy);
		} else if (strCategory.equalsIgnoreCase("tv")) {
			category = getString(R.string.tv);
		} else if (strCategory.equalsIgnoreCase("game")) {
			category = getString(R.string.game);
		}

		return category;
	}

	/**
	 * Picks a flag drawable from the device language; any other language gives -1, and onCreate
	 * then sets no flag.
	 */
	public int getFlagResId() {
		int result = -1;

		Locale loc = Locale.getDefault();
		final String code = loc.getLanguage();

		if (code.compareToIgnoreCase("es") == 0) {
			result = R.drawable.flag_es;
		} else if (code.compareToIgnoreCase("ru") == 0) {
			result = R.drawable.flag_ru;
		} else if (code.compareToIgnoreCase("de") == 0) {
			result = R.drawable.flag_de;
		} else if (code.compareToIgnoreCase("it") == 0) {
			result = R.drawable.flag_it;
		} else if (code.compareToIgnoreCase("nl") == 0) {
			result = R.drawable.flag_nl;
		} else if (code.compareToIgnoreCase("fr") == 0) {
			result = R.drawable.flag_fr;
		}

		return result;
	}

	/**
	 * True when the solution has at least 14 non-space characters, as many as there are letter
	 * buttons. "GREEN APPLE" has 10 letters and gives false.
	 */
	private boolean isSolution14chars(String sol) {
		boolean result = false;

		if (sol.length() >= 14) {
			int len = sol.length();
			int count = 0;

			for (int i = 0; i < len; i++) {
				if (sol.charAt(i) != ' ') {
					count++;
				}
			}

			if (count >= 14) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Configures AdColony with the app and zone IDs, routes successful rewards to rewardUser, and
	 * preloads the first interstitial so one can be ready when the player asks for a video.
	 */
	private void initAdColony() {
		AdColonyAppOptions appOptions = new AdColonyAppOptions();
		AdColony.configure(this, appOptions, GlobalDefines.getAdColonyAppId(this), GlobalDefines.getAdColonyZoneId(this));

		AdColonyRewardListener rewardListener = new AdColonyRewardListener() {

			@Override
			public void onReward(final AdColonyReward reward) {
				if (reward.success()) {
						rewardUser();
				}
			}
		};

		AdColony.setRewardListener(rewardListener);
		requestNewAdColonyInterstitial();
	}

	private void requestNewAdColonyInterstitial() {
		// Request an interstitial ad from AdColony
		AdColony.requestInterstitial(GlobalDefines.getAdColonyZoneId(this), getAdColonyInterstitialListener());
	}

	private AdColonyInterstitialListener getAdColonyInterstitialListener() {
		return adColonyInterstitialListener;
	}

	/**
	 * Tries the default provider first and the other one as a fallback; if neither has an ad, a
	 * toast tells the player to try later. Whichever provider starts a video closes the buy
	 * dialogs first.
	 */
	private void playVideo() {
		VideoAdType defaultVideoType = mAppController.adManager().getDefaultVideoType();

		if (defaultVideoType == VideoAdType.AD_COLONY) {
			boolean videoPlayed = playAdColonyVideo();
			if (!videoPlayed) {
				videoPlayed = playVungleVideo();
				if (!videoPlayed) {
					Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
				}
			}
		} else {
			boolean videoPlayed = playVungleVideo();
			if (!videoPlayed) {
				videoPlayed = playAdColonyVideo();

				if (!videoPlayed) {
					Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
				}
			}
		}

		ignoreResume = true;
	}

	private boolean playVungleVideo() {
		boolean result = true;
		// A Vungle video plays only when Google Play services are available and an ad is ready for
		// the rewarded placement. Otherwise this returns false, and playVideo moves on to the
		// other provider.
		int googlePlayServicesState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		String adId = GlobalDefines.getVungleRewardedID(this);

		if (googlePlayServicesState == ConnectionResult.SUCCESS && VunglePub.getInstance().isAdPlayable(adId)) {
			if (mBuyRemoveDialog != null) {
				mBuyRemoveDialog.cancel();
			}

			if (mBuyRevealDialog != null) {
				mBuyRevealDialog.cancel();
			}

			// Old listeners are cleared first so each video reports to a single listener and
			// rewards the player only once.
			VunglePub.getInstance().clearEventListeners();
			VungleAdEventListener vungleListener = new VungleAdEventListener() {
				@Override
				public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
					if (wasSuccessfulView) {
						rewardUser();
					}
				}

				@Override
				public void onUnableToPlayAd(@NonNull String reason, String placementReferenceId) {

				}

				@Override
				public void onAdStart(@NonNull String placementReferenceId) {

				}

				@Override
				public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {

				}
			};
			VunglePub.getInstance().addEventListeners(vungleListener);

			VunglePub.getInstance().playAd(adId, VunglePub.getInstance().getGlobalAdConfig());
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Counts one watched video toward the pending hint type. When the needed count reaches 0, one
	 * hint is credited and the counter is reset; otherwise the player is offered another video.
	 * Example: a reveal needing 3 videos needs 2 after this call, so the offer dialog appears. The
	 * dialogs are built on the UI thread because ad callbacks call this method.
	 */
	private void rewardUser() {
		boolean hintAwarded = false;
		GameManager gm = AppController.getInstance().getGameManager();
		AdManager adManager = AppController.getInstance().adManager();

		if (vungleVideoType == VUNGLE_FOR_REMOVE_VIDEO) {
			adManager.substractVideosForRemove();

			if (adManager.getNeededVideosForRemove() == 0) {
				gm.addRemoves(1);
				adManager.resetVideosForRemove();
				hintAwarded = true;
			}
		} else {
			adManager.substractVideosForReveal();

			if (adManager.getNeededVideosForReveal() == 0) {
				gm.addReveals(1);
				adManager.resetVideosForReveal();
				hintAwarded = true;
			}
		}

		if (hintAwarded) {
			runOnUiThread(new Runnable() {
				public void run() {
					updateAssetsDisplay();

					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
					String message = getString(R.string.videoad_award);
					alertBuilder.setTitle(message);

					alertBuilder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					alertBuilder.create().show();
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GameActivity.this);
					String message = getString(R.string.videoad_another);
					alertBuilder.setTitle(message);

					// ok watch video
					alertBuilder.setPositiveButton(R.string.videoad_watch_now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									playVideo();
								}
							});

					// we don't want to watch a video
					alertBuilder.setNegativeButton(R.string.videoad_later,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					// show dialog
					alertBuilder.create().show();
				}
			});
		}
	}

	/**
	 * Shows the stored interstitial only after its request was filled, then immediately requests
	 * the next one so a later video can play.
	 */
	private boolean playAdColonyVideo() {
		boolean result = true;

		if (adColonyInterstitialReady) {
			if (mBuyRemoveDialog != null) {
				mBuyRemoveDialog.cancel();
			}

			if (mBuyRevealDialog != null) {
				mBuyRevealDialog.cancel();
			}

			adColonyAd.show();
			adColonyInterstitialReady = false;
			requestNewAdColonyInterstitial();
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Updates the count on the video button of the dialog for the last confirmed video type, or
	 * the reveal dialog while none has been chosen. Only a dialog with six children has that
	 * button.
	 */
	private void updateVungleButtons() {
		AdManager adManager = AppController.getInstance().adManager();
		Dialog buyDialog;
		int neededVideos;

		if (vungleVideoType == VUNGLE_FOR_REMOVE_VIDEO) {
			buyDialog = mBuyRemoveDialog;
			neededVideos = adManager.getNeededVideosForRemove();
		} else {
			buyDialog = mBuyRevealDialog;
			neededVideos = adManager.getNeededVideosForReveal();
		}

		if (buyDialog != null) {
			LinearLayout layoutBuyCoins = (LinearLayout) buyDialog.findViewById(R.id.layoutBuyButtons);

			if (layoutBuyCoins.getChildCount() == 6) {
				VungleButton vungleBut = (VungleButton) layoutBuyCoins.getChildAt(5);
				vungleBut.setPrice(Integer.toString(neededVideos) + "x");
				vungleBut.updateDisplay();
			}
		}
	}
}
