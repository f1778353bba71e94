/*
 * Chains actions. It listens to the child that is running and starts the next one when that child
 * ends. Other states from children pass through as its own, and the sequence itself ends after the
 * last child, or at once if it has none.
 */
package com.syvitia.pokerdeluxe.modules.graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its actions one after another and ends after the last.
 */
public class ActionSequeue extends ActionBase implements OnActionListener {
	private final List<ActionBase> actions = new ArrayList<ActionBase>();
	private int current;

	public void addAction(ActionBase action) {
		actions.add(action);
	}

	@Override
	public void start() {
		super.start();
		current = 0;
		startCurrent();
	}

	private void startCurrent() {
		if (current < actions.size()) {
			// Each child reports to the sequence only when it is started, so its notices reach
			// onActionState.
			actions.get(current).setOnActionListener(this);
			actions.get(current).start();
		} else {
			notifyState(ACTION_STATE.AS_END);
		}
	}

	@Override
	protected void update(float dt) {
		// Only the current child gets time; the sequence's own elapsed keeps the total time since
		// start().
		actions.get(current).doUpdate(dt);
	}

	/**
	 * The position of the running action.
	 */
	@Override
	public Vector2 getPosition() {
		return actions.get(current).getPosition();
	}

	@Override
	public void onActionState(int id, ACTION_STATE status) {
		if (status == ACTION_STATE.AS_END) {
			// The next child starts within the same update that ended the previous one, so a move
			// action's starting position is passed on at once.
			current++;
			startCurrent();
		} else {
			notifyState(status);
		}
	}
}
