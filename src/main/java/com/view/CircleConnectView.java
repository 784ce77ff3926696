/*
 * Lets the user build a polygon of up to eight numbered vertices by tapping and reshape it by
 * dragging a vertex. Each edit runs CheckArae, which sets m_IsInvalidArea when any two edges cross
 * and reports the flag to the listener. setFillColor then turns the paints red or blue from that
 * flag, and onDraw draws edges, vertices and a translucent fill from the shared points list.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrifen.bean.Point;
import com.midelin.R;
import com.tech.custom.CallBackListenerOther;

import java.util.ArrayList;

public class CircleConnectView extends View {
    private Paint circlePaint;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private float touchTolerance = 80.f;
    private int m_radiu = 20;
    /**
     * Index of the vertex being dragged, or -1 when the current press did not land near one.
     */
    private int m_s32Move = -1;
    private boolean m_IsInvalidArea = false;
    private ArrayList<Point> points;
    private float m_maxX;
    private float m_maxY;
    private CallBackListenerOther m_callBackListener;
    private Context m_context;

    public CircleConnectView(Context context) {
        super(context);
        this.m_context = context;
        init();
    }

    public CircleConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.m_context = context;
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED;
        // these bounds limit where a dragged vertex may go.
        m_maxX = getDefaultSize(0,widthMeasureSpec);
        m_maxY =getDefaultSize(0,heightMeasureSpec);
    }
    /**
     * In both branches the fill ends as FILL_AND_STROKE, because the second setStyle call on
     * fillPaint overrides the first.
     */
    private void setFillColor(){
        if(m_IsInvalidArea){
            fillPaint.setColor(m_context.getColor(R.color.red_transparent));
            fillPaint.setStyle(Paint.Style.FILL);

            linePaint.setColor(m_context.getColor(R.color.red));
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setStrokeWidth(5.f);
        }else {
            fillPaint.setColor(m_context.getColor(R.color.blue_transparent));
            fillPaint.setStyle(Paint.Style.FILL);

            linePaint = new Paint();
            linePaint.setColor(m_context.getColor(R.color.blue_liner));
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setStrokeWidth(5.f);
        }
    }

    private void init() {
        points = new ArrayList<>();

        circlePaint = new Paint();
        circlePaint.setColor(m_context.getColor(R.color.blue_liner));
        circlePaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint();
        fillPaint.setColor(m_context.getColor(R.color.blue_transparent));
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(m_context.getColor(R.color.blue_liner));
        // This sets fillPaint, not linePaint, so the fill's final style is FILL_AND_STROKE and
        // linePaint keeps its default style.
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(5.f);

        textPaint = new Paint();
        textPaint.setColor(m_context.getColor(R.color.white));
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Appends to any existing points without clearing them. The flag and colours are recomputed
     * only by the next touch edit.
     */
    public  void  setinitData(ArrayList<Point> _points){
        points.addAll(_points);
        invalidate();
    }

    /**
     * Clears the flag, but the paints keep their last colours until the next touch edit calls
     * setFillColor.
     */
    public  void resetPoint(){
        m_IsInvalidArea = false;
        points.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each vertex draws the edge from its predecessor, and the last one also draws the closing
        // edge once there are at least three. Circles and numbers come after their lines, and the
        // translucent fill below is drawn over all of them.
        for (int i = 0; i < points.size(); i++) {
            Point currentPoint = points.get(i);
            Point lastPoint = i > 0 ? points.get(i - 1) : null;
            if (lastPoint != null) {
               canvas.drawLine(lastPoint.getPointX(), lastPoint.getPointY(), currentPoint.getPointX(), currentPoint.getPointY(), linePaint);
            }
            if(points.size() >= 3 && i == points.size() - 1){
                Point firstPoint = points.get(0);
                canvas.drawLine(firstPoint.getPointX(), firstPoint.getPointY(), currentPoint.getPointX(), currentPoint.getPointY(), linePaint);
            }
            canvas.drawCircle(currentPoint.getPointX(), currentPoint.getPointY(), m_radiu, circlePaint);
            // A baseline a quarter of the text size below the centre, 10 px for size 40, roughly
            // centres the number in its circle.
            canvas.drawText(String.valueOf(currentPoint.getPointNum()), currentPoint.getPointX(), currentPoint.getPointY() + textPaint.getTextSize() / 4, textPaint);
        }
        // With exactly two points the closed path is a line, so the fill adds only its stroke.
        if(points.size() > 1) {
            Path path = new Path();
            path.moveTo(points.get(0).getPointX(), points.get(0).getPointY());
             for (int i =1;i<points.size();i++){
                 path.lineTo(points.get(i).getPointX(),points.get(i).getPointY());
             }
                path.close();
                canvas.drawPath(path, fillPaint);
        }
    }

    /**
     * Returns the live list, so a caller's changes show up at the next redraw.
     */
    public ArrayList<Point> getPoints(){
        return  points;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_s32Move = isBetweenPoint(x, y);
                // A press adds a vertex only when fewer than eight exist and none lies within
                // touchTolerance. Numbers run 1 to 8 in insertion order.
                if(points.size() < 8 &&  m_s32Move == -1) {
                    int pointNum = points.size() + 1;
                    Point point = new Point();
                    point.setPointX(event.getX());
                    point.setPointY(event.getY());
                    point.setPointNum(pointNum);
                    points.add(point);
                    CheckArae();
                    setFillColor();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(m_s32Move != -1) {
                    // Moves outside the open measured bounds are ignored. The replacement keeps
                    // number index + 1, which matches the numbering from insertion.
                    if (x > 0 && y > 0 && x < m_maxX && y < m_maxY) {
                        Point point = new Point();
                        point.setPointX(x);
                        point.setPointY(y);
                        point.setPointNum(m_s32Move + 1);
                        points.set(m_s32Move, point);
                        CheckArae();
                        setFillColor();
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Polygons with more than three vertices are checked; for fewer, neither the flag nor the
     * listener is touched. Edge i (i to i+1, wrapping) is paired with each later edge j >= i+2, so
     * a pair that shares vertex 0 is tested too. The strict test in isSegmentsIntersect rejects
     * such a pair, because the shared point gives a zero product.
     */
    public void CheckArae(){
        if(points.size() > 3) {
            for (int i = 0; i < points.size(); i++) {
                Point a1 = points.get(i);
                Point a2 = points.get((i + 1) % points.size());
                for (int j = i + 2; j < points.size(); j++) {
                    Point b1 = points.get(j);
                    Point b2 = points.get((j + 1) % points.size());
                    // The first crossing pair stops the scan with the flag true. Each non-crossing
                    // pair before it sets false and calls the listener again, so one check can
                    // report many times.
                    if (isSegmentsIntersect(a1, a2, b1, b2)) {
                        m_IsInvalidArea = true;
                        m_callBackListener.onCallBack(1,1,m_IsInvalidArea);
                        return;
                    }else {
                        m_IsInvalidArea = false;
                        m_callBackListener.onCallBack(1,1,m_IsInvalidArea);
                    }
                }
            }
        }
    }
    private boolean isSegmentsIntersect(Point a1, Point a2, Point b1, Point b2) {
        float d1 = crossProduct(b1, b2, a1);
        float d2 = crossProduct(b1, b2, a2);
        float d3 = crossProduct(a1, a2, b1);
        float d4 = crossProduct(a1, a2, b2);
        // Two segments cross only when each one's endpoints lie strictly on opposite sides of the
        // other's line. Touching or collinear cases give a zero product and do not count.
        return d1 * d2 < 0 && d3 * d4 < 0;
    }
    private float crossProduct(Point p, Point a, Point b) {
        // Signed cross product of (b - p) and (a - p); its sign tells on which side of the line p
        // to a point b lies. For p(0,0), a(1,0) and b(0,1) it gives 0*0 - 1*1 = -1.
        return (b.getPointX() - p.getPointX()) * (a.getPointY() - p.getPointY()) - (b.getPointY() - p.getPointY()) * (a.getPointX() - p.getPointX());
    }
    private int isBetweenPoint(float x, float y) {
        int m_s32Num = -1;
        for (int i = 0; i < points.size(); i++) {
            double distance = Math.sqrt(Math.pow(x - points.get(i).getPointX(), 2) + Math.pow(y - points.get(i).getPointY(), 2));
            // Each match overwrites the last, so among overlapping vertices the highest index
            // wins, not the nearest.
            if (distance <= touchTolerance) {
                m_s32Num = i;
            }
        }
        return m_s32Num;
    }

    public  void  setCallBackListener(CallBackListenerOther callBackListener)
    {
        m_callBackListener = callBackListener;
    }

}
