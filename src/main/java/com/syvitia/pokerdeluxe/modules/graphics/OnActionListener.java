/*
 * Reports, for an int id, that an action's position changed or it ended.
 */
package com.syvitia.pokerdeluxe.modules.graphics;

public interface OnActionListener {

	enum ACTION_STATE {
		AS_POSITION_CHANGED,
		AS_END
	}

	void onActionState(int id, ACTION_STATE status);
}
