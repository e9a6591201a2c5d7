// Replacement for MPAndroidChart: the text a chart writes in its lower right corner.
package com.github.mikephil.charting.components;

public class Description {
	private String text = "Description Label";

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
