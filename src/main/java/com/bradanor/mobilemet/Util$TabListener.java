package com.bradanor.mobilemet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Shows a tab's fragment under its tag: added the first time the tab is selected, then attached
 * and detached as the tab is selected and unselected.
 */
public class Util$TabListener<T extends Fragment> implements ActionBar.TabListener {
	private final ActionBarActivity activity;
	private final String tag;
	private final Class<T> cls;
	private final Bundle args;
	private Fragment fragment;

	public Util$TabListener(ActionBarActivity activity, String tag, Class<T> cls, Bundle args) {
		this.activity = activity;
		this.tag = tag;
		this.cls = cls;
		this.args = args;
		// A fragment kept across a configuration change is reused.
		fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, cls.getName(), args);
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment != null) ft.detach(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
