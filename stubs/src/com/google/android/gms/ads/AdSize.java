// Stand-in for Play services ads: the banner sizes, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);

	private final int height;

	/**
	 * Width is dropped here, unlike the library, which keeps it.
	 */
	private AdSize(int width, int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
