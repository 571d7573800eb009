/*
 * Feeds a ViewPager a fixed list of fragments. The page count is the list size, and each position
 * returns the fragment at that index of the list.
 */
package com.zalritor.brands;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PageAdapterCustom extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public PageAdapterCustom(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
