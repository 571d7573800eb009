/*
 * Runs the main menu: on creation it loads level data for the device's language, initializes the
 * ad SDKs and adds one progress button per level pack to a vertical layout. Tapping an unlocked
 * pack starts SelectLevelActivity for a result with the zero-based pack index; a locked pack shows
 * an alert instead. The flags wasPaused and bHasJustStartedActivity, together with the inherited
 * ignoreResume, decide whether onResume refreshes the settings and cross-ad loaders. Every resume
 * also refreshes pack completion and lock state, and resizeUIElements scales the header, pack
 * buttons and icon buttons to the screen.
 */
package com.zalritor.brands;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.zalritor.brands.ui.ButtonLevelPack;
import com.zalritor.core.SoundPlayer;
import com.zalritor.core.Utils;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.io.IOException;
import java.util.Locale;

public class MainActivity extends BaseAdActivity {

    /**
     * Single Vungle publisher instance, fetched once and initialized in onCreate.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    LinearLayout mMenuButtonsLayout;

    Button mButtonGames;
    Button mButtonSound;

    int mNPack;

    /**
     * Request code given to startActivityForResult when opening a pack's level list.
     */
    public static final int SELECT_LEVEL_ACTIVITY = 1;
    public static final int GAME_ACTIVITY = 2;


    /**
     * True when the activity has just been created or has really left the screen; onResume uses it
     * to decide whether to refresh remote data.
     */
    private boolean wasPaused;
    /**
     * Set right after starting SelectLevelActivity so the pause caused by that launch does not
     * count as leaving the screen.
     */
    private boolean bHasJustStartedActivity;

    private boolean bNotReallyShowing;

	private OnClickListener mPackButtonListener = new OnClickListener(){

		@Override
		public void onClick(View v) {

			SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
			

			// The tag is expected to hold the pack's zero-based index as an Integer; a missing tag
			// makes the unboxing throw NullPointerException.
			int nPackIndex = (Integer)(v.getTag());
			
    		GameManager gm = AppController.getInstance().getGameManager();

    		
			if (gm.isPackLocked(nPackIndex))
			{
				// If level is locked, display alert and do nothing else
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this);
				
				alertBuilder.setTitle(getString(R.string.level_pack_locked));
				
				// The alert text is a format string filled with the integer from
				// Utils.pack_locked_description.
				String strText = String.format(getString(R.string.pack_locked_description), Integer.valueOf(Utils.pack_locked_description));
				
				
				alertBuilder.setMessage(strText);
				
				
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

				Intent i = new Intent(MainActivity.this, SelectLevelActivity.class);
				i.putExtra("packNumber", nPackIndex);
				startActivityForResult(i, SELECT_LEVEL_ACTIVITY);		
				
				// Makes the next onPause skip setting wasPaused, since opening the level list is
				// treated as staying inside the menu flow.
				bHasJustStartedActivity = true;
			}


		}
		
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppLovinSdk.initializeSdk(this);

