// Replacement for ColorPickerView's dialog: a colour preview and red, green, blue (and alpha) sliders; the buttons the caller sets read getColor().
package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Unlike the library's dialog, which shows a hue, saturation and value picker with old and new
 * colour panels, this stub offers plain red, green, blue and optional alpha sliders.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
	private final View preview;
	private final SeekBar[] bars = new SeekBar[4];

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		preview = new View(context);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad));
		int[] values = {Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
		for (int i = 0; i < 4; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(values[i]);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		setAlphaSliderVisible(false);
		setView(layout);
	}

	/** Without the alpha slider the colour is opaque. */
	public void setAlphaSliderVisible(boolean visible) {
		bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
		preview.setBackgroundColor(getColor());
	}

	public int getColor() {
		return Color.argb(bars[0].getVisibility() == View.VISIBLE ? bars[0].getProgress() : 255, bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
