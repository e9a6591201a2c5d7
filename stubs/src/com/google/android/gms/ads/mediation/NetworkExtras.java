// Stand-in for Play services ads: extra settings for an ad network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
