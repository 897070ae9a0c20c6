// Stand-in for MPAndroidChart 3 (com.github.mikephil.charting), which is not served here, with the
// members this app calls. Draws each data set as a line: x over the data's range (the newest
// part when wider than the visible maximum), y between the left axis' minimum and maximum.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private LineData data;
    private Description description = new Description();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private float visibleXMax;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXMax = range;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /**
     * MPAndroidChart also draws axes, grid lines, the legend and a no-data message when data is
     * null. This stub draws only each set's line and the description, so with no data only the
     * description appears.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(9 * dp);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingRight() - left;
        float h = getHeight() - getPaddingBottom() - top;
        if (data != null && w > 0 && h > 0) {
            float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
            float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
            for (LineDataSet set : data.getDataSets()) {
                xMin = Math.min(xMin, set.getXMin());
                xMax = Math.max(xMax, set.getXMax());
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
            // When the data is wider than the visible maximum, this stub always shows the newest
            // part. MPAndroidChart keeps the viewport at the left until the caller moves it, for
            // example with moveViewToX.
            if (visibleXMax > 0 && xMax - xMin > visibleXMax) {
                xMin = xMax - visibleXMax;
            }
            if (!Float.isNaN(axisLeft.getAxisMinimum())) {
                yMin = axisLeft.getAxisMinimum();
            }
            if (!Float.isNaN(axisLeft.getAxisMaximum())) {
                yMax = axisLeft.getAxisMaximum();
            }
            float xSpan = xMax > xMin ? xMax - xMin : 1;
            float ySpan = yMax > yMin ? yMax - yMin : 1;
            canvas.save();
            canvas.clipRect(left, top, left + w, top + h);
            paint.setStrokeWidth(dp);
            for (LineDataSet set : data.getDataSets()) {
                Path path = new Path();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = left + (e.getX() - xMin) / xSpan * w;
                    float y = top + h - (e.getY() - yMin) / ySpan * h;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getColor());
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
        if (description != null && description.isEnabled() && description.getText() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), left + w - 4 * dp, top + h - 4 * dp, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
