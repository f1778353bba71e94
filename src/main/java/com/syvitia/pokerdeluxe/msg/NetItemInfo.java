package com.syvitia.pokerdeluxe.msg;

import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;

/**
 * One owned item. active is local only: it marks a week-tournament trinket the player has earned.
 */
public class NetItemInfo {
	public long itemID;
	public int itemType;
	private boolean active = false;

	public NetItemInfo() {
	}

	NetItemInfo(RawDataInputStream in) {
		itemID = in.readLong();
		itemType = in.readInt();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Copies the wire fields of other; active is kept. */
	public void update(NetItemInfo other) {
		itemID = other.itemID;
		itemType = other.itemType;
	}

	public boolean isWeekTournamentTrinket() {
		return HandlerWeekTournament.getInstance().isWeekTournamentTrinketId(itemType);
	}

	public boolean isUnActiveWeekTournamentTrinket() {
		return isWeekTournamentTrinket() && !active;
	}
}
