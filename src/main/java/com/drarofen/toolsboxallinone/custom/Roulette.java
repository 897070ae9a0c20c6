/*
 * Draws a wheel split into numberOfItems equal sectors, each labelled 1..n near the rim, with
 * spokes between them. The view holds no rotation state of its own. onMeasure forces a square
 * size. setNumberOfItem only stores the count, so whoever changes it must invalidate the view.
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

public class Roulette extends View {
    private Paint spokePaint = new Paint();
    private Paint rimPaint = new Paint();

    private Paint textPaint = new Paint();
    private float textSize;
    private float padding;
    private float textOffset;
    /**
     * Sector count; a value of zero or below makes onDraw draw only the rim.
     */
    private int numberOfItems = 10;

    public Roulette(Context context) {
        super(context);
        initPaints();
    }

    public Roulette(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Roulette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public Roulette(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        spokePaint.setColor(Color.BLACK);
        spokePaint.setStrokeWidth(2f);

        rimPaint.setColor(Color.BLACK);
        rimPaint.setStrokeWidth(4f);
        rimPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textSize = dpToPx(14);
        textPaint.setTextSize(textSize);
        textOffset = dpToPx(24);

        padding = dpToPx(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Takes the smaller of the two spec sizes regardless of spec mode; for example, 1080 by
        // 1500 is measured as 1080 by 1080.
        int minMeasuredSize = Math.min(measuredWidth, measuredHeight);

        // Keep the view square
        setMeasuredDimension(minMeasuredSize, minMeasuredSize);
    }

    /**
     * Stores the count only and requests no redraw.
     */
    public void setNumberOfItem(int number) {
        this.numberOfItems = number;
    }

    public int getItems() {
        return this.numberOfItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        float centerX = width / 2f;
        float centerY = height / 2f;
        // The radius sits padding pixels inside the smaller half-size, so the 4-pixel rim stroke
        // stays within bounds.
        float radius = Math.min(centerX, centerY) - padding;
        canvas.drawCircle(width / 2, height / 2, radius, rimPaint);
        // Each pass draws a label at the top, rotates half a sector clockwise, draws a spoke, then
        // rotates the other half, so labels sit mid-sector with spokes between them. With 10 items
        // each sector is 36 degrees, labels read 1..10 clockwise, and the canvas ends up turned a
        // full 360.
        for (int i = 0; i < numberOfItems; i++) {
            canvas.drawText(String.valueOf(i + 1), centerX, centerY - radius + textOffset, textPaint);
            double sectorDegree = 360d / numberOfItems;
            float halfSectorDegree = (float) (sectorDegree / 2);
            canvas.rotate(halfSectorDegree, centerX, centerY);
            canvas.drawLine(centerX, centerY, centerX, centerY - radius, spokePaint);
            canvas.rotate(halfSectorDegree, centerX, centerY);
        }
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
