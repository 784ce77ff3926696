/*
 * Draws a grey full ring with a coloured arc over it that grows clockwise from the top in
 * proportion to a 0 to 100 progress value. Each valid setProgress call triggers a redraw, and
 * onDraw recomputes the ring bounds from the current size.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.midelin.R;

public class CircularProgressView extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private float progress = 0f;
    private RectF rectF;
    private Context m_context;

    public CircularProgressView(Context context) {
        super(context);
        this.m_context = context;
        init();
    }

    public CircularProgressView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.m_context = context;
        init();
    }

    public CircularProgressView(Context context,  AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.m_context = context;
        init();
    }

    private void init() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(10);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(m_context.getColor(R.color.new_register_bg)); // 进度条颜色
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(10);
        progressPaint.setAntiAlias(true);

        rectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int radius = Math.min(width, height) / 2;

        // Insetting by 5 px, half the 10 px stroke, keeps both rings inside the view. The rect
        // follows the view's shape, so a non-square view draws an oval.
        rectF.set(5, 5, width - 5, height - 5);

        // 绘制背景圆环
        canvas.drawArc(rectF, 0, 360, false, backgroundPaint);

        // 绘制进度圆环
        float sweepAngle = (progress / 100) * 360; // 根据进度百分比计算扫过的角度
        // Starting at -90 degrees puts the arc's start at the top. Progress 25 sweeps 25/100*360 =
        // 90 degrees clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
    }

    public void setProgress(float progress) {
        // Values outside 0 to 100 are ignored, and the previous progress stays drawn.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            invalidate(); // 重新绘制视图
        }
    }
}
