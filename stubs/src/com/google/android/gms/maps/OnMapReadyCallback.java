// Stand-in for Google Play services maps: told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
