package com.syvitia.pokerdeluxe.modules.graphics;

public class Vector2 {
	public float x;
	public float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * A new vector; this one is left as it is.
	 */
	public Vector2 add(Vector2 v) {
		return new Vector2(x + v.x, y + v.y);
	}
}
