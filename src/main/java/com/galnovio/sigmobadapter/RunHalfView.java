package com.galnovio.sigmobadapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a sweep-gradient circle that keeps rotating, clipped to a rounded rectangle. The rotation
 * starts as soon as the view is constructed, stops when the view leaves its window and starts
 * again when it is attached.
 */
public class RunHalfView extends View {
    float width;
    float height;

    public RunHalfView(Context context) {
        super(context);
        init();
    }

    public RunHalfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RunHalfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint paint;//画笔
    private Path path;

    private SweepGradient backGradient;//填充的颜色

    private int maxHeight = 0;
    private int maxWidth = 0;
    private int aimHeight = 0;
    ValueAnimator animator;

    /*
     * 设置高度
     * */
    public void setHeight(int height) {
        aimHeight = height;
    }

    /*
     * 圆角矩形角度
     * */
    private int cornerSize = 20;

    /*
     * 绘制进度条开始角度
     * */
    private int startAngle = 0;

    /*
     * 绘制进度条结束角度
     * */
    private int endAngle = 0;

    int cx = 0;
    int cy = 0;

    private int[] colors = {
            Color.argb(0xFF, 0x45, 0xFF, 0xDD),
            Color.argb(0xFF, 0x54, 0xFF, 0x50),
            Color.argb(0xFF, 0xFF, 0xF8, 0x41),
            Color.argb(0xFF, 0xFE, 0xFF, 0x3D),
            Color.argb(0xFF, 0x59, 0xFF, 0x41),
            Color.argb(0xFF, 0x4D, 0xEF, 0xFA),
            Color.argb(0xFF, 0x45, 0x7C, 0xE1),
            Color.argb(0xFF, 0x5A, 0x58, 0xD0),
            Color.argb(0xFF, 0xBB, 0x34, 0xC9),
            Color.argb(0xFF, 0xB2, 0x2B, 0xC6),
            Color.argb(0xFF, 0x58, 0x93, 0xE9),
            Color.argb(0xFF, 0x5B, 0xF3, 0xF9),
            Color.argb(0xFF, 0x45, 0xFF, 0xDD),
            Color.argb(0xFF, 0x54, 0xFF, 0x50),
            Color.argb(0xFF, 0xFF, 0xF8, 0x41),
            Color.argb(0xFF, 0xFE, 0xFF, 0x3D),
            Color.argb(0xFF, 0x59, 0xFF, 0x41),
            Color.argb(0xFF, 175, 238, 238),
            Color.argb(0xFF, 127, 255, 170),
    };

    /*
     * 进度条动画
     * */
    private void init() {
        // 执行动画
        animator = ValueAnimator.ofInt(0, 360);
        //设置时间
        animator.setDuration(2000);
        // One turn from 0 to 360 every 2000 ms, repeated without end at constant speed, which is
        // 180 degrees per second.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        //设置动画速率
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前进度（0--360）
                animatedValue = (Integer) animation.getAnimatedValue();
                //设置画弧形的开始角度
                startAngle = animatedValue;
                //设置画弧的结束角度
                endAngle = 20 + animatedValue;
                // Each step only requests a redraw; the rotation itself is applied in onDraw from
                // startAngle.
                invalidate();
            }
        });
        // 动画开始
        animator.start();
        paint = new Paint();

    }

    private int animatedValue;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        maxWidth = getWidth();
        width = getWidth();
        maxHeight = getHeight();
        height = getHeight();
        // A new size rebuilds the clip, the gradient and the centre at the next draw.
        if (changed) {
            path = null;
            backGradient = null;
            cx = 0;
            cy = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*
         * 圆角设置
         * */
        if (path == null) {
            path = new Path();
            // Corners are quadratic curves of cornerSize (20 px). The clip is applied at each draw,
            // only when the width is at least cornerSize and the height is greater than cornerSize.
            if (width >= cornerSize && height > cornerSize) {
                path.moveTo(cornerSize, 0);
                path.lineTo(width - cornerSize, 0);
                path.quadTo(width, 0, width, cornerSize);
                path.lineTo(width, height - cornerSize);
                path.quadTo(width, height, width - cornerSize, height);
                path.lineTo(cornerSize, height);
                path.quadTo(0, height, 0, height - cornerSize);
                path.lineTo(0, cornerSize);
                path.quadTo(0, 0, cornerSize, 0);
            }
        }
        if (width >= cornerSize && height > cornerSize) {
            canvas.clipPath(path);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        /*
         * 圆角设置结束
         * */


        //设置一个圆环的画笔
        if (backGradient == null) {
            // The gradient is centred on the view, and with null positions the colours are spread
            // evenly around it. It is built from the size seen at the last layout.
            backGradient = new SweepGradient(maxWidth / 2, maxHeight / 2, colors, null);
            paint.setShader(backGradient);
            paint.setShader(backGradient);
        }

        // Zero means not computed yet. The centre of the padded area is cached after the first
        // draw at each size.
        if (cx == 0) {
            cx = getPaddingLeft()
                    + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        }
        if (cy == 0) {
            cy = getPaddingTop()
                    + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        }

        // The -90 makes angle 0 point to the top. Rotating the canvas is what turns the gradient.
        canvas.rotate(startAngle - 90, cx, cy);
        // The radius is the whole view width, not half of it, so the circle reaches past the left
        // and right edges.
        canvas.drawCircle(cx, cy, this.maxWidth, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }
}
