/*
 * Callback that DialogLoginEvent fires when its not-today button is pressed.
 */
package com.syvitia.pokerdeluxe.modules.main_menu.login_event;

public interface OnNotRemindAgainListener {
	void onNotRemindAgainToday();
}
