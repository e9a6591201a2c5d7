// Replacement for MPAndroidChart: the area a chart draws in (handed to value formatters).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
