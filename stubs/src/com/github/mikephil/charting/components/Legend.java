// Replacement for MPAndroidChart: a chart's legend switch (this PieChart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
	public void setEnabled(boolean enabled) {
	}
}
