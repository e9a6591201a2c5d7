/*
 * Snapshot of the options row as read by getOptions: units, selected tab, saved place id with its
 * name, coordinates and country, satellite map flag, product, legend visibility and GPS mode. The
 * boolean fields come from integer columns, where any nonzero value means true.
 */
package com.bradanor.mobilemet.utils.database;

public class MyPrefsDatabase$Options {
	public MyPrefsDatabase$Options(boolean useMetric, int tabIndex,
			String placeId, String placeName, double placeLat, double placeLon, String placeCountry, boolean satellite, int selectedProduct, boolean showLegends, int gpsMode) {
		this.useMetric = useMetric;
		this.tabIndex = tabIndex;
		this.placeId = placeId;
		this.placeName = placeName;
		this.placeLat = placeLat;
		this.placeLon = placeLon;
		this.placeCountry = placeCountry;
		this.useSatellite = satellite;
		this.selectedProduct = selectedProduct;
		this.showLegends = showLegends;
		this.gpsMode = gpsMode;
	}
	
	public final boolean useMetric;
	public final int tabIndex;
	public final String placeId;
	public final String placeName;
	public final boolean useSatellite;
	public final boolean showLegends;
	public double placeLat;
	public double placeLon;
	public final String placeCountry;
	public final int selectedProduct;
	public final int gpsMode;
}
