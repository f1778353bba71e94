package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The exp bar of the home screen.
 */
public class HorizontalProgressBar1 extends HorizontalProgressBar {

	public HorizontalProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
