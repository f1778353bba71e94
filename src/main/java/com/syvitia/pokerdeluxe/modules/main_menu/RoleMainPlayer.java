/*
 * Singleton state for the logged-in player, layered on PlayerInfo. updateInfo(MsgRespUserDetail)
 * copies the platform and account data from a server reply and, for platform 1, asks
 * VendorUserAccountsMgr for Facebook details. It falls back to a platform icon when no portrait is
 * loaded, then broadcasts a local update message. A timed VIP window is kept as a millisecond
 * limit plus a start stamp, and isVip and getSurPlusTime compute from those two fields. clear()
 * returns the shared instance to its logged-out defaults.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.VendorUserAccountsMgr;
import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.msg.MessageMgr;
import com.syvitia.pokerdeluxe.msg.MsgInitPlayerInfo;
import com.syvitia.pokerdeluxe.msg.MsgRespUserDetail;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalUpdateRoleMainPlayerInfo;
import com.syvitia.pokerdeluxe.util.BitmapUtil;

public class RoleMainPlayer extends PlayerInfo{
	/**
	 * Created eagerly and shared by every caller, so state from one account stays here until
	 * clear() resets it.
	 */
	private static RoleMainPlayer instance = new RoleMainPlayer();
	private String accountId;
	private String signedKey;
	private boolean dailyLimit = false;
	private boolean isMvp = false;
	private long stamp;   // system timestamp
	/**
	 * Holds milliseconds despite its name, because setLimitSecond multiplies its argument by 1000.
	 */
	private long limitSecond = 0;
	private int platId;
	private byte iggVipLevel = 0;
	private boolean guestHasBind = false;
	private boolean inBet = false;
	
	public boolean isInBet() {
		return inBet;
	}

	public void setInBet(boolean inBet) {
		this.inBet = inBet;
	}

	public boolean isGuestHasBind() {
        return guestHasBind;
    }

    public void setGuestHasBind(boolean guestHasBind) {
        this.guestHasBind = guestHasBind;
    }

    @Override
	public int getPlatId() {
		return platId;
	}

    @Override
	public void setPlatId(int platId) {
		this.platId = platId;
	}
	
	public byte getIggVipLevel() {
		return iggVipLevel;
	}
	
	public void setIggVipLevel(byte level) {
		iggVipLevel = level;
	}
	
	public void setLimitSecond(long limitSecond) {
		// Restarts the VIP window from now: an argument of 60 stores 60000 ms, and stamp becomes
		// the current time.
		this.limitSecond = 1000*limitSecond;
		this.stamp = System.currentTimeMillis();
	}
	
	/**
	 * Remaining window in milliseconds, negative once it has run out: after setLimitSecond(60),
	 * this returns -10000 when 70 seconds have passed.
	 */
	public long getSurPlusTime() {
        long systemCurrent = System.currentTimeMillis();
        long passTime = systemCurrent - stamp;
        return limitSecond - passTime;
    }
	
	private String pictureUrl;
	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * After clear() both stamp and limitSecond are 0, so any positive elapsed time counts as over.
	 */
	private boolean isVipOver() {
	    long systemCurrent = System.currentTimeMillis();
	    return systemCurrent - stamp > limitSecond;
	}
	
	@Override
	public boolean isVip() {
	    // The isVip field is inherited from PlayerInfo. A positive IGG VIP level makes the player
	    // VIP whatever the timer says; otherwise the flag must be set and the window still open.
	    return (isVip && !isVipOver()) || getIggVipLevel() > 0;
	}
	
	public boolean isIGGVip() {
        return iggVipLevel > 0;
    }
	
	public void setVIP(boolean isVIP) {
		this.isVip = isVIP;
	}

	public boolean isMVP() {
		return isMvp;
	}

	public void setMVP(boolean isMVP) {
		this.isMvp = isMVP;
	}

	public String getSignedKey() {
		return this.signedKey;
	}
	
	public void setSignedKey(String signedKey) {
		this.signedKey = signedKey;
	}
	
	public static RoleMainPlayer getInstance() {
		return RoleMainPlayer.instance;
	}
	
	@Override
	public void updateInfo(MsgInitPlayerInfo ipi) {
		super.updateInfo(ipi);
	}
	
	public void updateInfo(MsgRespUserDetail rud) {
		this.setIggId(rud.iggId);		
		
		// For platform 1, Facebook details are requested through a RoleMainPlayerDetailListener.
		if(rud.platId == 1) {
		    VendorUserAccountsMgr.getInstance().requestFbUserDetail(rud.userId, 
		                                                            rud.getPlatAccountId(), 
		                                                            new RoleMainPlayerDetailListener(), 
		                                                            true);
		}
		
		// A fallback icon is set only when no portrait exists yet, so a portrait that is already
		// loaded is kept.
		if(getVendorPortrait() == null) {
			switch(rud.platId) {
			case 1:
				setVendorPortrait(VendorUserAccountsMgr.ICON_FACEBOOK);
				break;
			case 2:
				setVendorPortrait(VendorUserAccountsMgr.ICON_GOOGLE);
				break;
            case 4:
				setVendorPortrait(VendorUserAccountsMgr.ICON_MSN);
                break;
            case 5:
				setVendorPortrait(VendorUserAccountsMgr.ICON_TWITTER);
                break;
            case 6:
                setVendorPortrait(VendorUserAccountsMgr.ICON_YAHOO);
				break;
            case 3:
                setVendorPortrait(VendorUserAccountsMgr.ICON_IGG);
                break;
			// Any other platform id, including 0 and -1, falls through to the guest icon.
			default:
			    // default is guest icon
				setVendorPortrait(VendorUserAccountsMgr.ICON_GUEST);
			}
		}
		
		this.accountId = rud.getPlatAccountId();
		this.setPlatId(rud.platId);
		
		// Sent last so that receivers see accountId and platId already updated.
		MsgLocalUpdateRoleMainPlayerInfo msg = new MsgLocalUpdateRoleMainPlayerInfo();
		MessageMgr.getInstance().sendLocalMessage(msg);
	}
	
	public String getAccountId() {
		return this.accountId;
	}
	
	public boolean isDailyLimit() {
		return dailyLimit;
	}
	
	public void toDailyLimit() {
		this.dailyLimit = true;
	}
	
	@Override
	public void clear() {
		super.clear();
		// -1 marks "no platform" and "no id"; getIggidPromise treats an id of -1 like 0.
		platId = -1;
		setIggId(-1);
		accountId = null;
	    signedKey = null;
		stamp = 0;
		dailyLimit = false;
		isMvp = false;
		isVip = false;
		iggVipLevel = 0;
		limitSecond = 0;
		guestHasBind = false;
		setPictureUrl(null);
	}
	
	/**
	 * Prefers the in-memory id and falls back to the "igg_id" preference when the id is -1 or 0.
	 */
	public String getIggidPromise(Context context) {
		long id = getIggId();
		if(id != -1 && id != 0) {
			return String.valueOf(id);
		} else {
			return PreferencesMgr.getInstance().getString(context, "igg_id");
		}
	}
	
	public Bitmap getVendorPortraitWithFrame() {
	    Bitmap bitmap = null;
	    if(getVendorPortrait() != null) {
	        // Frame sizes scale with portrait width: a width of 100 gives radius 4, diff 7 and wh
	        // 4, and the output is 104 wide and height+4 tall.
	        int radius = (int) (getVendorPortrait().getWidth() * 0.04f);
	        int diff = (int) (getVendorPortrait().getWidth() * 0.07f);
	        int wh = (int) (getVendorPortrait().getWidth() * 0.04f);
	        // A valid week-tournament trinket takes precedence over the plain white rounded frame.
	        if(isWeekTournamentTrinketValid()) {
	            bitmap = HandlerWeekTournament.getInstance().weekTournamentSynthesizingBitmap(getVendorPortrait(), 
	                                                                                    getWeekTournamentTrinket());
	        } else {
	            bitmap = BitmapUtil.getRoundedCornerBitmapWithRoundedBackground(getVendorPortrait(), 
                        getVendorPortrait().getWidth() + radius, 
                        getVendorPortrait().getHeight() + radius, 
                        radius, 
                        Color.WHITE, diff, wh);
	        }
	    }
	    
        return bitmap;
    }

    public long getFeeValue(int feeType) {
        // A feeType of 1 means gold; every other value is charged in chips.
        if(feeType == 1) {
            return getGolds();
        } else {
            return getChips();
        }
    }
}
