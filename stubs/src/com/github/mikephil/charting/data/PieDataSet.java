// Replacement for MPAndroidChart: the slices of a pie with their colours and the gap between them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	final List<PieEntry> entries;
	final List<Integer> colors = new ArrayList<>();
	float sliceSpace;

	public PieDataSet(List<PieEntry> entries, String label) {
		this.entries = entries;
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public void setColors(List<Integer> colors) {
		this.colors.clear();
		this.colors.addAll(colors);
	}
}
