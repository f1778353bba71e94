/*
 * Moves a point in a straight line from one position to another over a set time. Every update
 * reports AS_POSITION_CHANGED, and once the time is used up it reports AS_END.
 */
package com.syvitia.pokerdeluxe.modules.graphics;

/**
 * Moves in a straight line from one point to another in duration seconds.
 */
public class ActionMoveTo extends ActionBase {
	private final Vector2 from;
	private final Vector2 to;
	private final float duration;
	private Vector2 position;

	public ActionMoveTo(Vector2 from, Vector2 to, float duration) {
		this.from = from;
		this.to = to;
		this.duration = duration;
		position = from;
	}

	@Override
	public void start() {
		super.start();
		// Resetting here lets the same action be started again from its beginning.
		position = from;
		notifyState(OnActionListener.ACTION_STATE.AS_POSITION_CHANGED);
	}

	@Override
	protected void update(float dt) {
		// t is the fraction of time used, capped at 1; for from (0,0), to (100,50), duration 2 and
		// elapsed 0.5, t is 0.25 and the position is (25,12.5).
		float t = Math.min(elapsed / duration, 1f);
		// Once the time is used up, position is set to the exact target, not an interpolated
		// value.
		position = t < 1f ? new Vector2(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t) : to;
		notifyState(OnActionListener.ACTION_STATE.AS_POSITION_CHANGED);
		if (t >= 1f) {
			notifyState(OnActionListener.ACTION_STATE.AS_END);
		}
	}

	@Override
	public Vector2 getPosition() {
		return position;
	}
}
