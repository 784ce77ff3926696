/*
 * Line chart of daily counts over the last seven days, up to today, with at most two series.
 * setData replaces all series and setDataNew adds one. Both go through addLine, which copies
 * values to Integer and drops the oldest series past two. onDraw scales every series to the
 * largest count, draws three horizontal grid lines with labels, dates under seven evenly spaced
 * columns, then one coloured path per series.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 近七天报警数折线图。每条折线为七天的计数(从最早一天到今天)，最多两条。
 */
public class ChartView extends View {

	private static final int DAYS = 7;
	private static final int MAX_LINES = 2;
	/**
	 * Colours are chosen by series position, so the first series is blue and the second orange.
	 */
	private static final int[] LINE_COLORS = {0xff3f9cf0, 0xfff5a623};

	private final List<List<Integer>> m_listLines = new ArrayList<>();
	private final Paint m_paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_paintAxis = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float fDensity = context.getResources().getDisplayMetrics().density;
		m_paintLine.setStyle(Paint.Style.STROKE);
		m_paintLine.setStrokeWidth(2 * fDensity);
		m_paintText.setTextSize(10 * fDensity);
		m_paintText.setColor(Color.GRAY);
		m_paintText.setTextAlign(Paint.Align.CENTER);
		m_paintAxis.setColor(Color.LTGRAY);
		m_paintAxis.setStrokeWidth(fDensity);
	}

	/**
	 * @param listLines 每个元素为一条折线的七天计数(List&lt;Integer&gt;)
	 */
	public void setData(List listLines) {
		m_listLines.clear();
		for (Object line : listLines) {
			addLine((List) line);
		}
		invalidate();
	}

	/**
	 * 添加一条折线，超过两条时去掉最早的一条。
	 */
	public void setDataNew(List<Integer> listDay) {
		addLine(listDay);
		invalidate();
	}

	private void addLine(List line) {
		List<Integer> listCount = new ArrayList<>();
		for (Object count : line) {
			listCount.add(count instanceof Number ? ((Number) count).intValue() : 0);
		}
		m_listLines.add(listCount);
		// Keeping only the newest two makes setDataNew act as a rolling window.
		while (m_listLines.size() > MAX_LINES) {
			m_listLines.remove(0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float fTextHeight = m_paintText.getTextSize();
		// Margins are multiples of the text size, leaving room for value labels on the left and
		// date labels below.
		float fLeft = fTextHeight * 2.5f;
		float fRight = getWidth() - fTextHeight;
		float fTop = fTextHeight;
		float fBottom = getHeight() - fTextHeight * 2;
		// Nothing is drawn when the view is too small for a plot area.
		if (fRight <= fLeft || fBottom <= fTop) {
			return;
		}
		// Starting at 1 avoids dividing by zero when every count is 0 or there is no data.
		int s32Max = 1;
		for (List<Integer> line : m_listLines) {
			for (Integer count : line) {
				s32Max = Math.max(s32Max, count);
			}
		}
		// 纵轴 0 / 中间 / 最大值
		m_paintText.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 2; i++) {
			float fY = fBottom - (fBottom - fTop) * i / 2;
			canvas.drawLine(fLeft, fY, fRight, fY, m_paintAxis);
			// Labels use integer division. A maximum of 5 gives 0, 2 and 5.
			canvas.drawText(String.valueOf(s32Max * i / 2), fLeft - fTextHeight / 2, fY + fTextHeight / 3, m_paintText);
		}
		// 横轴日期, 从六天前到今天
		m_paintText.setTextAlign(Paint.Align.CENTER);
		// Seven points span six gaps, so the first and last days sit on the plot edges.
		float fStepX = (fRight - fLeft) / (DAYS - 1);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// The first label is six days before today, so column i is today minus (6 - i) days.
		calendar.add(Calendar.DATE, -(DAYS - 1));
		for (int i = 0; i < DAYS; i++) {
			canvas.drawText(sdf.format(calendar.getTime()), fLeft + i * fStepX, fBottom + fTextHeight * 1.5f, m_paintText);
			calendar.add(Calendar.DATE, 1);
		}
		for (int s32Line = 0; s32Line < m_listLines.size(); s32Line++) {
			List<Integer> line = m_listLines.get(s32Line);
			Path path = new Path();
			// Index 0 is the earliest day. Values past seven are ignored, and a shorter list draws
			// a shorter line.
			for (int i = 0; i < line.size() && i < DAYS; i++) {
				float fX = fLeft + i * fStepX;
				// The value is scaled against the shared maximum. A count of 3 with maximum 6
				// lands halfway up.
				float fY = fBottom - (fBottom - fTop) * line.get(i) / s32Max;
				if (i == 0) {
					path.moveTo(fX, fY);
				} else {
					path.lineTo(fX, fY);
				}
			}
			m_paintLine.setColor(LINE_COLORS[s32Line % LINE_COLORS.length]);
			canvas.drawPath(path, m_paintLine);
		}
	}
}
