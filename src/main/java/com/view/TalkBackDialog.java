/*
 * A dialog using loadingDialogStyle that shows the dialog_talkback layout, lets callers set its
 * text by string resource id, and makes its LinearLayout background partly transparent.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midelin.R;

public class TalkBackDialog extends Dialog{
	private TextView m_tvText;
	
	public TalkBackDialog(Context context) {
		super(context,R.style.loadingDialogStyle );
	}
	
	/**
	 * m_tvText is assigned only in onCreate, so this must not run before the dialog has been
	 * created.
	 */
	public void setText( int s32Text )
	{
		m_tvText.setText(s32Text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_talkback);
		m_tvText = (TextView)findViewById(R.id.tv_text);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout);
		Drawable drawable = layout.getBackground();
		// Drawable alpha runs from 0 to 255, so 210 leaves the background mostly opaque.
		drawable.setAlpha(210);
		
	}

}
