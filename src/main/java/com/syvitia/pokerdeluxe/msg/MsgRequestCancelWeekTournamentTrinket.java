package com.syvitia.pokerdeluxe.msg;

/**
 * 2110: takes off the equipped week-tournament trinket of the given type.
 */
public class MsgRequestCancelWeekTournamentTrinket extends MsgBase {
	private final int itemType;

	public MsgRequestCancelWeekTournamentTrinket(int itemType) {
		super((short) 2110);
		this.itemType = itemType;
	}

	@Override
	protected void writeBody() {
		writeInt(itemType);
	}
}
