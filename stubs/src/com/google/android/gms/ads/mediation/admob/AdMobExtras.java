// Stand-in for Play services ads: extra settings for AdMob; nothing is sent.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

public final class AdMobExtras implements NetworkExtras {
	public AdMobExtras(Bundle extras) {
	}
}
