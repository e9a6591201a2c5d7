package com.sybemex.forecastsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.bradanor.velocityweather.Core.HourlyForecast;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This is a helper class for creating and displaying the graph type that shows an icon graphically representing the expected weather type and a value denoting the expected value of the given graph type.
 * <p>
 * This graph paints a path that shows the value of the given graph type along a curve.
 * The icons are drawn along the curve with the value under each icon and the times listed along the bottom.
 */
class GraphView extends View {
    /**
     * Sentinels chosen so that the first real value is likely to replace them. refreshData resets
     * both to these same numbers before each scan.
     */
    private static final int NUM_LABELS_PER_SCREEN = 7;
    private static final int TIME_LABEL_HEIGHT = 21;    // height reserved for the time labels
    private Context context;
    private GraphType graphType = GraphType.FORECAST;
    private BSLocationModel locationModel;
    private List<Point> curvePoints = new ArrayList<>();
    private List<CurveLabel> timeLabels = new ArrayList<>();
    private List<CurveLabel> valueLabels = new ArrayList<>();
    private List<Integer> iconIds = new ArrayList<>();
    private float highestValue = -100;
    private float lowestValue = 200;
    private Path dataPath;
    private Paint paint;
    private String time;
    Point nowp1, nowp2;

    /**
     * Creates a display and populates it with the given values.
     *
     * @param c     Context
     * @param attrs XML attributes
     */
    public GraphView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
        setUpDrawing();
    }

    /**
     * Creates a display and populates it with the given values.
     *
     * @param c Context
     */
    public GraphView(Context c) {
        super(c);
        context = c;
        setUpDrawing();
    }

    /**
     * Creates a display and populates it with the given values.
     *
     * @param c     Context
     * @param attrs XML attributes
     */
    public GraphView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        context = c;
        setUpDrawing();
    }

    /**
     * Sets up the drawing paints with the color info.
     */
    private void setUpDrawing() {
        paint = new Paint();
        // Color.parseColor throws IllegalArgumentException if the scheme string is not a colour it
        // recognises.
        paint.setColor(Color.parseColor(BaronForecast.getInstance().getColorScheme()));
    }

    /**
     * Sets the data source and type of graph.
     *
     * @param locationModel A {@link BSLocationModel} that has all the requisite weather data values. Use {@link BSLocationModel#refreshWeatherData(List, Boolean)} to download all the forecast data first.
     * @param graphType     A {@link GraphType} that represents which data you want to see in the display.
     */
    public void setDataAndType(BSLocationModel locationModel, GraphType graphType) {
        // refreshData positions everything from the measured size; onSizeChanged runs it again
        // once that size is known. If there are no forecasts, the previous labels and path are
        // kept.
        this.locationModel = locationModel;
        this.graphType = graphType;
        refreshData();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshData();
    }

    /**
     * Overridden draw method that does the actual drawing action.
     *
     * @param canvas The canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This stays null until refreshData has run with at least one hourly forecast.
        if (dataPath != null)
            canvas.drawPath(dataPath, paint);

        for (CurveLabel label : timeLabels) {
            label.addToCanvas(canvas);
        }

        // A local paint for the icon bitmaps, kept separate from the curve paint field.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        int dimens = (int) (getMeasuredHeight() * 0.25);    // size of icons is to be 25% the height of the graph view
        int index = 0;
        for (CurveLabel label : valueLabels) {
            label.addToCanvas(canvas);
            // iconIds and valueLabels are filled in the same loop, one entry per forecast, so the
            // same index is valid in both lists.
            int resId = iconIds.get(index);
            Bitmap bm0 = BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap bm = Bitmap.createScaledBitmap(bm0, dimens, dimens, false);
            // Places the icon above the value text, shifted left by a quarter of its width. With
            // 40px icons, it is drawn 10px left of the label x and 60px above the label baseline.
            canvas.drawBitmap(bm, label.x - bm.getWidth() / 4, label.y - bm.getWidth() / 2 - bm.getHeight(), paint);
            ++index;
        }
    }

    /**
     * Updates the curve points and paths.
     */
    private void refreshData() {
        if (locationModel == null)
            return;

        List<HourlyForecast> forecasts = locationModel.getHourlyForecasts();
        if (forecasts == null || forecasts.size() == 0)
            return;


        // In a 12-hour locale, "ha" gives e.g. "3PM", which is lowercased to "3pm" and then
        // trimmed to "3p" below. In a 24-hour locale it gives "15", which becomes "15h".
        if (!android.text.format.DateFormat.is24HourFormat(context))
            time = "ha";
        else
            time = "HH";

        SimpleDateFormat format = new SimpleDateFormat(time);
        format.setTimeZone(locationModel.timezone);

        Date now = new Date();

        highestValue = -100;
        lowestValue = 200;
        int xcoord = 0;

        Units tempUnits = BaronForecast.getInstance().getTemperatureUnits();
        Units windUnits = BaronForecast.getInstance().getWindUnits();

        // Integer division happens before the float conversion. For example, 700px across 24
        // forecasts gives a 29px step.
        float timeLabelWidth = getMeasuredWidth() / forecasts.size();

        timeLabels.clear();

        int size = forecasts.size();
        for (int i = 0; i < size; i++) {
            if (i >= forecasts.size())
                continue;

            HourlyForecast forecast = forecasts.get(i);
            CurveLabel label = new CurveLabel();
            label.x = xcoord;
            // Text baseline sits 10px above the strip reserved for the time labels.
            label.y = getMeasuredHeight() - TIME_LABEL_HEIGHT - 10;
            String msg = format.format(forecast.validBegin).toLowerCase();

            if (!android.text.format.DateFormat.is24HourFormat(context))
                label.text = msg.substring(0, msg.length() - 1);    // strip out the 'a' or 'p'
            else
                label.text = msg + "h";

            timeLabels.add(label);
            // When several entries share the current hour of day, the last one wins.
            if (sameHour(now, forecast.validBegin)) {
                int xoffset = getMeasuredHeight() / 10;
                int yoffset = getMeasuredHeight() / 9;
                nowp1 = new Point((int) label.x + xoffset, (int) (label.y - yoffset));
            }

            xcoord += timeLabelWidth;
            float value = 0;
            if (graphType == GraphType.FORECAST && forecast.temperature != null) {
                value = (float) forecast.temperature.getValue(tempUnits, tempUnits);
            } else if (graphType == GraphType.WIND && forecast.windSpeed != null) {
                value = (float) forecast.windSpeed.getValue(windUnits, windUnits);
            } else if (graphType == GraphType.PRECIP && forecast.precipitationProbability != null) {
                value = (float) forecast.precipitationProbability.getSourceValue();
            }

            // Each value is tested against both the lowest and the highest.
            if (value < lowestValue)
                lowestValue = value;
            if (value > highestValue)
                highestValue = value;

            // Precipitation is a percentage, so its scale is always fixed at 0 to 100 whatever the
            // data holds.
            if (graphType == GraphType.PRECIP) {
                highestValue = 100;
                lowestValue = 0;
            }
        }

        // Lowering the floor by 5 keeps the smallest value above the bottom padding. Temperatures
        // of 60 to 80 give a floor of 55 and an extent of 25.
        float dataRange = 5;
        lowestValue -= dataRange;
        float extent = highestValue - lowestValue;
        // Height excludes the time label strip. With a 200px view: height 179, padding 44.75, and
        // ratio (179 - 89.5) / 25 = 3.58.
        float height = getMeasuredHeight() - TIME_LABEL_HEIGHT;
        float heightPadding = height * 0.25f;
        // Fallback scale used when extent is zero or negative.
        float ratio = 5;
        if (extent > 0)
            ratio = (height - 2 * heightPadding) / extent;  // the 2 is to provide 25% of the height of the graph as padding
        curvePoints.clear();
        valueLabels.clear();
        iconIds.clear();

        int labelIndex = 0;
        for (HourlyForecast forecast : forecasts) {
            float value = 0;
            if (graphType == GraphType.FORECAST && forecast.temperature != null) {
                value = (float) forecast.temperature.getValue(tempUnits, tempUnits);
            } else if (graphType == GraphType.WIND && forecast.windSpeed != null) {
                value = (float) forecast.windSpeed.getValue(windUnits, windUnits);
            } else if (graphType == GraphType.PRECIP && forecast.precipitationProbability != null) {
                value = (float) forecast.precipitationProbability.getSourceValue();
            }
            // Larger values sit higher on screen. Value 80 in the example above gives 3.58 * 25 =
            // 89.5, so y = 179 - 44.75 - 89.5 = 44.75, the top padding edge.
            float dataPointValue = ratio * (value - lowestValue);
            // This relies on the first loop having added exactly one time label per forecast, in
            // the same order.
            float xpos = timeLabels.get(labelIndex).x;
            Point point = new Point((int) xpos, (int) (height - heightPadding - dataPointValue));
            curvePoints.add(point);

            String captionText = "";
            if (graphType == GraphType.FORECAST && forecast.temperature != null)
                captionText = (int) value + "\u00ba";
            else if (graphType == GraphType.WIND && forecast.windSpeed != null)
                captionText += (int) value;
            else if (graphType == GraphType.PRECIP && forecast.precipitationProbability != null)
                captionText = Math.round(forecast.precipitationProbability.getSourceValue()) + "%";

            CurveLabel vlabel = new CurveLabel();
            vlabel.x = point.x;
            // The value text is placed below its curve point, by one eighth of the view height.
            vlabel.y = point.y + getMeasuredHeight() / 8;
            vlabel.text = captionText;
            valueLabels.add(vlabel);

            if (sameHour(now, forecast.validBegin)) {
                int xoffset = getMeasuredHeight() / 10;
                int yoffset = getMeasuredHeight() / 15;
                int yp1 = (int) (vlabel.y + yoffset);
                nowp2 = new Point((int) vlabel.x + xoffset, yp1);
            }

            int id;
            // The night variant of the icon is chosen when the forecast is not in daylight. Wind
            // and precipitation always use one fixed icon code each.
            if (graphType == GraphType.FORECAST)
                id = ImageUtil.getSybeMexIcon(forecast.weatherCodeValue, !forecast.daylight);
            else if (graphType == GraphType.WIND)
                id = ImageUtil.getSybeMexIcon(9100, false);
            else
                id = ImageUtil.getSybeMexIcon(14, false);

            iconIds.add(id);
            ++labelIndex;
        }


        // curvePoints has at least one entry here, because empty forecast lists return early
        // above.
        dataPath = buildDataPath();
    }

    /**
     * Builds the actual Path object that will be drawn to form the curve.
     *
     * @return A {@link Path} instance that will graphically display the curve represented by the {@link GraphView#curvePoints}
     */
    private Path buildDataPath() {
        Path graphPath = new Path();
        // The outline runs from the bottom-left, up to the first point, through every point,
        // across to the right edge at the last point's height, and down again. With the paint's
        // default FILL style, the area under the curve is filled.
        graphPath.moveTo(0, getMeasuredHeight());
        graphPath.lineTo(0, curvePoints.get(0).y);

        for (int i = 0; i < curvePoints.size(); ++i) {
            Point point = curvePoints.get(i);
            graphPath.lineTo(point.x, point.y);
        }
        graphPath.lineTo(getMeasuredWidth(), curvePoints.get(curvePoints.size() - 1).y);
        graphPath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        graphPath.lineTo(0, getMeasuredHeight());
        graphPath.close();
        return graphPath;
    }

    /**
     * Returns true if both dates have the same hour of the day in GMT.
     *
     * @param when   Date representing the 'current' date/time.
     * @param expire {@link Date} instance to compare with.
     * @return True if when has the same hour of the day as expire.
     */
    private Boolean sameHour(Date when, Date expire) {
        // Only the hour of day in GMT is compared, not the date. 14:00 today and 14:00 tomorrow
        // therefore count as the same hour.
        GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        now.setTime(when);
        int hour0 = now.get(Calendar.HOUR_OF_DAY);
        now.setTime(expire);
        int hour1 = now.get(Calendar.HOUR_OF_DAY);
        return hour0 == hour1;
    }

    public enum GraphType {
        FORECAST,
        PRECIP,
        WIND,
    }

    /**
     * Holds onto info for a block of text, its location (from a screen upper left standpoint) and the most basic color info.
     */
    class CurveLabel {
        private Paint paint;
        public float x,y;
        public String text;

        public CurveLabel() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.white));
            // Text size is taken from the measured height when the label is created. Labels
            // created before measurement get size 0.
            paint.setTextSize(getMeasuredHeight() / 10);  // text size is a tenth of the graph height
        }

        public void addToCanvas(Canvas canvas) {
            canvas.drawText(text, x, y, paint);
        }
    }

}
