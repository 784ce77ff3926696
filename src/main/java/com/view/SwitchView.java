/*
 * A View subclass that adds no drawing of its own: onDraw only calls the View implementation, and
 * every constructor runs init.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.MaApplication;

public class SwitchView extends View {
	private int m_childNum;

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only the three-argument constructor sets m_childNum, copying the defStyle value into it;
		// the other constructors leave it at 0.
		this.m_childNum = defStyle;
		init();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchView(Context context) {
		super(context);
		init();
	}

	private void init() {

		ImageView imageView = new ImageView(MaApplication.getContext());

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

	}

}
