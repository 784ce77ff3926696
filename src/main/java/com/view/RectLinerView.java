/*
 * Draws a separator line broken in its middle quarter by a downward half-oval notch, in one
 * colour: two 2-pixel bars run along the top edge and a stroked half-arc joins them.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.midelin.R;

public class RectLinerView extends View {

	public RectLinerView(Context context) {
		super(context);
	}
	
	public RectLinerView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public RectLinerView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
	public RectLinerView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int s32Width=getWidth();
		int s32Height=getHeight();
		Paint pt=new Paint();
		pt.setColor(getResources().getColor(R.color.new_input_edit));
		// For a width of 800 the bars cover 0 to 300 and 500 to 800, leaving the gap from 3/8 to
		// 5/8 for the arc.
		canvas.drawRect(0, 0, 3*s32Width/8, 2, pt);
		canvas.drawRect(5*s32Width/8, 0, s32Width, 2, pt);
		
		RectF rectF=new RectF(3*s32Width/8*1f, -1f*s32Height, 5*s32Width/8*1f, 1f*s32Height-4);
		Path path=new Path();
		path.arcTo(rectF, 0, 180f);
		// The sweep from 0 to 180 degrees traces the lower half of the oval; clipping out its
		// enclosed area hides the inner half of the 4-pixel stroke drawn next, so the arc shows 2
		// pixels like the bars.
		canvas.clipPath(path,Region.Op.DIFFERENCE);
		
		Path pathTemp1=new Path();
		pathTemp1.arcTo(rectF, 0, 180f);
		Paint pt1=new Paint();
		pt1.setColor(getResources().getColor(R.color.new_input_edit));
		pt1.setStyle(Paint.Style.STROKE);
		pt1.setStrokeWidth(4f);
		canvas.drawPath(pathTemp1, pt1);
	}

}
