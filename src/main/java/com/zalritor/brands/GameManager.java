/*
 * Keeps the player's progress through level packs: it loads pack and level definitions once from a
 * locale-chosen asset text file, tracks completed levels in a pack-by-level boolean table, and
 * holds reveal and remove hint counts. Completion state and hint counts persist in one
 * shared-preferences file. setLevelCompleted writes the table back and recomputes the pack's
 * percentage, and that percentage drives pack locking through isPackLocked. The constructor loads
 * levels, then completion, then hints, so pack data exists before completion rates are written
 * into it. When the hacked flag is set, lock and completion queries report everything unlocked and
 * complete.
 */
package com.zalritor.brands;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.zalritor.core.GameData;
import com.zalritor.core.PackData;
import com.zalritor.core.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

public class GameManager {
	private static final int MAX_PACKS = 11;
	private static final int MAX_LEVELS_PER_PACK = 150;

	/**
	 * Indexed [pack][level], both zero-based, and sized for the maxima rather than the loaded
	 * counts.
	 */
	private boolean[][] mCompletionTable;

	/**
	 * When true, lock, completion and percentage queries report the player as finished, but the
	 * stored table is left unchanged.
	 */
	boolean mBHacked;
	private int mNReveals;
	private int mNRemoves;
	private Context mContext;
	private PackData[] mPackData = new PackData[MAX_PACKS];
	/**
	 * LoadLevels sets this to the pack number current at the end of the file, not to a count of
	 * parsed packs.
	 */
	private int nAvailablePacks = 0;
	private String mStrLevelsPath;
	/**
	 * Makes LoadLevels read the assets only once per instance.
	 */
	private boolean mBLoaded = false;
	private int currentPack;
	private int currentLevel;

	public int getCurrentPackNumber() {
		return currentPack;
	}

	public int getCurrentLevelNumber() {
		return currentLevel;
	}

	public GameManager(Context context, boolean bHacked) {
		mCompletionTable = new boolean[MAX_PACKS][MAX_LEVELS_PER_PACK];
		for (int i = 0; i < MAX_PACKS; i++) {
			for (int j = 0; j < MAX_LEVELS_PER_PACK; j++) {
				mCompletionTable[i][j] = false;
			}
		}

		mContext = context;
		mBHacked = bHacked;

		// -1 means no level has been requested yet through getGameData.
		currentPack = -1;
		currentLevel = -1;

		loadSaved();
	}

