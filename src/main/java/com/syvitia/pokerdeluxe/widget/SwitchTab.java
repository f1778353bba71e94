package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs: each child is one tab, its index the child index. The chosen tab is marked
 * selected, so its selector background shows.
 */
public class SwitchTab extends LinearLayout {

	public interface Listener {
		void onItemSelected(View v, int index);
	}

	private Listener listener;

	public SwitchTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLisntener(Listener l) {
		listener = l;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(index);
				}
			});
		}
	}

	/**
	 * Notifies the listener at once, also when the tab is already selected.
	 */
	public void setSelection(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (listener != null) {
			listener.onItemSelected(getChildAt(index), index);
		}
	}
}
