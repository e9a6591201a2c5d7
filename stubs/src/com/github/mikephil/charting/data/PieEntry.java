// Replacement for MPAndroidChart: one slice value of a pie.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
	public PieEntry(float value) {
		super(value);
	}
}
