package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a thick ring arc that starts at the top and runs clockwise for m_s32Angle degrees, colored
 * with a sweep gradient.
 */
public class CircularSeekBar extends View {
    public interface OnSeekChangeListener {
        public void onProgressChange(CircularSeekBar view, int newProgress);
    }
    /**
     * The first and last colors match so the gradient has no visible seam where it wraps.
     */
    private static final int[] SECTION_COLORS = new int[]{0xFFFFD300, 0xFF00FF00, 0xFF319ED4,
            0xFFFFD300};
    /**
     * The width in pixels of the ring.
     */
    private float ringWidth = 170;
    /**
     * The angle position of the seekbar dot.
     */
    private int m_s32Angle = 0;
    private int m_s32MaxProgress = 100;
    private int m_s32Progress = 0;
    private int m_s32ProgressPercent;
    private  boolean m_bIsFromAngle = false;

    // The ring paints
    private Paint baseRing;
    private Paint colorfulRing;

    // The inner and outer radius of the circle
    private float innerRadius;
    private float outerRadius;
    private float ringRadius;
    // The center of the control X, Y
    private float cx;
    private float cy;

    private RectF rect;

    private OnSeekChangeListener mListener;

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        baseRing = new Paint();
        rect = new RectF();
        colorfulRing = new Paint();
        baseRing.setColor(Color.TRANSPARENT);
        colorfulRing.setColor(Color.parseColor("#ff33b5e5"));
        baseRing.setAntiAlias(true);
        colorfulRing.setAntiAlias(true);
        baseRing.setStrokeWidth(ringWidth);
        colorfulRing.setStrokeWidth(ringWidth);
        baseRing.setStyle(Paint.Style.STROKE);
        colorfulRing.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size set by super.onMeasure is used, so the geometry below is valid before
        // the first layout.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int size = (width > height) ? height : width;

        cx = width / 2;
        cy = height / 2;
        outerRadius = size / 2;
        // The stroke is centered on ringRadius, so its outer edge touches outerRadius. For
        // example, size 400 gives outer 200, ring 115 and inner 30 with width 170.
        ringRadius = outerRadius - (ringWidth / 2);
        innerRadius = outerRadius - (ringWidth);

        rect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SweepGradient sweepGradient = new SweepGradient(cx, cy, SECTION_COLORS, null);
        Matrix matrix = new Matrix();
        // Rotating by -90 starts the gradient at the top, matching the arc's 270 degree start.
        matrix.setRotate(-90f, cx, cy);
        sweepGradient.setLocalMatrix(matrix);
        colorfulRing.setShader(sweepGradient);
        canvas.drawCircle(cx, cy, ringRadius, baseRing);
        canvas.drawArc(rect, 270, m_s32Angle , false, colorfulRing);
    }
    /**
     * @return The angle of the SeekBar in relation to its background circle. In other words, the
     * current progress position of the SeekBar.
     */
    public int getAngle() {
        return m_s32Angle;
    }
    /**
     * @param angle The angle of the seek bar which we set programmatically.
     */
    public void setAngle(int angle) {
        // The percent and progress come from the angle, e.g. 90 degrees gives 25 percent and
        // progress 25 with max 100. setProgress then recomputes the angle from the rounded
        // progress using integer math, so the stored angle can drift: 91 becomes 90.
        m_s32Angle = angle;
        float percent = angle / 360f * 100f;
        float progress = percent / 100f * getMaxProgress();
        setProgressPercent(Math.round(percent));
        m_bIsFromAngle = true;
        setProgress(Math.round(progress));
    }
    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }
    public OnSeekChangeListener getSeekBarChangeListener() {
        return mListener;
    }
    public float getRingWidth() {
        return ringWidth;
    }
    /**
     * Updates the paint stroke widths, and the geometry picks this up at the next measure.
     */
    public void setRingWidth(float width) {
        ringWidth = width;
        baseRing.setStrokeWidth(ringWidth);
        colorfulRing.setStrokeWidth(ringWidth);
    }
    public int getMaxProgress() {
        return m_s32MaxProgress;
    }
    public void setMaxProgress(int max) {
        // Does not recompute the current angle. That happens at the next setProgress.
        m_s32MaxProgress = max;
    }
    public int getProgress() {
        return m_s32Progress;
    }
    public void setProgress(int progress) {
        m_s32Progress = progress;
        // Integer math truncates at each step. Max 200 and progress 50 give 25 and then 90
        // degrees, while max 3 and progress 1 give 33 and then 118. A max of 0 throws.
        m_s32Angle = progress * 100 / m_s32MaxProgress * 360 / 100;
        if (mListener != null) {
            mListener.onProgressChange(this, progress);
        }
        invalidate();
    }
    public int getProgressPercent() {
        return m_s32ProgressPercent;
    }
    public void setProgressPercent(int progress) {
        m_s32ProgressPercent = progress;
    }
    public void setRingBackgroundColor(int color) {
        baseRing.setColor(color);
    }
    public void setProgressColor(int color) {
        colorfulRing.setColor(color);
    }
}
