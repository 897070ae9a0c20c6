/*
 * Draws a filled black triangle whose top edge spans the view's full width and whose apex sits at
 * the bottom centre, recomputed from the current size on each draw.
 */
package com.drarofen.toolsboxallinone.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Triangle extends View {

    private Paint paint = new Paint();
    public Triangle(Context context) {
        super(context);
        initPaint();
    }

    public Triangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Triangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(21)
    public Triangle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint.setStrokeWidth(4);
        paint.setColor(Color.BLACK);
        // FILL_AND_STROKE with a 4 px stroke widens the shape by about 2 px beyond the path on
        // every side, and the view bounds may clip part of that.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The path already starts at the origin, so this first segment has zero length; the
        // triangle runs from the origin to the top-right corner to the bottom centre.
        path.lineTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() / 2f, getHeight());
        path.close();

        canvas.drawPath(path, paint);
    }
}
