/*
 * Insets each RecyclerView item by half the spacing on every side, so neighbours sit one spacing
 * apart.
 */
package com.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项四周留相同的间距(相邻两项之间为一个间距)
 */
public class ItemSpacingDecorationUtil extends RecyclerView.ItemDecoration {
	private final int m_s32SpacingPx;

	public ItemSpacingDecorationUtil(int s32SpacingPx) {
		m_s32SpacingPx = s32SpacingPx;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Integer division: a spacing of 5 gives 2 per side, leaving neighbours 4 apart.
		int s32Half = m_s32SpacingPx / 2;
		outRect.set(s32Half, s32Half, s32Half, s32Half);
	}
}
