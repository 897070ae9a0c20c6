/*
 * Draws a bubble level that follows device tilt. The view shows a circle with a movable bubble,
 * two scale bars whose markers track the bubble's x and y, a centre crosshair and the pitch and
 * roll values as text. startListening registers for accelerometer and magnetic field events. Each
 * onSensorChanged derives orientation through a rotation matrix, stores pitch and roll in degrees,
 * and hands whole degrees to updateBubble, which moves the bubble and invalidates. onDraw
 * recomputes centerX, centerY and radius from the view size, and updateBubble reads those values,
 * so bubble placement depends on the latest draw. stopListening unregisters every sensor this view
 * listens to.
 */
package com.drarofen.toolsboxallinone.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.drarofen.toolsboxallinone.AppUtils;

import io.dcloud.H582732EC.R;

import java.util.Locale;

public class Leveler extends View implements SensorEventListener {
    /**
     * Pixels subtracted from each scale bar's thickness in onDraw.
     */
    private final int margin = 10;
    private Paint outlinePaint = new Paint();
    private double pitch;
    private double roll;
    private float centerX;
    private float centerY;
    private int bubbleX;
    private int bubbleY;
    private int bubbleRadius;
    /**
     * Bubble diameter in pixels; each constructor halves it into bubbleRadius (15).
     */
    private int bubbleSize = 30;
    /**
     * Latest sensor vectors, zero-filled until the first reading of each type. onSensorChanged
     * replaces these two arrays, while rotationMatrix and orientation are written into in place.
     */
    float[] gravity = new float[3];
    float[] geomagnetic = new float[3];
    float[] rotationMatrix = new float[9];
    float[] orientation = new float[3];
    private SensorManager sensorManager;
    /**
     * Circle radius in pixels, recomputed on every onDraw as four tenths of the shorter view side.
     */
    float radius;
    /**
     * Tilt in degrees that moves the bubble a full radius away from the centre.
     */
    private final int maxAngle = 90;
    private Paint textPaint = new Paint();
    private float textSize;
    private Sensor accelerometer;
    private Sensor magnetometer;


    public Leveler(Context context) {
        super(context);
        bubbleRadius = bubbleSize / 2;
        init();
    }


    public Leveler(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubbleRadius = bubbleSize / 2;
        init();
    }

