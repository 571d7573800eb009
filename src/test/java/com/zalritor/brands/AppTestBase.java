package com.zalritor.brands;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it joins itself: MainActivity with the real AppController, then whatever it
 * starts. AppController keeps its managers in static fields, which outlive one test's application,
 * so they are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@After
	public void clearAppControllerStatics() throws Exception {
		for (Field field : AppController.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (settings downloads, timers) finish and the main looper run it. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		idle();
	}

	static MainActivity launchMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void tap(View view) {
		view.performClick();
		idle();
	}

	/** Starts the activity that the given one asked to start, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return next;
	}

	static GameActivity openLevel(int pack, int level) {
		Intent intent = new Intent().putExtra("packIndex", pack).putExtra("levelIndex", level);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		idle();
		return game;
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts of the visible text views under a view, in layout order. */
	static List<String> texts(View view) {
		List<String> result = new ArrayList<>();
		collectTexts(view, result);
		return result;
	}

	private static void collectTexts(View view, List<String> result) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			result.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), result);
			}
		}
	}
}
