package com.syvitia.pokerdeluxe.modules.main_menu.login_event;

/**
 * One login event. Times are "yyyy-MM-dd HH:mm:ss"; submitBtnType is the tag of the event's
 * button (0 events page, 1 gold week room, 2 chips week room, 3 mall).
 */
public class LoginEventData {
	public String status;
	public String content;
	public String startTime;
	public String endTime;
	public String submitBtnType;
}
