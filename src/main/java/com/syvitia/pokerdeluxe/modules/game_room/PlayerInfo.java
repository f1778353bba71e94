/*
 * Holds one player's profile as sent by the server. updateInfo overwrites every server-sent field
 * in one call, while iggId, platId and the vendor portrait are set through their own setters and
 * kept across updates. clear puts every field back to its starting value, the same values the
 * field initialisers give.
 */
package com.syvitia.pokerdeluxe.modules.game_room;

import android.graphics.Bitmap;

import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.msg.MsgInitPlayerInfo;

/**
 * A player as the server describes him: a seated player in a room, or the base of RoleMainPlayer.
 */
public class PlayerInfo {
	private long userID = 0;
	private long iggId = 0;
	private String name = "";
	private int platId = 0;
	private int level = 1;
	private long exp = 0;
	private long chips = 0;
	private int golds = 0;
	private long maxChips = 0;
	// -1 means nothing equipped
	private int trinket = -1;
	/**
	 * Like trinket, -1 means no week-tournament trinket is equipped.
	 */
	private int weekTournamentTrinket = -1;
	// current shootout round 0..2, and the place reached in each round (-1 no record, 0 skipped)
	private int shootoutRank = 0;
	private int[] shootoutHistoryPlace = {-1, -1, -1};
	private Bitmap vendorPortrait = null;
	private boolean official = false;
	private boolean pd2 = false;
	/**
	 * This flag is protected so that subclasses can set it directly.
	 */
	protected boolean isVip = false;

	/**
	 * Also takes MsgUpdateValitalePlayerInfo, which carries the same record.
	 */
	public void updateInfo(MsgInitPlayerInfo ipi) {
		userID = ipi.userID;
		name = ipi.name;
		level = ipi.level;
		exp = ipi.exp;
		chips = ipi.chips;
		golds = ipi.golds;
		maxChips = ipi.maxChips;
		trinket = ipi.trinket;
		weekTournamentTrinket = ipi.weekTournamentTrinket;
		// The server sends these flags as ints, and any non-zero value counts as true.
		isVip = ipi.vip != 0;
		official = ipi.official != 0;
		pd2 = ipi.pd2 != 0;
		shootoutRank = ipi.shootoutRank;
		// A fresh array is made on every update, so an array that a caller got earlier from
		// getShootoutHistoryPlace is left as it was.
		shootoutHistoryPlace = new int[] {ipi.shootoutPlace1, ipi.shootoutPlace2, ipi.shootoutPlace3};
	}

	public void clear() {
		userID = 0;
		iggId = 0;
		name = "";
		platId = 0;
		level = 1;
		exp = 0;
		chips = 0;
		golds = 0;
		maxChips = 0;
		trinket = -1;
		weekTournamentTrinket = -1;
		shootoutRank = 0;
		shootoutHistoryPlace = new int[] {-1, -1, -1};
		vendorPortrait = null;
		official = false;
		pd2 = false;
		isVip = false;
	}

	public long getUserID() {
		return userID;
	}

	public long getIggId() {
		return iggId;
	}

	public void setIggId(long id) {
		iggId = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * This overwrites the server-sent name until the next updateInfo sets it back.
	 */
	public void setVendorName(String name) {
		this.name = name;
	}

	public int getPlatId() {
		return platId;
	}

	public void setPlatId(int platId) {
		this.platId = platId;
	}

	public int getLevel() {
		return level;
	}

	public long getExp() {
		return exp;
	}

	public long getChips() {
		return chips;
	}

	public int getGolds() {
		return golds;
	}

	public long getMaxChips() {
		return maxChips;
	}

	public int getTrinket() {
		return trinket;
	}

	public void updateTrinket(int itemType) {
		trinket = itemType;
	}

	public int getWeekTournamentTrinket() {
		return weekTournamentTrinket;
	}

	public void updateWeekTournamentTrinket(int itemType) {
		weekTournamentTrinket = itemType;
	}

	public boolean isWeekTournamentTrinketValid() {
		// The -1 check comes first, so no lookup is made when nothing is equipped.
		return weekTournamentTrinket != -1
				&& HandlerWeekTournament.getInstance().isWeekTournamentTrinketId(weekTournamentTrinket);
	}

	public int getShootoutRank() {
		return shootoutRank;
	}

	public int[] getShootoutHistoryPlace() {
		// The internal array is returned as it is, so writes into it change this player's record.
		return shootoutHistoryPlace;
	}

	public Bitmap getVendorPortrait() {
		return vendorPortrait;
	}

	public void setVendorPortrait(Bitmap bm) {
		vendorPortrait = bm;
	}

	/**
	 * True while no vendor portrait is set.
	 */
	public boolean isLocalUser() {
		// This is also true after clear, which resets the portrait to null.
		return vendorPortrait == null;
	}

	public boolean isVip() {
		return isVip;
	}

	public boolean isOfficial() {
		return official;
	}

	/**
	 * Players with this flag cannot receive gifts.
	 */
	public boolean isPd2() {
		return pd2;
	}
}
