/*
 * Binds cursor columns to row views with flags 0, so it neither requeries nor watches the cursor.
 * Refresh it by swapping in a new cursor. The cursor must have an _id column.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * 短信报警主机列表：把游标中 from 列依次绑定到行布局 to 中的控件。
 */
public class AdapterIndex extends SimpleCursorAdapter {

	public AdapterIndex(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to, 0);
	}
}
