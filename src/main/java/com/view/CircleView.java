/*
 * Draws a circle of fixed radius 30 at the top-left corner and centres text on it, with the circle
 * colour chosen by a numeric type. init supplies text, type and the width divisor that onMeasure
 * needs.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.midelin.R;

public class CircleView extends View {
    private Paint paint;
    private Paint paint1;
    private int m_size;
    private float radius;
    private  String  m_text ="";
    private int  m_type = 0;

    private Context m_cotext;

    public CircleView(Context context){
        super(context);
        this.m_cotext = context;
    }

    public  void init(String _text, int _type, int _size){
        this.m_text = _text;
        this.m_type = _type;
        this.m_size = _size;
    }

 public CircleView(Context context, AttributeSet attrs) {
  super(context, attrs);
     this.m_cotext = context;
 }

 public CircleView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
     this.m_cotext = context;
 }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five sixths of the screen width divided by m_size, which must be nonzero: 1080 px with
        // m_size 2 gives 450. Height is fixed at 60.
        int width = m_cotext.getResources().getDisplayMetrics().widthPixels *5 /6 /m_size;
        int height = 60;

        setMeasuredDimension(width, height);
    }



    @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Type 0 is grey, type 1 is blue, and other types keep the default paint colour.
        if(String.valueOf(m_type).equals("0")) {
            paint.setColor(getResources().getColor(R.color.transparent_gray));
        }
        else  if(String.valueOf(m_type).equals("1")){
            paint.setColor(getResources().getColor(R.color.blue));
        }

      this.radius = 30;
     paint1 = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint1.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(1);
     canvas . drawCircle( radius,  radius,  radius,  paint);
     Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
     paint1.getFontMetrics(fontMetrics);
     // Starting at the radius minus half the measured text width centres the text horizontally.
     // Offsetting by half of ascent plus descent centres it vertically.
     canvas . drawText(  m_text , radius - paint1.measureText(m_text) / 2,  radius - (fontMetrics.ascent + fontMetrics.descent) / 2, paint1);

 }
}
