/*
 * Launches MainActivity on a fresh install and checks that the menu has one row per pack. The
 * first row shows its name and 0% with its lock hidden, while the second shows its name with no
 * percentage and its lock visible.
 */
package com.zalritor.brands;

import android.widget.LinearLayout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

	@Test
	public void mainMenuListsBothPacks() {
		MainActivity main = launchMain();

		LinearLayout menu = main.findViewById(R.id.layoutMainMenu);
		assertEquals(2, menu.getChildCount());
		List<String> pack1 = texts(menu.getChildAt(0));
		List<String> pack2 = texts(menu.getChildAt(1));
		assertTrue(pack1.toString(), pack1.contains("Pack 1") && pack1.contains("0%"));
		assertTrue(pack2.toString(), pack2.contains("Pack 2") && !pack2.contains("0%"));
		assertEquals(android.view.View.VISIBLE, menu.getChildAt(1).findViewById(R.id.imageViewLock1).getVisibility());
		assertEquals(android.view.View.GONE, menu.getChildAt(0).findViewById(R.id.imageViewLock1).getVisibility());
	}
}
