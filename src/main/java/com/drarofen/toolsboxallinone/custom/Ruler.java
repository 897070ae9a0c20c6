/*
 * Draws an on-screen ruler with an inch scale and a centimetre scale on opposite sides of a
 * central axis, sized in physical units from the display's xdpi. initialize converts inch,
 * centimetre and dp lengths to pixels and caches them in fields. setCalibrateOffset changes the
 * effective dpi, reruns that step and redraws. onDraw puts the axis at the middle of the view's
 * width in portrait or its height in landscape. It then draws the inch ticks, the centimetre ticks
 * and finally the axis, so the axis stays on top.
 */
package com.drarofen.toolsboxallinone.custom;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class Ruler extends View {
    /**
     * Pixel offset of the zero mark from the view's left or top edge, shared by both scales and
     * the axis.
     */
    private final int margin = 20;
    private Paint smallTickPaint = new Paint();
    private Paint longTickPaint = new Paint();
    private Paint axisPaint = new Paint();
    private Paint textPaint = new Paint();
    private float sixteenthInch;
    private float eighthInchStep;
    private float inchStep;
    private float mmStep;
    private float fiveMmStep;
    private float cmStep;
    private float textOffset;
    private float labelOffset;
    private float smallTickLength;
    private float mediumTickLength;
    private float longTickLength;
    private float textSize;
    private int center;
    /**
     * Subtracted from xdpi in every inch and centimetre conversion. It is 0 until
     * setCalibrateOffset is called, since the constructors run initialize before any offset is
     * set.
     */
    private float calibrateOffset;

    public Ruler(Context context) {
        super(context);
        initialize();
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public Ruler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(21)
    public Ruler(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Called from every constructor and again from setCalibrateOffset; the step fields depend on
     * calibrateOffset, so they must be recomputed whenever it changes.
     */
    private void initialize() {
        // Style for the little lines
        smallTickPaint.setColor(Color.BLACK);
        smallTickPaint.setStrokeWidth(2f);

        // Style for the big lines
        longTickPaint.setColor(Color.BLACK);
        longTickPaint.setStrokeWidth(4f);

        // Style for the axis
        axisPaint.setColor(Color.BLACK);
        axisPaint.setStrokeWidth(4f);

        // Style for the text
        textPaint.setColor(Color.BLACK);
        textSize = dpToPixels(14);
        textPaint.setTextSize(textSize);

        // Style for the positions
        sixteenthInch = inchesToPixels(1/16f);
        // The eighth step is 2/16 inch; together with sixteenthInch it lets the inch loop reach
        // every sixteenth mark.
        eighthInchStep = inchesToPixels(2/16f);
        inchStep = inchesToPixels(1f);

        mmStep = cmToPixels(0.1f);
        fiveMmStep = cmToPixels(0.5f);
        cmStep = cmToPixels(1f);

        textOffset = dpToPixels(6);

        // Labels sit 80 dp from the axis, inside the 100 dp reach of the long ticks and beyond the
        // 50 dp medium ones.
        longTickLength = dpToPixels(100);
        labelOffset = dpToPixels(80);
        mediumTickLength = dpToPixels(50);
        smallTickLength = dpToPixels(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isPortrait = isPortrait();

        if (isPortrait) {
            center = getWidth()/2;
        }
        else {
            center = getHeight()/2;
        }

        // Iterate through each index on the ruler
        drawInchScale(canvas, isPortrait);

        drawCentimeterScale(canvas, isPortrait);

        drawAxis(canvas, isPortrait);
    }

    private void drawAxis(Canvas canvas, boolean isPortrait) {
        // Draw the axis last so that it appears on top of the little lines
        if (!isPortrait) {
            // Extends 50 px past the far edge, the same bound the scales use.
            int bound = getWidth() + 50;
            canvas.drawLine(margin, center, bound , center, axisPaint);
        }
        else {
            int bound = getHeight() + 50;
            canvas.drawLine(center, margin, center, bound, axisPaint);
        }
    }

    private void drawCentimeterScale(Canvas canvas, boolean isPortrait) {
        if (!isPortrait) {
            int bound = getWidth() + 50;
            boolean draw = true;
            // Each pass draws one whole centimetre. The loop stops after the first tick that lands
            // beyond bound (width plus 50 px), with 1000 as a cap on the count. A tick past the
            // bound is still drawn before draw turns false.
            for (int i = 0; i < 1000 && draw; i++) {
                float x = margin + i * cmStep;
                // Draw the long line for the centimeter
                canvas.drawLine(x, center - longTickLength, x, center, longTickPaint);

                // Draw the number next to the long line
                canvas.drawText(String.valueOf(i), x + textOffset, center - labelOffset + textSize / 2, textPaint);

                Log.i("T", "L = " + x + " " + i);

                if (x > bound) {
                    draw = false;
                }
                for (int j = 0; j < 10 && draw; j++) {
                    // j of 0 and 5 both go to the half-centimetre mark; the whole-centimetre mark
                    // itself comes from the long tick.
                    if (j % 5 == 0) {
                        x = margin + i * cmStep + fiveMmStep;
                        canvas.drawLine(x, center - mediumTickLength, x, center, smallTickPaint);
                        Log.i("T", "M = " + x);
                        if (x > bound) {
                            draw = false;
                        }
                    } else {
                        // j/5 is integer division, so j of 1 to 4 gives 1 to 4 mm, and j of 6 to 9
                        // gives 5 mm plus 1 to 4 mm; j = 7 lands on the 7 mm mark.
                        x = margin + i * cmStep + j / 5 * fiveMmStep + (j % 5) * mmStep;
                        canvas.drawLine(x, center - smallTickLength, x, center, smallTickPaint);
                        Log.i("T", "S = " + x);

                        if (x > bound) {
                            draw = false;
                        }
                    }
                }
            }
        }
        else {
            int bound = getHeight() + 50;
            boolean draw = true;
            for (int i = 0; i < 1000 && draw; i++) {
                float y = margin + i * cmStep;
                // Draw the long line for the centimeter
                canvas.drawLine(center - longTickLength, y, center, y, longTickPaint);

                // Draw the number next to the long line
                canvas.drawText(String.valueOf(i), center - labelOffset - textSize / 2, (y + textOffset + textSize / 2), textPaint);

                Log.i("T", "L = " + y + " " + i);
                if (y > bound) {
                    draw = false;
                }

                for (int j = 0; j < 10 && draw; j++) {
                    y = margin + i * cmStep;
                    if (j % 5 != 0 ) {
                        y += j/5 * fiveMmStep + (j % 5) * mmStep;
                        canvas.drawLine(center - smallTickLength, y, center, y, smallTickPaint);
                        Log.i("T", "S = " + y);
                        if (y > bound) {
                            draw = false;
                        }
                    } else {
                        y += fiveMmStep;
                        canvas.drawLine(center - mediumTickLength, y, center, y, smallTickPaint);
                        Log.i("T", "M = " + y);
                        if (y > bound) {
                            draw = false;
                        }
                    }

                }

            }
        }
    }

    private void drawInchScale(Canvas canvas, boolean isPortrait) {
        if (!isPortrait) {
            int bound = getWidth() + 50;
            boolean draw = true;
            for (int i = 0; i < 1000 && draw; i++) {
                float x = margin + i * inchStep;
                // Draw the long little line for the inch
                canvas.drawLine(x, center, x, center + longTickLength, longTickPaint);

                // Draw the little number below the last long little line
                canvas.drawText(String.valueOf(i), x + textOffset, center + labelOffset, textPaint);

                if (x > bound) {
                    draw = false;
                }
                // The 15 ticks per inch fill every sixteenth between whole inches. Even j gives
                // odd sixteenths (j = 0 gives 1/16, j = 14 gives 15/16), and odd j gives eighths
                // (j = 1 gives 2/16, j = 13 gives 14/16).
                for (int j = 0; j < 15 && draw; j++) {
                    if (j % 2 == 0) {
                        x = margin + i * inchStep + j / 2 * eighthInchStep + sixteenthInch;
                        canvas.drawLine(x, center, x, center + smallTickLength, smallTickPaint);
                        Log.i("T", "S = " + x);
                        if (x > bound) {
                            draw = false;
                        }
                    } else {
                        x = margin + i * inchStep + (j / 2 + 1) * eighthInchStep;
                        canvas.drawLine(x, center, x, center + mediumTickLength, smallTickPaint);
                        Log.i("T", "M = " + x);
                        if (x > bound) {
                            draw = false;
                        }
                    }
                }
            }
        }
        else {
            int bound = getHeight() + 50;
            boolean draw = true;
            for (int i = 0; i < 1000 && draw; i++) {
                float y = margin + i * inchStep;
                // Draw the long little line for the inch
                canvas.drawLine(center, y, center + longTickLength, y, longTickPaint);

                // Draw the little number next to the long little line
                canvas.drawText(String.valueOf(i), center + labelOffset, (y + textOffset + textSize / 2), textPaint);

                if (y > bound) {
                    draw = false;
                }

                for (int j = 0; j < 15 && draw; j++) {
                    if (j % 2 == 0) {
                        y = margin + i * inchStep + j / 2 * eighthInchStep + sixteenthInch;
                        canvas.drawLine(center , y, center + smallTickLength, y, smallTickPaint);
                        Log.i("T", "S = " + y);
                        if (y > bound) {
                            draw = false;
                        }
                    }
                    else {
                        y = margin + i * inchStep  + (j / 2 + 1) * eighthInchStep;
                        canvas.drawLine(center, y, center + mediumTickLength, y, smallTickPaint);
                        Log.i("T", "M = " + y);
                        if (y > bound) {
                            draw = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts a float of inches into pixels for the current device.
     * @param inches A float of inches to be converted into pixels for the device.
     * @return Returns a float of pixels that will be used in canvas drawings.
     */
    private float inchesToPixels(float inches) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getContext() must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With xdpi 400 and an offset of 10, one inch is 390 px and a sixteenth is about 24.4 px.
        return inches * (metrics.xdpi - calibrateOffset);
    }

    private float cmToPixels(float cm) {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float xdpi = metrics.xdpi - calibrateOffset;
        Log.i("T", "xdpi = " + xdpi);

        // There are 2.54 cm per inch, so at 390 effective dpi one centimetre is about 153.5 px and
        // one millimetre about 15.4 px.
        return cm * xdpi / 2.54f;
    }

    /**
     * Converts dp into pixels for the current device.
     * @param dp An int of dp to be converted into pixels for the device.
     * @return Returns a float of pixels that will be used in canvas drawings.
     */
    private float dpToPixels(int dp) {
        // dp values scale with display density, so tick lengths and text size look alike across
        // screens, while the scale steps follow physical dpi.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private boolean isPortrait() {
        // Square and undefined orientations count as landscape here.
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    public void setCalibrateOffset(float offset) {
        calibrateOffset = offset;

        // Reinitialising refreshes the cached steps; invalidate then schedules onDraw to use them.
        initialize();
        invalidate();
    }
}