	/**
	 * A failed level read is only printed and leaves no packs loaded, but completion and hint
	 * counts still load.
	 */
	public void loadSaved() {
		try {
			Locale loc = Locale.getDefault();
			String code = loc.getLanguage();
			LoadLevels(code);
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadCompletedLevels();
		loadUserAssets();
	}

	public int getPacksNumber() {
		return nAvailablePacks;
	}

	/**
	 * Records the pair as current even when it is invalid, and returns null when the pack index is
	 * still beyond the loaded packs after a retry.
	 */
	public GameData getGameData(int nPackIndex, int nLevelIndex) {
		currentPack = nPackIndex;
		currentLevel = nLevelIndex;

		// LoadLevels does nothing after one successful load, so this retry only helps when an
		// earlier load threw.
		if (nPackIndex >= nAvailablePacks) {
			try {
				Locale loc = Locale.getDefault();
				String code = loc.getLanguage();
				LoadLevels(code);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return nPackIndex >= nAvailablePacks ? null : mPackData[nPackIndex].getGameData(nLevelIndex);
	}

	public boolean isLevelCompleted(int nPackIndex, int nLevelIndex) {
		return mBHacked ? true : mCompletionTable[nPackIndex][nLevelIndex];
	}

	/**
	 * Marks the level, refreshes that pack's percentage, then rewrites the saved string of every
	 * pack, not just this one.
	 */
	public void setLevelCompleted(int nPackIndex, int nLevelIndex) {
		mCompletionTable[nPackIndex][nLevelIndex] = true;

		updatePackCompletion(nPackIndex);

		saveCompletedLevels();
	}

	private void updatePackCompletion(int nPackIndex) {
		// Packs beyond the loaded ones report 0 levels, and this guard keeps them out of the
		// division.
		if (getPackLevelsNumber(nPackIndex) != 0) {
			int nCompletedLevels = 0;
			for (int i = 0; i < getPackLevelsNumber(nPackIndex); i++) {
				if (mCompletionTable[nPackIndex][i])
					nCompletedLevels++;
			}
			// Integer division rounds down: 2 of 3 levels gives 200 / 3 = 66.
			int percent = (nCompletedLevels * 100) / getPackLevelsNumber(nPackIndex);
			if (mBHacked)
				percent = 100;

			mPackData[nPackIndex].setCompletionRate(percent);
		}
	}

	/**
	 * A level is open only when its pack is open and it is either the first level or the one
	 * before it is completed. Out-of-range indices stay locked unless the hacked flag is set.
	 */
	public boolean isLevelLocked(int nPackIndex, int nLevelIndex) {
		boolean result = true;
		if (mBHacked == true) {
			result = false;
		} else if (nPackIndex >= 0 && nPackIndex < MAX_PACKS && nLevelIndex >= 0 && nLevelIndex <= MAX_LEVELS_PER_PACK) {
			if (isPackLocked(nPackIndex)) {
				result = true;
			} else {
				// level 0 is always unlocked
				if (nLevelIndex == 0) {
					result = false;
				} else {
					// For example, level 3 unlocks once entry [pack][2] is true.
					if (mCompletionTable[nPackIndex][nLevelIndex - 1]) {
						result = false;
					}
				}
			}
		}

		return result;
	}

	public int getPackLevelsNumber(int nPackIndex) {
		return nPackIndex >= nAvailablePacks ? 0 : mPackData[nPackIndex].getNumberOfLevels();
	}

	public int getCompletionRateForPack(int nPackIndex) {
		return mBHacked ? 100 : nPackIndex >= MAX_PACKS ? 0 : mPackData[nPackIndex].getCompletionRate();
	}

	/**
	 * Only the previous pack's rate is checked. For a previous pack of 10 levels, 8 completions
	 * give 80 and unlock this pack, while 7 give 70 and keep it locked.
	 */
	public boolean isPackLocked(int nPackIndex) {
		boolean result = false;
		if (!mBHacked) {
			// check if packIndex is valid
			if (nPackIndex >= MAX_PACKS) {
				result = true;
			} else {
				if (nPackIndex != 0) {
					// a pack unlocks once the previous one is at least 80% complete
					if (getCompletionRateForPack(nPackIndex - 1) < 80) {
						result = true;
					}
				} else {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Extracts one level from a block that starts at its level= line. Solution, extra letters and
	 * picture name are required, and a missing one makes the result null, while category falls
	 * back to empty. Each value runs from after its label to the next newline, and only the
	 * solution is trimmed. picname may instead end at the block end because it can be the block's
	 * last line.
	 */
	private GameData parseGame(String strGame, int nCurrentPack, int nCurrentLevel) {
		GameData data = new GameData();
		data.setPackNumber(nCurrentPack);
		data.setLevelNumber(nCurrentLevel);
		String strLabelLevel = "level=";
		int nStart = strGame.indexOf(strLabelLevel);
		int nStop = strGame.indexOf("\n", nStart);
		if (nStart == -1 || nStop == -1 || nStart >= nStop) {
			data = null;
		} else {
			data.setStrSolution(strGame.substring(nStart + strLabelLevel.length(), nStop).trim());

			String strLabelLetters = "other_letters=";
			nStart = strGame.indexOf(strLabelLetters);
			nStop = strGame.indexOf("\n", nStart);
			if (nStart == -1 || nStop == -1 || nStart >= nStop) {
				data = null;
			} else {
				data.setStrExtraLetters(strGame.substring(nStart + strLabelLetters.length(), nStop));

				String strLabelCategory = "category=";
				nStart = strGame.indexOf(strLabelCategory);
				nStop = strGame.indexOf("\n", nStart);
				if (nStart == -1 || nStop == -1 || nStart >= nStop) {
					data.setCategory("");
				} else
					data.setCategory(strGame.substring(nStart + strLabelCategory.length(), nStop));

				String strLabelPicname = "picname=";
				nStart = strGame.indexOf(strLabelPicname);
				nStop = strGame.indexOf("\n", nStart);
				if (nStop == -1) {
					nStop = strGame.length();
				}
				if (nStart == -1 || nStart >= nStop) {
					data = null;
				} else {
					data.setStrPicName(strGame.substring(nStart + strLabelPicname.length(), nStop));
					if (data.getMangledLetters(true).length() < 14)
						Log.e("aaaaaaaaa", data.getSolution());
				}
			}
		}
		return data;
	}

	/**
	 * Splits a pack body into blocks, each from one level= label up to the next, and appends one
	 * parsed level per block, numbered from 1. nCurrentPack is 1-based, so it fills slot
	 * nCurrentPack - 1. A block that fails to parse still passes null to appendGame, and the
	 * counter still advances.
	 */
	private void ParsePack(String strPack, int nCurrentPack) {
		mPackData[nCurrentPack - 1] = new PackData();
		if (nCurrentPack < 1 || nCurrentPack > MAX_PACKS) {
			return;
		}
		String strLabelStart = new String("level=");
		int nCurrentLevel = 1;
		do {
			int nStartIndex = strPack.indexOf(strLabelStart);
			if (nStartIndex < 0)
				break;

			// Searching from nStartIndex + 1 skips the label just found. With no further label,
			// the block runs to the end of the text.
			int nStopIndex = strPack.indexOf(strLabelStart, nStartIndex + 1);
			if (nStopIndex <= 0)
				nStopIndex = strPack.length();

			GameData gameData = parseGame(strPack.substring(nStartIndex, nStopIndex), nCurrentPack, nCurrentLevel);
			mPackData[nCurrentPack - 1].appendGame(gameData);
			nCurrentLevel++;

			// The remainder starts at the next label, so any text before the first label is never
			// parsed.
			strPack = strPack.substring(nStopIndex);
		} while (strPack.length() > 0);

		// At construction time no completion is loaded yet, so loadCompletedLevels recomputes this
		// later.
		updatePackCompletion(nCurrentPack - 1);
	}

	/**
	 * Uses en-GB for English with a GB country, and falls back to en/levels.txt when the chosen
	 * file cannot be opened. Lines starting with [pack=N], in any case, begin a new pack. Other
	 * lines are collected and handed to ParsePack when the next header or the end of the file
	 * arrives.
	 */
	public void LoadLevels(String code) throws IOException {
		
		if (!mBLoaded){
			AssetManager am = mContext.getAssets();
			Locale loc = Locale.getDefault();
			
			String assetDir = code;
			if (code.compareToIgnoreCase("en") == 0 && loc.getCountry().compareToIgnoreCase("GB") == 0) assetDir = "en-GB";
			InputStream inputStream;
			try {
				inputStream = am.open(assetDir+"/levels.txt");
			} catch (IOException e) {
				inputStream = am.open("en/levels.txt");
			}
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = reader.readLine();

			int nCurrentPack = 1;
			String strPackStart = "[pack=";
			StringBuilder strBuilder = new StringBuilder();
			while (line != null) {
				if (line.toLowerCase().startsWith(strPackStart)) {
					if (strBuilder.length() != 0) {
						ParsePack(strBuilder.toString(), nCurrentPack);
						strBuilder = new StringBuilder();
					}
					// Takes the text between the label and the last character, so [pack=3] gives
					// 3. A non-numeric value throws NumberFormatException, which is not caught
					// here.
					nCurrentPack = Integer.parseInt(line.substring(strPackStart.length(), line.length() - 1));
				} else {
					// Prefixing rather than suffixing means a pack's last line has no trailing
					// newline, which is why parseGame lets picname end at the block end.
					strBuilder.append("\n");
					strBuilder.append(line);
				}
				line = reader.readLine();
			}
			if (strBuilder.length() != 0) {
				ParsePack(strBuilder.toString(), nCurrentPack);
				strBuilder.setLength(0);
			}
			reader.close();

			mBLoaded = true;
			nAvailablePacks = nCurrentPack;
		}
	}

	public int getAvailableReveals() {
		return mNReveals;
	}

	public int getAvailableRemoves() {
		return mNRemoves;
	}

	/**
	 * Deducts and saves only when enough reveals remain. Otherwise it returns false and leaves the
	 * count unchanged.
	 */
	public boolean substractReveals(int nReveals) {
		boolean result;
		if (nReveals > mNReveals) {
			result = false;
		} else {
			result = true;
			mNReveals -= nReveals;
			saveUserAssets();
		}
		return result;
	}

	public boolean substractRemoves(int nRemoves) {
		boolean result;
		if (nRemoves > mNRemoves) {
			result = false;
		} else {
			result = true;
			mNRemoves -= nRemoves;
			saveUserAssets();
		}
		return result;
	}

	public void addReveals(int nReveals) {
		mNReveals += nReveals;
		saveUserAssets();
	}

	public void addRemoves(int nRemoves) {
		mNRemoves += nRemoves;
		saveUserAssets();
	}

	/**
	 * Stores each pack as 150 '0'/'1' characters under savedPack0 to savedPack10, committing each
	 * key separately. The language is recorded first so loadCompletedLevels can tell which
	 * language the progress belongs to.
	 */
	public void saveCompletedLevels() {
		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		saveLanguage();
		for (int i = 0; i < MAX_PACKS; i++) {
			String strSaveString = "";
			String strKeyString = new String("savedPack" + Integer.toString(i));
			for (int j = 0; j < MAX_LEVELS_PER_PACK; j++) {
				strSaveString += mCompletionTable[i][j] ? '1' : '0';
			}
			prefs.edit().putString(strKeyString, strSaveString).commit();
		}
	}

	/**
	 * getString returns strDefault for an absent key, so only keys holding a different stored
	 * value are removed.
	 */
	private void resetSavedInfo() {
		String strDefault = "aaaaaaaa";
		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		for (int i = 0; i < MAX_PACKS; i++) {
			String strKeyString = new String("savedPack" + Integer.toString(i));
			if (prefs.getString(strKeyString, strDefault.toString()).compareTo(strDefault) != 0) {
				prefs.edit().remove(strKeyString).commit();
			}
		}
	}

	/**
	 * Saved progress is cleared whenever the stored language code differs from the device's
	 * current one.
	 */
	private void checkSavedLanguage() {
		Locale loc = Locale.getDefault();
		String new_code = loc.getLanguage();

		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		String oldCode = prefs.getString("saved_language_code", "aaaaaa");
		if (oldCode.compareTo(new_code) != 0) {
			resetSavedInfo();
		}
	}

	private void saveLanguage() {
		Locale loc = Locale.getDefault();
		String code = loc.getLanguage();

		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		prefs.edit().putString("saved_language_code", code).commit();
	}

	/**
	 * The language check runs first, so after a language change every row reads as the all-'0'
	 * default. Any character other than '0' counts as completed, and each pack's percentage is
	 * recomputed once its row is read.
	 */
	public void loadCompletedLevels() {
		checkSavedLanguage();
		StringBuffer strDefault = new StringBuffer(MAX_LEVELS_PER_PACK);
		for (int i = 0; i < MAX_LEVELS_PER_PACK; i++) {
			strDefault.append('0');
		}
		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		for (int i = 0; i < MAX_PACKS; i++) {
			String strKeyString = new String("savedPack" + Integer.toString(i));
			String strSaveString = prefs.getString(strKeyString, strDefault.toString());
			for (int j = 0; j < strSaveString.length(); j++) {
				mCompletionTable[i][j] = strSaveString.charAt(j) == '0' ? false : true;
			}
			updatePackCompletion(i);
		}
	}

	/**
	 * Each count is committed in its own synchronous edit.
	 */
	public void saveUserAssets() {
		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("UserReveals", mNReveals).commit();
		prefs.edit().putInt("UserRemoves", mNRemoves).commit();
	}

	public void loadUserAssets() {
		final SharedPreferences prefs = mContext.getSharedPreferences("GlobalPrefs", Context.MODE_PRIVATE);
		// The Utils starting values apply only when nothing has been saved yet.
		mNReveals = prefs.getInt("UserReveals", Utils.nStartingReveals);
		mNRemoves = prefs.getInt("UserRemoves", Utils.nStartingRemoves);
	}

	/**
	 * Grants one hint every 10th level, or every 15th when Utils.isRussian() holds, and returns
	 * whether one was given. For example, level 20 earns a hint at interval 10 but not at 15.
	 */
	public boolean addLevelReward(int levelNumber) {
		boolean result = true;

		int nHintsLevel = 10;

		if (Utils.isRussian())
			nHintsLevel += 5;

		if (levelNumber % nHintsLevel == 0) {
			Random rn = new Random();
			// A remainder of 0 gives a remove and 1 or 2 gives a reveal, so reveals come about
			// twice as often.
			int nextInt = Math.abs(rn.nextInt()) % 3;

			if (nextInt == 0)
				addRemoves(1);
			else
				addReveals(1);
		} else
			result = false;

		return result;
	}
	
	public int getCurrentPack(){
		int nPacks = getPacksNumber();
		for (int i = 0; i < nPacks; i++){
			getCompletionRateForPack(i);
		}
		return 0;
	}
}
