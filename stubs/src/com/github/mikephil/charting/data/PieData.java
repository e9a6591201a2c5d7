// Replacement for MPAndroidChart: what a PieChart draws (one data set) and how it labels the slices.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

public class PieData {
	private final PieDataSet dataSet;
	private IValueFormatter formatter;

	public PieData(PieDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public void setValueFormatter(IValueFormatter formatter) {
		this.formatter = formatter;
	}

	public IValueFormatter getValueFormatter() {
		return formatter;
	}

	public List<PieEntry> getEntries() {
		return dataSet.entries;
	}

	/** The colours repeat when there are fewer of them than slices. */
	public int getColor(int index) {
		List<Integer> colors = dataSet.colors;
		return colors.isEmpty() ? 0xFF8CEAFF : colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return dataSet.sliceSpace;
	}
}
