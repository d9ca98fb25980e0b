/*
 * Paints a filled rounded rectangle with a rotating sweep-gradient outline on top, built from a
 * builder's settings. The builder only collects values. The private constructor turns them into
 * two paints and one gradient that draw reuses, changing only the gradient's local matrix on each
 * frame. Each draw asks to be redrawn, so the outline keeps turning for as long as the drawable is
 * drawn.
 */
package com.dortetix.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Fills its bounds with the background colour and strokes a rounded frame with a sweep gradient of
 * the given colours at their positions. The gradient turns round once per duration.
 */
public class RainbowDrawable extends Drawable {
    private final Paint _fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SweepGradient _gradient;
    private final Matrix _matrix = new Matrix();
    private final RectF _rect = new RectF();
    private final long _duration;
    private final float _radius;

    private RainbowDrawable(Builder builder) {
        _duration = builder.duration;
        _radius = builder.radius;
        _fillPaint.setColor(builder.backgroundColor);
        _strokePaint.setStyle(Paint.Style.STROKE);
        _strokePaint.setStrokeWidth(builder.strokeWidth);
        // Centred at the origin so that draw can rotate the gradient about its own centre and then
        // move it to the frame's centre. Positions may be null for even spacing; otherwise the
        // array must match colors in length.
        _gradient = new SweepGradient(0, 0, builder.colors, builder.positions);
        _strokePaint.setShader(_gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        float half = _strokePaint.getStrokeWidth() / 2;
        _rect.set(getBounds());
        canvas.drawRoundRect(_rect, _radius, _radius, _fillPaint);
        // A stroke straddles its path, so insetting by half the stroke width keeps the outer edge
        // of the frame inside the bounds.
        _rect.inset(half, half);
        // Angle from the clock: with a duration of 2000 ms and an uptime of 10500 ms, 10500 % 2000
        // = 500, which gives 90 degrees. The duration must be above zero, because a long remainder
        // by zero throws.
        float turn = (SystemClock.uptimeMillis() % _duration) * 360f / _duration;
        // Rotation is applied first and translation after it, so the sweep turns about its own
        // centre before being moved onto the rectangle.
        _matrix.setRotate(turn);
        _matrix.postTranslate(_rect.centerX(), _rect.centerY());
        _gradient.setLocalMatrix(_matrix);
        canvas.drawRoundRect(_rect, _radius, _radius, _strokePaint);
        // Schedules the next frame, which keeps the rotation going.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        _fillPaint.setAlpha(alpha);
        _strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        _fillPaint.setColorFilter(colorFilter);
        _strokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Unset fields stay 0 or null; colors must be set before build, because the gradient is
     * created from it in the constructor.
     */
    public static class Builder {
        private int backgroundColor;
        private long duration;
        private float radius;
        private float strokeWidth;
        private int[] colors;
        private float[] positions;

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setGradientColorAndPosition(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
            return this;
        }

        public RainbowDrawable build() {
            return new RainbowDrawable(this);
        }
    }
}
