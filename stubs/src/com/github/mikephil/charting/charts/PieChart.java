// Replacement for MPAndroidChart's PieChart: draws the slices it is given from the top clockwise, the hole, the slice labels and the description; takes no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {
	private final Legend legend = new Legend();
	private final Description description = new Description();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private PieData data;
	private float holeRadius = 50f;
	private int holeColor = Color.WHITE;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public Description getDescription() {
		return description;
	}

	/**
	 * The flag is ignored in this stub, while the library's setTouchEnabled turns touch handling
	 * such as rotating the pie and tapping to highlight a slice on or off.
	 */
	public void setTouchEnabled(boolean enabled) {
	}

	/** In percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	/**
	 * Draws no legend, centre text or animation, unlike the library, which draws its legend by
	 * default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) return;
		List<PieEntry> entries = data.getEntries();
		float total = 0;
		for (PieEntry e : entries) total += e.getY();
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		float gap = r > 0 ? (float) Math.toDegrees(data.getSliceSpace() * getResources().getDisplayMetrics().density / r) : 0;
		float angle = 270f;
		float[] sweeps = new float[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			sweeps[i] = total > 0 ? entries.get(i).getY() / total * 360f : 0;
			paint.setColor(data.getColor(i));
			if (sweeps[i] > gap) canvas.drawArc(oval, angle + gap / 2, sweeps[i] - gap, true, paint);
			angle += sweeps[i];
		}
		paint.setColor(holeColor);
		canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
		paint.setColor(Color.BLACK);
		angle = 270f;
		float labelRadius = r * (1 + holeRadius / 100f) / 2;
		for (int i = 0; i < entries.size(); i++) {
			PieEntry e = entries.get(i);
			String label = data.getValueFormatter() == null ? String.format("%.1f", e.getY())
					: data.getValueFormatter().getFormattedValue(e.getY(), e, 0, viewPortHandler);
			double middle = Math.toRadians(angle + sweeps[i] / 2);
			if (sweeps[i] > 0 && label != null && !label.isEmpty()) {
				canvas.drawText(label, cx + labelRadius * (float) Math.cos(middle), cy + labelRadius * (float) Math.sin(middle), paint);
			}
			angle += sweeps[i];
		}
		if (!description.getText().isEmpty()) {
			canvas.drawText(description.getText(), getWidth() - paint.measureText(description.getText()) / 2, getHeight() - paint.descent(), paint);
		}
	}
}
