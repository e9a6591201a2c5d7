// Stand-in for Play services ads: a view that loads and shows no ad (it takes no room).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
