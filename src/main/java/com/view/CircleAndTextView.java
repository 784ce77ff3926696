/*
 * Draws a filled circle in the top-left corner with a text label to its right, coloured by a
 * numeric type, and reports presses through a callback. Callers set text, type and divisor with
 * init and may resize with setradius; onMeasure and onDraw read those fields, and onTouchEvent
 * rewrites the type through init before notifying the listener.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midelin.R;
import com.tech.custom.CallBackListener;

public class CircleAndTextView extends View {
    private Paint paint;
    private Paint paint1;
    /**
     * Divisor for the measured width; init must set it to a nonzero value before the view is
     * measured.
     */
    private int m_size;
    private  int m_Size1 = 40;
    private float m_radius = 30;
    private  String  m_text ="";
    private int  m_type = 0;
    private  CallBackListener m_callBackListener;
    private Context m_cotext;
    private OnClickListener onClickListener;

    public CircleAndTextView(Context context){
        super(context);
        this.m_cotext = context;
    }

    public  void init(String _text, int _type, int _size){
        this.m_text = _text;
        this.m_type = _type;
        this.m_size = _size;
    }
    public void setradius(int radius, int size){
        this.m_radius = radius;
        this.m_Size1 = size;
    }

 public CircleAndTextView(Context context, AttributeSet attrs) {
  super(context, attrs);
     this.m_cotext = context;
 }

 public CircleAndTextView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
     this.m_cotext = context;
 }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five sixths of the screen width split by m_size, truncated at each integer step: 1080 px
        // with m_size 3 gives 1080*5/6/3 = 300. Height is fixed at 60.
        int width = m_cotext.getResources().getDisplayMetrics().widthPixels *5 /6 /m_size;
        int height = 60;

        setMeasuredDimension(width, height);
    }



    @Override
 protected void onDraw(Canvas canvas) {
  super.onDraw(canvas);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Types 0 to 3 each map to a colour resource; any other value leaves the paint at its
        // default colour.
        if(String.valueOf(m_type).equals("0")) {
            paint.setColor(m_cotext.getResources().getColor(R.color.transparent_gray));
        }
        else  if(String.valueOf(m_type).equals("1")){
            paint.setColor(m_cotext.getResources().getColor(R.color.blue));
        } else if (String.valueOf(m_type).equals("2")) {
            paint.setColor(m_cotext.getResources().getColor(R.color.new_nb_back));
        }
        else if (String.valueOf(m_type).equals("3")) {
            paint.setColor(m_cotext.getResources().getColor(R.color.new_register_bg));
        }
        paint1 = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth(1);
        paint1.setTextSize(m_Size1);
        // Types 2 and 3 use one text colour with the default typeface; every other type gets
        // another colour in bold sans serif.
        if(m_type == 2 || m_type==3){
            paint1.setColor(m_cotext.getResources().getColor(R.color.new_zone_text));
        }else {
            paint1.setColor(m_cotext.getResources().getColor(R.color.index_title_text));
            Typeface typeface= Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            paint1.setTypeface(typeface);
        }

        canvas . drawCircle( m_radius,  m_radius,  m_radius,  paint);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint1.getFontMetrics(fontMetrics);
        // The label starts 30 px past the circle's right edge (x = 2r + 30, so 90 for r = 30).
        // Subtracting half of ascent plus descent, where ascent is negative, centres the glyphs on
        // the circle's centre line.
        canvas . drawText(  m_text , m_radius *2+30, m_radius - (fontMetrics.ascent + fontMetrics.descent) / 2, paint1);

 }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.onClickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
     // A type 0 view is switched to 1 before the callback, so the listener receives 1 for it;
     // types 2 and 3 report nothing.
     if(event.getAction() == MotionEvent.ACTION_DOWN){
      if(m_type == 0){
       init(m_text,1,m_size);
       invalidate();
      }
       if(m_type == 0 || m_type == 1){
           m_callBackListener.onVideoCallBack(0,m_type,m_text);
       }
     }
        return true;
    }
    public  void setCallBackListener(CallBackListener callBackListener)
    {
        m_callBackListener = callBackListener;
    }
}
