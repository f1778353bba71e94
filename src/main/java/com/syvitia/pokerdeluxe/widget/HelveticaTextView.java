/*
 * A text view set to the game's bold face. boldFace also gives the package's hand-drawn widgets
 * the typeface for their paints.
 */
package com.syvitia.pokerdeluxe.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.GameResMgr;

public class HelveticaTextView extends TextView {

	public HelveticaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(boldFace());
	}

	/**
	 * The bold face the widgets of this package write with.
	 */
	static Typeface boldFace() {
		// Falls back to the system bold face while the shared one is null.
		return GameResMgr.typeFaceHelveticalBold != null ? GameResMgr.typeFaceHelveticalBold : Typeface.DEFAULT_BOLD;
	}
}