        // The title feature must be requested before setContentView, which happens below; the
        // window is then made fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Levels are loaded for the device's language code, such as "en"; on IOException the
            // error is only printed and the menu is still built from whatever the GameManager
            // holds.
            Locale loc = Locale.getDefault();
            String code = loc.getLanguage();
            AppController.getInstance().getGameManager().LoadLevels(code);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Load Levels failed");
        }


        AppController.getInstance().getGameManager();

        AppController.getInstance().getSoundPlayer(this);

        setContentView(R.layout.activity_main);


        MobileAds.initialize(this, GlobalDefines.getAdMobAppId(this));


        // Both listener callbacks are empty, so Vungle readiness is not tracked in this class.
        vunglePub.init(this, GlobalDefines.getVungleAppID(this), new String[] { GlobalDefines.getVunglePlacementID(this) }, new VungleInitListener() {
            @Override
            public void onSuccess() {
                // Initialization has succeeded and SDK is ready to serve
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Initialization has failed, no ads will be available
            }
        });




        initAds2();

        // Load Font
        TextView textView = (TextView) findViewById(R.id.textViewTitle);
        textView.setTypeface(AppController.getFont());


        mMenuButtonsLayout = (LinearLayout) findViewById(R.id.layoutMainMenu);

        mButtonGames = (Button) findViewById(R.id.buttonGames);

        // Tap sounds come from SoundPlayer in the click handlers, so the system click sound is
        // turned off for both menu buttons.
        mButtonGames.setSoundEffectsEnabled(false);

        mButtonSound = (Button) findViewById(R.id.buttonSound);

        mButtonSound.setSoundEffectsEnabled(false); // Avoid interaction with sound being turned on/off


        updateSound();

        mButtonSound.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);
                AppController.getInstance().toggleSound();
                updateSound();
            }

        });

        mButtonGames.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                SoundPlayer.playSound(MainActivity.this, SoundPlayer.sTap);

                // The inherited flag is set and the Chartboost delegate installed before
                // Chartboost is asked to show its more-apps screen.
                bUserClickedMoreApps = true;
                Chartboost.setDelegate(chartboostDelegate);
                Chartboost.showMoreApps(CBLocation.LOCATION_DEFAULT);
            }
        });

        int nPacks = AppController.getInstance().getGameManager().getPacksNumber();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Top margin between pack buttons: a fiftieth of screen height, e.g. 38 px on a 1920 px
        // tall screen.
        int padding = metrics.heightPixels / 50;

        // Pack buttons are added in index order, so child i of mMenuButtonsLayout is pack i;
        // updateCompletionRates depends on that.
        for (int i = 0; i < nPacks; i++) {
            // The name format receives i + 1, so index 0 is shown as pack 1 while the index stored
            // on the button stays zero-based.
            String strPackName = String.format(getString(R.string.level_pack), i + 1);
            int nCompletionRate = AppController.getInstance().getGameManager().getCompletionRateForPack(i);
            boolean bLocked = AppController.getInstance().getGameManager().isPackLocked(i);

            addMenuButton(strPackName, nCompletionRate, bLocked, i, padding);
        }

        // Starting with wasPaused true lets the first onResume refresh settings and cross-ads.
        wasPaused = true;
        bHasJustStartedActivity = false;


        bNotReallyShowing = false;
        resizeUIElements();
    }

    /**
     * Completion and lock state are refreshed on every resume, since play in other activities can
     * change them. After a real pause the loaders refresh unless ignoreResume is set; a resume
     * with no real pause before it, such as a return from the level list, sets ignoreResume
     * instead. wasPaused is then cleared until the next counted pause.
     */
    @Override
    public void onResume() {

        updateCompletionRates();

        if (wasPaused && !ignoreResume) {
            // Game has just been launched or brought back on screen
            AppController.getInstance().settingsLoader().updateIfNecessary();
            AppController.getInstance().crossAdLoader().updateIfNecessary();
        }

        if (!wasPaused)
            ignoreResume = true;

        wasPaused = false;

        super.onResume();

    }

    @Override
    public void onPause() {

        // A pause that follows launching the level list only clears the launch flag; any other
        // pause marks the activity as having left the screen.
        if (bHasJustStartedActivity)
            bHasJustStartedActivity = false;
        else
            wasPaused = true;
        super.onPause();
    }

    /**
     * Shows the icon matching the global sound setting; called on create and after each toggle.
     */
    private void updateSound() {
        if (AppController.getInstance().isSoundEnbled())
            mButtonSound.setBackgroundResource(R.drawable.sound_on);
        else
            mButtonSound.setBackgroundResource(R.drawable.sound_off);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }


    /**
     * Inflating with the menu layout as parent gives the button LinearLayout params, which makes
     * the cast below valid; attachToRoot is false, so the button is added explicitly at the end.
     * If mMenuButtonsLayout is null the button is configured but never shown.
     */
    private void addMenuButton(String strText, int nCompleted, boolean bLocked, int nPackIndex, int padding) {

        ButtonLevelPack b =
                (ButtonLevelPack) getLayoutInflater().inflate(R.layout.custom_progress_button, mMenuButtonsLayout, false);

        b.setOnClickListener(mPackButtonListener);
        b.setProperties(strText, nCompleted, bLocked, nPackIndex);
        b.updateDisplay();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();
        params.topMargin = padding;

        if(mMenuButtonsLayout != null)
            mMenuButtonsLayout.addView(b);
    }

    /**
     * Android runs this before onResume when returning from the level list; when the ad manager
     * wants an ad on back, wasPaused is set so the coming onResume counts as a real return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (AppController.getInstance().adManager().shouldDisplayAdOnBack()) {
            wasPaused = true;
        }
    }

    /**
     * After normal back handling, the process is ended outright when GlobalDefines.isHacked()
     * returns true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (GlobalDefines.isHacked()) {
            System.exit(0);
        }
    }

    private void resizeUIElements() {
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int oldH = getResources().getDrawable(R.drawable.background_top).getIntrinsicHeight();

        // The header is only ever enlarged: when the background image is shorter than a tenth of
        // the screen height, the header gets that height, e.g. 192 px on a 1920 px screen.
        if (oldH < metrics.heightPixels / 10) {
            RelativeLayout layoutTitle = (RelativeLayout) this.findViewById(R.id.linearLayoutSelectLevelTop);
            layoutTitle.getLayoutParams().height = metrics.heightPixels / 10;
        }

        float fontSize = Utils.getTitleTextSize(this);

        // Pack titles in Russian get a font 2 units smaller than the title size; the main title
        // view below always uses the unadjusted size.
        Locale loc = Locale.getDefault();
        String language = loc.getLanguage(); // Case with Russian where the string is long - set smaller
        if (language.compareToIgnoreCase("ru") == 0)
            fontSize -= 2.0f;

        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setTextSize(Utils.getTitleTextSize(this));

        // Pack buttons span 90% of screen width with height in the ratio 164 to 592; the
        // multiplication runs before the integer division, so 1080 px gives 972 by 269.
        int width = (int) (metrics.widthPixels * 0.9);

        int nButs = mMenuButtonsLayout.getChildCount();

        for (int i = 0; i < nButs; i++) {
            mMenuButtonsLayout.getChildAt(i).getLayoutParams().width = width;
            mMenuButtonsLayout.getChildAt(i).getLayoutParams().height = width * 164 / 592;
            ((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).adjustToHeight(width * 164 / 592);

            ((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).setTitleFontSize(fontSize);
        }

        int size;
        // The sound and games buttons are square: a 25th of screen height on tablets, a 15th on
        // phones, e.g. 128 px on a 1920 px tall phone.
        if (Utils.isTablet(this))
            size = metrics.heightPixels / 25;
        else
            size = metrics.heightPixels / 15;

        mButtonGames.getLayoutParams().height = size;
        mButtonGames.getLayoutParams().width = size;

        mButtonSound.getLayoutParams().height = size;
        mButtonSound.getLayoutParams().width = size;


    }

    /**
     * Relies on child i being the button for pack i, as added in onCreate; pushes the current
     * completion percentage and lock state into each button and redraws it.
     */
    public void updateCompletionRates() {
        for (int i = 0; i < mMenuButtonsLayout.getChildCount(); i++) {
            int nCompletionRate = AppController.getInstance().getGameManager().getCompletionRateForPack(i);
            boolean bLocked = AppController.getInstance().getGameManager().isPackLocked(i);

            ((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).setPercentCompleted(nCompletionRate);
            ((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).setLocked(bLocked);
            ((ButtonLevelPack) mMenuButtonsLayout.getChildAt(i)).updateDisplay();
        }
    }
}
