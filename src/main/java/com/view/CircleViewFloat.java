/*
 * Draws a circle whose radius is given to init, at the top-left corner, with text centred on it.
 * Type 0 sets a red circle and white text; other types keep the default paint colours. setText
 * updates the text and redraws, while init only stores its values.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.midelin.R;

public class CircleViewFloat extends View {
    private Paint paint;
    private Paint paint1;
    private float m_radius;
    private  String  m_text ="";
    private int  m_type = 0;

    private Context m_cotext;

    public CircleViewFloat(Context context){
        super(context);
        this.m_cotext = context;
    }
    public void setText(String text){
        this.m_text = text;
        invalidate();
    }

  public void init(String _text, int _type, int radius){
        this.m_text = _text;
        this.m_type = _type;
        this.m_radius = radius;
    }

 public CircleViewFloat(Context context, AttributeSet attrs) {
  super(context, attrs);
     this.m_cotext = context;
 }

 public CircleViewFloat(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
     this.m_cotext = context;
 }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so under UNSPECIFIED the reported size may be
        // 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }



    @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(String.valueOf(m_type).equals("0")) {
            paint.setColor(m_cotext.getResources().getColor(R.color.red));
        }
     paint1 = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        if(String.valueOf(m_type).equals("0")) {
            paint1.setColor(getResources().getColor(R.color.white));
        }
        paint1.setTextSize(30);
        paint.setStrokeWidth(1);
     canvas . drawCircle( m_radius,  m_radius,  m_radius,  paint);
     Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
     paint1.getFontMetrics(fontMetrics);
     // With m_radius 40 the circle spans 0 to 80 and the text is centred on (40, 40), horizontally
     // via measureText and vertically via the font metrics.
     canvas . drawText(  m_text , m_radius - paint1.measureText(m_text) / 2,  m_radius - (fontMetrics.ascent + fontMetrics.descent) / 2, paint1);

 }
}
