/*
 * Draws a day-progress dial: a dashed white semicircle rising from the bottom edge, filled in the
 * scheme color from left to right in proportion to how much of the time between sunrise and sunset
 * has passed, with sunrise and sunset icons and times at its two feet. setData stores the location
 * model and requests a redraw; onDraw reads the sun events and time zone from that model on every
 * pass.
 */
package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.text.SimpleDateFormat;
import java.util.Date;

class SunMoonView extends View {
    private Paint paint;
    private Context context;
    private String time;
    private BSLocationModel locationModel;

    public SunMoonView(Context context) {
        super(context);
        this.context = context;
        setUpDrawing();
    }

    public SunMoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setUpDrawing();
    }

    public SunMoonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setUpDrawing();
    }

    private void setUpDrawing() {
        paint = new Paint();
        // Color.parseColor throws IllegalArgumentException if the scheme string is not a parsable
        // color, so construction fails in that case.
        paint.setColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
    }

    public void setData(BSLocationModel locationModel) {
        this.locationModel = locationModel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has supplied a model.
        if (locationModel != null) {
            float height = getMeasuredHeight();
            float width = getMeasuredWidth();

            float arcHeight = height * .9f;
            // The circle is centered on the bottom edge with a radius of 0.9 times the height, so
            // only its upper half shows.
            float origin_y = height;
            float radius = arcHeight;

            int view_width = getMeasuredWidth() / 2;
            float center_x = view_width;

            Date dateRiseTime = locationModel.getSunEvents().riseTime;
            Date dateSetTime = locationModel.getSunEvents().setTime;
            float arcWidth = arcHeight * 2;
            long dayTimeRange = Math.abs(dateSetTime.getTime() - dateRiseTime.getTime());
            long dateCurrent = new Date().getTime() - dateRiseTime.getTime();
            long timeRangeDifference = Math.abs(dateCurrent);
            // Worked example: rise at 06:00, set at 18:00 and now 12:00 give 6 h / 12 h = 0.5;
            // with height 200 the radius is 180 and the diameter 360, so the fill reaches 180 px,
            // the circle's center.
            float timeRangeRatio = timeRangeDifference / (float) dayTimeRange;
            float arcLengthCurrent = (timeRangeRatio * (arcWidth));

            // After sunset the ratio exceeds 1, so the fill is capped at the full diameter; before
            // sunrise dateCurrent is negative and the abs above would give a positive length, so
            // the next line forces it to 0.
            arcLengthCurrent = (arcLengthCurrent > arcWidth) ? arcWidth : arcLengthCurrent;
            arcLengthCurrent = (dateCurrent < 0) ? 0 : arcLengthCurrent;

            Paint paintCurrentTime = new Paint();
            paintCurrentTime.setAntiAlias(true);
            paintCurrentTime.setColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
            paintCurrentTime.setStyle(Paint.Style.FILL);


            canvas.save();
            // The clip limits the filled disc to a strip that starts at the circle's left edge and
            // is arcLengthCurrent wide; restore removes the clip before the outline is drawn.
            canvas.clipRect((center_x - radius), 0, (center_x - radius) + arcLengthCurrent, height);
            canvas.drawCircle(center_x, origin_y, radius, paintCurrentTime);

            canvas.restore();

            Paint paintTimeFrame = new Paint();
            paintTimeFrame.setAntiAlias(true);
            paintTimeFrame.setColor(Color.WHITE);
            paintTimeFrame.setStyle(Paint.Style.STROKE);
            paintTimeFrame.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
            paintTimeFrame.setStrokeWidth(5f);

            canvas.drawCircle(center_x, origin_y, radius, paintTimeFrame);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);

            // The pattern follows the device's 12/24-hour setting; 12-hour output such as 6:45PM
            // becomes 6:45pm through toLowerCase below.
            if (!DateFormat.is24HourFormat(context)) {
                time = "h:mma";
            } else {
                time = "HH:mm";
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat(time);
            // Times are shown in the location's time zone, not the device's.
            dateFormat.setTimeZone(locationModel.timezone);

            // Icons are squares 35% of the view height, placed 20 px outside each foot of the
            // circle with their bottom 30 px above the view's bottom.
            int imageHeight = (int) (getMeasuredHeight() * 0.35);
            Bitmap bitmapSunrise = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sunrise), imageHeight, imageHeight, false);
            canvas.drawBitmap(bitmapSunrise, (center_x - radius) - bitmapSunrise.getWidth() - 20, height - imageHeight - 30, paint);

            Paint paintCurve = new Paint();
            paintCurve.setAntiAlias(true);
            paintCurve.setColor(Color.WHITE);

            // Draws sunrise time
            CurveLabel label = new CurveLabel(this, (center_x - radius) - bitmapSunrise.getWidth() - 10, height, dateFormat.format(locationModel.getSunEvents().riseTime).toLowerCase());
            label.addToCanvas(canvas);

            Bitmap bitmapSunset = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sunset), imageHeight, imageHeight, false);
            canvas.drawBitmap(bitmapSunset, (center_x + radius) + 20, height - imageHeight - 30, paint);

            // Draws sunset time
            CurveLabel label2 = new CurveLabel(this, (center_x + radius) + 30, height - 10, dateFormat.format(locationModel.getSunEvents().setTime).toLowerCase());
            label2.addToCanvas(canvas);
        }
    }

    /**
     * Runs onDraw again so the fill is recomputed against the current time.
     */
    public void refreshData() {
        invalidate();
    }
}
