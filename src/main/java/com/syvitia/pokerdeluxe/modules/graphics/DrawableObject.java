package com.syvitia.pokerdeluxe.modules.graphics;

import android.graphics.Canvas;

/**
 * Something on the game table that moves with time and draws itself.
 */
public abstract class DrawableObject {

	/**
	 * dt in seconds.
	 */
	public abstract void doUpdate(float dt);

	public abstract void doDraw(Canvas canvas);
}
