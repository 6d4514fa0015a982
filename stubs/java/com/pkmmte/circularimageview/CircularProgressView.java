// Stand-in for CircularProgressView: an indeterminate progress circle, an arc in the given colour that turns once started.
package com.pkmmte.circularimageview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private ValueAnimator spin;
    private float angle;

    public CircularProgressView(Context context, AttributeSet attrs) {
        // This stub ignores the XML attributes, so the arc keeps the Paint's default colour and a
        // 4 dp stroke until set in code; the library reads colour and thickness from them.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        spin = ValueAnimator.ofFloat(0, 360).setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                angle = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        spin.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spin != null) spin.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        box.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(box, angle, 270, false, paint);
    }
}
