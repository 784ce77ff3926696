/*
 * Shows an image scaled to fit and centered, overlaid by a crop frame that keeps a fixed
 * height-to-width ratio. The frame is dragged with one finger and resized with a pinch.
 * m_rectImage holds the image's on-screen rectangle and m_rectFrame the frame. setFrame is the
 * single point that clamps the frame to the image and triggers a redraw. layoutImage recomputes
 * both whenever the image or the view size changes. getCropImage maps the frame back to bitmap
 * pixels.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 图片裁剪：图片按比例居中显示，上面一个固定宽高比(setRatio, 高/宽)的裁剪框，
 * 单指拖动移动、双指缩放裁剪框。getCropImage 返回框内的原图部分。
 */
public class CropImageView extends View {

	/**
	 * Smallest frame width in view pixels, unless the image itself is narrower.
	 */
	private static final float MIN_FRAME = 40;

	private Bitmap m_bitmap;
	private int m_s32FrameWidth;
	private int m_s32FrameHeight;
	/**
	 * Height divided by width. For example, 1.5 gives a frame 200 wide and 300 high.
	 */
	private float m_fRatio = 1f;
	private final RectF m_rectImage = new RectF();
	private final RectF m_rectFrame = new RectF();
	private final Paint m_paintMask = new Paint();
	private final Paint m_paintFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector m_scaleDetector;
	private float m_fLastX, m_fLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_paintMask.setColor(0x99000000);
		m_paintFrame.setColor(Color.WHITE);
		m_paintFrame.setStyle(Paint.Style.STROKE);
		m_paintFrame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Pinching scales the width about the current centre, and setFrame then clamps it.
				float fWidth = m_rectFrame.width() * detector.getScaleFactor();
				setFrame(m_rectFrame.centerX(), m_rectFrame.centerY(), fWidth);
				return true;
			}
		});
	}

	/**
	 * @param drawable 要裁剪的图片
	 * @param s32FrameWidth 裁剪框初始宽(像素)
	 * @param s32FrameHeight 裁剪框初始高(像素)
	 */
	public void setDrawable(Drawable drawable, int s32FrameWidth, int s32FrameHeight) {
		if (drawable instanceof BitmapDrawable) {
			m_bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Non-bitmap drawables are rendered at their intrinsic size. The floor of 1 covers
			// drawables that report -1, such as plain colours.
			m_bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(m_bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		m_s32FrameWidth = s32FrameWidth;
		m_s32FrameHeight = s32FrameHeight;
		// The ratio is taken from the initial frame size. A zero width keeps the previous ratio.
		if (s32FrameWidth > 0) {
			m_fRatio = (float) s32FrameHeight / s32FrameWidth;
		}
		// This does nothing before the view has a size, and onSizeChanged repeats it once the size
		// is known.
		layoutImage();
	}

	/** 裁剪框的高宽比 */
	public void setRatio(float fRatio) {
		if (fRatio > 0) {
			m_fRatio = fRatio;
			setFrame(m_rectFrame.centerX(), m_rectFrame.centerY(), m_rectFrame.width());
		}
	}

	/** 返回裁剪框内的原图部分，没有图片时返回 null */
	public Bitmap getCropImage() {
		if (m_bitmap == null || m_rectImage.width() <= 0) {
			return null;
		}
		// View-to-bitmap scale. A 1000 px wide bitmap shown 500 wide gives 2, so a frame 50 px
		// right of the image edge starts at bitmap x 100.
		float fScale = m_bitmap.getWidth() / m_rectImage.width();
		Rect rect = new Rect((int) ((m_rectFrame.left - m_rectImage.left) * fScale),
				(int) ((m_rectFrame.top - m_rectImage.top) * fScale),
				(int) ((m_rectFrame.right - m_rectImage.left) * fScale),
				(int) ((m_rectFrame.bottom - m_rectImage.top) * fScale));
		// Clipping to the bitmap absorbs float rounding at the edges. An empty result returns null
		// instead of making createBitmap throw.
		if (!rect.intersect(0, 0, m_bitmap.getWidth(), m_bitmap.getHeight()) || rect.isEmpty()) {
			return null;
		}
		return Bitmap.createBitmap(m_bitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	/** 图片按比例居中，裁剪框按初始大小居中 */
	private void layoutImage() {
		if (m_bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Fit-inside scale. A 2000×1000 bitmap in a 1080×1920 view uses min(0.54, 1.92), giving
		// 1080×540 centered vertically.
		float fScale = Math.min((float) getWidth() / m_bitmap.getWidth(), (float) getHeight() / m_bitmap.getHeight());
		float fWidth = m_bitmap.getWidth() * fScale;
		float fHeight = m_bitmap.getHeight() * fScale;
		m_rectImage.set((getWidth() - fWidth) / 2, (getHeight() - fHeight) / 2,
				(getWidth() + fWidth) / 2, (getHeight() + fHeight) / 2);
		// The initial frame width counts view pixels, not bitmap pixels. Without one, the frame
		// starts as wide as the image.
		setFrame(m_rectImage.centerX(), m_rectImage.centerY(), m_s32FrameWidth > 0 ? m_s32FrameWidth : fWidth);
	}

	/** 以 (fCx, fCy) 为中心、宽 fWidth 放置裁剪框，限制在图片范围内 */
	private void setFrame(float fCx, float fCy, float fWidth) {
		// Until the image has been laid out there is nothing to clamp against, so the call is
		// ignored.
		if (m_rectImage.isEmpty()) {
			return;
		}
		// The width is capped so that both the width and the width × ratio fit inside the image.
		fWidth = Math.min(fWidth, Math.min(m_rectImage.width(), m_rectImage.height() / m_fRatio));
		// The minimum is applied after the cap, but never exceeds the image width.
		fWidth = Math.max(fWidth, Math.min(MIN_FRAME, m_rectImage.width()));
		// Height is capped again, because the minimum width can push width × ratio past the image
		// height.
		float fHeight = Math.min(fWidth * m_fRatio, m_rectImage.height());
		// The frame is moved back inside the image if the requested centre would push it past an
		// edge.
		float fLeft = Math.max(m_rectImage.left, Math.min(m_rectImage.right - fWidth, fCx - fWidth / 2));
		float fTop = Math.max(m_rectImage.top, Math.min(m_rectImage.bottom - fHeight, fCy - fHeight / 2));
		m_rectFrame.set(fLeft, fTop, fLeft + fWidth, fTop + fHeight);
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first, so pinches are tracked alongside drags.
		m_scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging applies only with one pointer and no pinch in progress, so lifting one
				// finger of a pinch does not jump the frame.
				if (event.getPointerCount() == 1 && !m_scaleDetector.isInProgress()) {
					setFrame(m_rectFrame.centerX() + event.getX() - m_fLastX,
							m_rectFrame.centerY() + event.getY() - m_fLastY, m_rectFrame.width());
				}
				// The last position is updated even while scaling, so the next drag starts from
				// the current finger position.
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				break;
			default:
				break;
		}
		// Returning true keeps delivering the rest of the gesture to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_bitmap == null) {
			return;
		}
		canvas.drawBitmap(m_bitmap, null, m_rectImage, null);
		// Four rectangles darken the image above, below, left and right of the frame, leaving the
		// frame area undimmed.
		canvas.drawRect(m_rectImage.left, m_rectImage.top, m_rectImage.right, m_rectFrame.top, m_paintMask);
		canvas.drawRect(m_rectImage.left, m_rectFrame.bottom, m_rectImage.right, m_rectImage.bottom, m_paintMask);
		canvas.drawRect(m_rectImage.left, m_rectFrame.top, m_rectFrame.left, m_rectFrame.bottom, m_paintMask);
		canvas.drawRect(m_rectFrame.right, m_rectFrame.top, m_rectImage.right, m_rectFrame.bottom, m_paintMask);
		canvas.drawRect(m_rectFrame, m_paintFrame);
	}
}
