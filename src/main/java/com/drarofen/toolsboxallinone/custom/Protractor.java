/*
 * Draws a fixed protractor scale and keeps no state beyond its paints and sizes. The drawing
 * consists of a baseline, a vertical centre line, a circle centred on the baseline midpoint, and
 * ticks from 0 to 180 degrees along the upper half. onDraw sizes everything from the current view
 * dimensions, and getTickCoordinates turns each degree into a line segment ending on the rim.
 */
package com.drarofen.toolsboxallinone.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class Protractor extends View {
    private Paint arcPaint = new Paint();
    private Paint centerPaint = new Paint();
    private Paint tickPaint = new Paint();
    private float shortTickLength;
    private float mediumTickLength;
    private float longTickLength;
    private Paint textPaint = new Paint();
    private float textSize;
    /**
     * Pixels kept clear on every side before the radius is chosen.
     */
    private final int margin = 20;

    public Protractor(Context context) {
        super(context);
        initPaints();
    }

    public Protractor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Protractor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public Protractor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(2f);

        centerPaint.setColor(Color.BLACK);
        centerPaint.setStrokeWidth(4f);

        arcPaint.setColor(Color.BLACK);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2f);

        textPaint.setColor(Color.BLACK);
        textSize = dpToPx(14);
        textPaint.setTextSize(textSize);

        longTickLength = dpToPx(40);
        mediumTickLength = dpToPx(20);
        shortTickLength = dpToPx(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float radius;
        // The radius is limited by height when the usable width is at least twice the usable
        // height, and by width otherwise. For example, 1000×400 gives 960 ≥ 720, so the radius is
        // 360; 600×800 gives 560 < 1520, so the radius is 280.
        if ((getWidth() - 2 * margin) >= 2 * (getHeight() - 2 * margin)) {
            radius = getHeight() - 2 * margin;
        } else {
            radius = (getWidth() - 2 * margin) / 2f;
        }
        float leftMargin = centerX - radius;
        float rightMargin = centerX + radius;
        // The baseline sits margin pixels above the bottom edge. Because the circle is centred on
        // it, most of the lower half falls outside the view and only the upper half serves as the
        // scale.
        float bottomMargin = getHeight() - margin;
        canvas.drawLine(leftMargin, bottomMargin, rightMargin, bottomMargin, arcPaint);
        canvas.drawLine(centerX, bottomMargin - radius, centerX, bottomMargin, arcPaint);
        canvas.drawCircle(centerX, bottomMargin, radius, arcPaint);
        canvas.drawCircle(centerX, bottomMargin, 5f, centerPaint);
        // Draws 181 ticks, one per degree including both ends. Multiples of 10 get long ticks in
        // the thicker centre paint plus a label, other multiples of 5 get medium ticks, and the
        // rest get short ones.
        for (int i = 0; i <= 180; i++) {
            if (i % 10 == 0) {
                float[] tickCoordinate = getTickCoordinates(centerX, bottomMargin, radius, i, longTickLength);
                canvas.drawLines(tickCoordinate, centerPaint);
                // The label starts one text size left of the tick's inner end, because the text
                // paint keeps its default left alignment.
                canvas.drawText(String.valueOf(i), tickCoordinate[0] - textSize, tickCoordinate[1], textPaint);
            } else if (i % 5 == 0) {
                float[] tickCoordinate = getTickCoordinates(centerX, bottomMargin, radius, i, mediumTickLength);
                canvas.drawLines(tickCoordinate, tickPaint);
            } else {
                float[] tickCoordinate = getTickCoordinates(centerX, bottomMargin, radius, i, shortTickLength);
                canvas.drawLines(tickCoordinate, tickPaint);
            }
        }
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Degree 0 points left along the baseline, 90 points straight up and 180 points right, because
     * x subtracts the cosine and y subtracts the sine. Returns the inner end, then the rim end, in
     * drawLines order; for example, degree 90 with radius 300 and tick length 40 gives (cx,
     * cy-260) to (cx, cy-300).
     */
    private float[] getTickCoordinates(float centerX, float centerY, float radius, int degree, float tickLength) {
        double radians = degree * Math.PI / 180d;
        double sinValue = Math.sin(radians);
        double cosValue = Math.cos(radians);
        float tickLeftX = (float) (centerX - (radius - tickLength) * cosValue);
        float tickLeftY = (float) (centerY - (radius - tickLength) * sinValue);
        float tickRightX = (float) (centerX - radius * cosValue);
        float tickRightY = (float) (centerY - radius * sinValue);
        return new float[]{tickLeftX, tickLeftY, tickRightX, tickRightY};
    }
}