    public Leveler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubbleRadius = bubbleSize / 2;
        init();
    }

    @TargetApi(21)
    public Leveler(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bubbleRadius = bubbleSize / 2;
        init();
    }

    private void init() {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);

        textPaint.setColor(Color.BLACK);
        // A 20 dp text size converted to pixels; onDraw also uses it to space the text lines.
        textSize = dpToPx(20);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float leftMargin;
        float topMargin;
        float scaleBarThickness;
        float scaleBarLength;
        float rightMargin;
        float bottomMargin;
        // Layout works in a square of the shorter side, centred along the longer side, and integer
        // division happens before conversion to float. In landscape at 1000×600 this gives
        // scaleBarLength 480, radius 240, bar thickness 110, and a square spanning x 200..799 and
        // y 0..599.
        if (getWidth() > getHeight()) {
            scaleBarLength = getHeight() * 4 / 5;
            radius = getHeight() * 4 / 10;
            scaleBarThickness = getHeight() / 5 - margin;
            rightMargin = (getWidth() - getHeight()) / 2 + getHeight() - 1;
            bottomMargin = getHeight() - 1;
            leftMargin = (getWidth() - getHeight()) / 2;
            topMargin = 0;
        } else {
            scaleBarLength = getWidth() * 4 / 5;
            radius = getWidth() * 4 / 10;
            scaleBarThickness = getWidth() / 5 - margin;
            rightMargin = getWidth() - 1;
            bottomMargin = (getHeight() - getWidth()) / 2 + getWidth() - 1;
            leftMargin = 0;
            topMargin = (getHeight() - getWidth()) / 2;
        }
        // The circle sits in the bottom-right corner of the square, leaving the top and left
        // strips for the scale bars; with the 1000×600 example the centre is (559, 359).
        centerX = rightMargin - radius;
        centerY = bottomMargin - radius;
        // Draw grid
        // outer circle
        canvas.drawCircle(centerX, centerY, radius, outlinePaint);
        // top bar
        canvas.drawRect(rightMargin - scaleBarLength, topMargin, rightMargin, topMargin + scaleBarThickness, outlinePaint);
        // left bar
        canvas.drawRect(leftMargin, bottomMargin - scaleBarLength, leftMargin + scaleBarThickness, bottomMargin, outlinePaint);
        // draw target
        // bubble
        canvas.drawCircle(bubbleX, bubbleY, bubbleRadius, outlinePaint);
        // top bar
        canvas.drawRect(bubbleX - bubbleRadius, topMargin, bubbleX + bubbleRadius, topMargin + scaleBarThickness, outlinePaint);
        // left bar
        canvas.drawRect(leftMargin, bubbleY - bubbleRadius, leftMargin + scaleBarThickness, bubbleY + bubbleRadius, outlinePaint);

        // cross hairs
        int crossHairSize = 10;
        // The crosshair marks the circle centre, where the bubble rests when pitch and roll are
        // both zero.
        canvas.drawLine(centerX - crossHairSize, centerY, centerX + crossHairSize, centerY, outlinePaint);
        canvas.drawLine(centerX, centerY - crossHairSize, centerX, centerY + crossHairSize, outlinePaint);

        // draw text
        if (getWidth() > getHeight()) {
            // In landscape, the text stacks the horizontal label, negated roll, vertical label and
            // negated pitch in the blank strip left of the square. It is centred at leftMargin/2,
            // with two lines above and two below mid-height.
            float lineSpace = textSize + 8;
            canvas.drawText(getContext().getString(R.string.leveler_horizontal) + ":", leftMargin / 2,
                    getHeight() / 2 - 2 * lineSpace, textPaint);
            canvas.drawText(String.format(Locale.ENGLISH, "%.1f", -roll), leftMargin / 2,
                    getHeight() / 2 - lineSpace, textPaint);
            canvas.drawText(getContext().getString(R.string.leveler_vertical) + ":", leftMargin / 2,
                    getHeight() / 2 + lineSpace, textPaint);
            canvas.drawText(String.format(Locale.ENGLISH, "%.1f", -pitch), leftMargin / 2,
                    getHeight() / 2 + 2 * lineSpace, textPaint);
        } else {
            // In portrait, both lines sit in the strip above the square, starting at topMargin/2.
            // These String.format calls use the default locale, unlike the Locale.ENGLISH calls in
            // the landscape branch.
            canvas.drawText(String.format(getContext().getString(R.string.leveler_horizontal) + ": %.1f", -roll),
                    getWidth() / 2, topMargin / 2, textPaint);
            canvas.drawText(String.format(getContext().getString(R.string.leveler_vertical) + ": %.1f", -pitch),
                    getWidth() / 2, topMargin / 2 + textSize + 8, textPaint);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event refreshes only the array for its own sensor type, and the other array keeps
        // its last value.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The event's values are cloned before being passed, together with the stored
                // array, to AppUtils.lerpArray; the returned array replaces the stored one.
                gravity = AppUtils.lerpArray(event.values.clone(), gravity);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = AppUtils.lerpArray(event.values.clone(), geomagnetic);
                break;
        }
        // rotationMatrix is a 3x3 array
        SensorManager.getRotationMatrix(rotationMatrix,
                null,
                gravity,
                geomagnetic);

        // getOrientation writes azimuth, pitch and roll, in radians, into indices 0, 1 and 2.
        SensorManager.getOrientation(rotationMatrix, orientation);
        int azimuth = (int) Math.toDegrees(orientation[0]);
        // These fields keep fractional degrees for the text drawn in onDraw.
        pitch = Math.toDegrees(orientation[1]);
        roll = Math.toDegrees(orientation[2]);

        // These locals shadow the fields and truncate toward zero for bubble placement. A roll of
        // -12.7 shows as 12.7 in the text but moves the bubble by 12 degrees' worth.
        int roll = (int) Math.toDegrees(orientation[2]);
        int pitch = (int) Math.toDegrees(orientation[1]);
        updateBubble(azimuth, pitch, roll);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void startListening() {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered only if both exist. Otherwise a toast is shown and no sensor
        // events arrive.
        if ((accelerometer != null) && (magnetometer != null)) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            AppUtils.showToastResId(getContext(), R.string.leveler_no_sensor);
        }
    }

    public void stopListening() {
        // Unregisters this listener from every sensor at once.
        sensorManager.unregisterListener(this);
    }

    /**
     * Reads centerX, centerY and radius as set by the latest onDraw, so before the first draw
     * every target collapses to (0, 0).
     */
    public void updateBubble(int azimuth, int pitch, int roll) {
        int targetX = (int) centerX;
        int targetY = (int) centerY;

        // Roll maps linearly onto x with its sign reversed: with radius 240, a roll of 45 gives a
        // distance of 120 and targetX = centerX - 120. Beyond ±90 the bubble pins to the left or
        // right rim.
        if (Math.abs(roll) <= maxAngle) {
            float distance = radius * roll / maxAngle;
            targetX = targetX - (int) distance;
        } else {
            if (roll > maxAngle) {
                targetX = (int) (centerX - radius);
            } else {
                targetX = (int) (centerX + radius);
            }
        }
        // Pitch maps onto y with its own sign, so a pitch of 30 with radius 240 moves the target
        // 80 px down. Beyond ±90 it pins to the bottom or top rim.
        if (Math.abs(pitch) <= maxAngle) {
            float distance = radius * pitch / maxAngle;
            targetY = targetY + (int) distance;
        } else {
            if (pitch > maxAngle) {
                targetY = (int) (centerY + radius);
            } else {
                targetY = (int) (centerY - radius);
            }
        }

        // Each axis alone stays within the radius, but together they can leave the circle. Roll 90
        // with pitch 90 gives a point radius·√2 from the centre, so the bubble keeps its previous
        // position.
        if (isInsideCircle(targetX, targetY)) {
            bubbleX = targetX;
            bubbleY = targetY;
        }
        // A redraw is requested even when the target is rejected, so the text still shows the new
        // pitch and roll fields.
        invalidate();
    }

    /**
     * Compares against the full circle radius rather than radius minus bubbleRadius, so an
     * accepted bubble may overlap the rim by up to half its size.
     */
    private boolean isInsideCircle(int x, int y) {
        // x, y is the bubble's centre, where onDraw draws it.
        double distance = Math.sqrt(((x - centerX) * (x - centerX)) + ((y - centerY) * (y - centerY)));
        return distance <= radius;
    }

    private float dpToPx(int dp) {
        // Converts dp to pixels using the display density; for example, 20 dp at density 2 gives
        // 40 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
