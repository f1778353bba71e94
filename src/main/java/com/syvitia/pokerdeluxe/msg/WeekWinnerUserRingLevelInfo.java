package com.syvitia.pokerdeluxe.msg;

/**
 * Week-winner data the server never sends; only named by the week-tournament listener.
 */
public class WeekWinnerUserRingLevelInfo {
}
