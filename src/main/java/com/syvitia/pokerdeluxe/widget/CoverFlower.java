package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery of the selectable profile faces.
 */
@SuppressWarnings("deprecation")
public class CoverFlower extends Gallery {

	public CoverFlower(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
