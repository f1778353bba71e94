package com.syvitia.pokerdeluxe.modules.graphics;

/**
 * A timed action. It runs from start() until it sends AS_END, once; later updates do nothing.
 */
public abstract class ActionBase {
	private OnActionListener listener;
	private boolean running = false;
	/**
	 * Seconds since start(), dt of the current update included.
	 */
	protected float elapsed;

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void start() {
		elapsed = 0;
		running = true;
	}

	public void doUpdate(float dt) {
		if (running) {
			elapsed += dt;
			update(dt);
		}
	}

	protected abstract void update(float dt);

	public abstract Vector2 getPosition();

	protected void notifyState(OnActionListener.ACTION_STATE state) {
		if (state == OnActionListener.ACTION_STATE.AS_END) {
			running = false;
		}
		if (listener != null) {
			// no caller tells its actions apart, so every id is 0
			listener.onActionState(0, state);
		}
	}
}
