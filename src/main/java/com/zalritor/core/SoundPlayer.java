/*
 * Plays short interface sounds through one static SoundPool shared by all callers. The pool and a
 * map from raw resource id to loaded sample id are created on the first playSound call while sound
 * is enabled, or by an explicit initSounds call. Callers pass one of the four public constants.
 */
package com.zalritor.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SoundPlayer {
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap;
	public static final int sFail = R.raw.fail;
	public static final int sLetterTap = R.raw.letter_tap;
	public static final int sSuccess = R.raw.success;
	public static final int sTap = R.raw.tap;
	public static void initSounds(Context context) {
		// Set up sounds
		@SuppressWarnings("deprecation")
		int streamType = AudioManager.STREAM_MUSIC;
		// At most two streams play at once.
		soundPool = new SoundPool(2, streamType, 100);

		// Keys are the resource ids themselves, so each public constant is both the raw resource
		// and its lookup key.
		soundPoolMap = new HashMap<Integer, Integer>(3);
		soundPoolMap.put(sFail, soundPool.load(context, R.raw.fail, 1));
		soundPoolMap.put(sLetterTap,
				soundPool.load(context, R.raw.letter_tap, 2));
		soundPoolMap.put(sSuccess, soundPool.load(context, R.raw.success, 3));
		soundPoolMap.put(sTap, soundPool.load(context, R.raw.tap, 3));
	}

	public static void playSound(Context context, int soundID) {
		if (Utils.isSoundEnbled(context)) {
			float volume;
			// Initialisation is lazy and happens only when sound is enabled.
			if (soundPool == null || soundPoolMap == null) {
				initSounds(context);
			}
			volume = 0.5f;
			// soundID must be one of the four constants; any other id gets null from the map,
			// which throws when unboxed. Arguments: half volume on both channels, priority 1, no
			// loop, normal rate.
			soundPool.play(soundPoolMap.get(soundID), volume, volume,
					1, 0, 1f);
		}
	}
}
