package com.syvitia.pokerdeluxe.modules.graphics;

/**
 * Waits duration seconds, then ends; it never moves what runs it.
 */
public class ActionStill extends ActionBase {
	private final Vector2 position;
	private final float duration;

	public ActionStill(Vector2 position, float duration) {
		this.position = position;
		this.duration = duration;
	}

	@Override
	protected void update(float dt) {
		if (elapsed >= duration) {
			notifyState(OnActionListener.ACTION_STATE.AS_END);
		}
	}

	@Override
	public Vector2 getPosition() {
		return position;
	}
}
