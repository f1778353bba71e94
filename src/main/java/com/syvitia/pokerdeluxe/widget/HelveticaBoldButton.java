/*
 * A button that writes with the shared bold face, or the system bold face when that one is null.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HelveticaBoldButton extends Button {

	public HelveticaBoldButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(HelveticaTextView.boldFace());
	}
}
