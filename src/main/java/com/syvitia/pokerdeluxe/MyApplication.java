/*
 * An Application subclass that stores itself in a static field during onCreate, so other code
 * reaches it through getInstance; before that, getInstance returns null. It holds process-wide
 * session state: login and background-connection-failure flags, window size, a server config, a
 * list of reported user ids without duplicates, and a FIFO queue of weekly tournament results. A
 * string-keyed map holds the banner info and the other-place-login and guest flags. onCreate also
 * installs UEHandler as the default uncaught-exception handler and sets the debuggable flag from
 * the APK.
 */
package com.syvitia.pokerdeluxe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDexApplication;

import com.syvitia.pokerdeluxe.error.UEHandler;
import com.syvitia.pokerdeluxe.modules.advertisement.MallBannerInfo;
import com.syvitia.pokerdeluxe.msg.MsgNotifyWeekTournamentResult;
import com.syvitia.pokerdeluxe.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends MultiDexApplication {
	private static MyApplication instance = null;
	private UEHandler ueHandler;
	private boolean debuggable = false;
	// 后台连接失败时状态
	private boolean isInBackgroundConnectFaile = false;
	// 登录状态
	private boolean isLogin = false;
	private ArrayList<Long> reportFriends = new ArrayList<Long>();
	private List<MsgNotifyWeekTournamentResult> mWeekTournamentResultList = new ArrayList<MsgNotifyWeekTournamentResult>();
	private HashMap<String, Object> params = new HashMap<String, Object>();

	// 屏幕大小
	int windowWidth;
	int windowHeight;
	
	/**
	 * Removes index 0, so results come out in the order they were added. For example, after adding
	 * A then B, the calls return A, then B, then null.
	 */
	public MsgNotifyWeekTournamentResult getWeekTournamentResult(){
	    if (mWeekTournamentResultList.size() > 0){
	        return mWeekTournamentResultList.remove(0);
	    }else{
	        return null;
	    }
	}
	
	public void addWeekTournamentResult(MsgNotifyWeekTournamentResult mWeekTournamentResult) {
        mWeekTournamentResultList.add(mWeekTournamentResult);
    }
	
	/**
	 * The id is boxed to Long for contains, and an id already present is skipped, so each id
	 * appears once.
	 */
	public void addReportFriend(long frienduserid){
		if(!reportFriends.contains(frienduserid)){
			reportFriends.add(frienduserid);
		}
	}
	
	public boolean isReportRoomPlayerPortrait(long frienduserid) {
		return reportFriends.contains(frienduserid);
	}
	
	private ServerConfig serverConfig;

	public ServerConfig getServerConfig() {
		return serverConfig;
	}

	public void setServerConfig(ServerConfig serverConfig) {
		this.serverConfig = serverConfig;
	}
	
	/**
	 * 获取游戏登陆状态
	 * @return
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * 设置游戏登陆状态
	 * @param isLogin
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * 后台连接失败状态(仅在已登录时有效)
	 * @return boolean
	 */
	public boolean isInBackgroundConnectFaile() {
		return isInBackgroundConnectFaile && isLogin();
	}

	/**
	 * 设置后台连接失败状态
	 * @param isInBackgroundConnectFaile
	 *            设置为true表示后台连接失败
	 */
	public void setInBackgroundConnectFaile(boolean isInBackgroundConnectFaile) {
		this.isInBackgroundConnectFaile = isInBackgroundConnectFaile;
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	public void setWinSize(int winWidth, int winHeight) {
		this.windowWidth = winWidth;
		this.windowHeight = winHeight;
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public void setWindowHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}
	
	public MallBannerInfo getBannerInfo() {
		// Returns null if nothing was stored; the cast assumes only setBannerInfo writes this key.
		return (MallBannerInfo) params.get("mall_banner_info");
	}

	public void setBannerInfo(MallBannerInfo mBannerInfo) {
		try {			
			params.put("mall_banner_info", mBannerInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isLoginOtherPlace() {
		// A missing key reads as false; otherwise the stored Boolean is unboxed.
		return params.containsKey("is_login_otherplace") ? (Boolean) params
				.get("is_login_otherplace") : false;
	}

	public void setLoginOtherPlace(boolean isLoginOtherPlace) {
		params.put("is_login_otherplace", isLoginOtherPlace);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public boolean isGuestLogin() {
		return params.containsKey("is_guest_login") ? (Boolean) params
				.get("is_guest_login") : false;
	}

	public void setGuestLogin(boolean isGuestLogin) {
		params.put("is_guest_login", isGuestLogin);
	}

	public String[] getStringArray(int resId) {
		return this.getResources().getStringArray(resId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The handler applies to every thread that has no uncaught-exception handler of its own.
		ueHandler = new UEHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);
		setDebuggable(DeviceUtil.isApkDebugable(getApplicationContext()));
	}

	public Bitmap getBitmap(int drawableId) {
		return BitmapFactory.decodeResource(getResources(), drawableId);
	}

	/**clear reportFriends
	 * 
	 */
	public void clear() {
		// Only reportFriends is emptied; the tournament queue, the params map and the flags keep
		// their values.
		if (reportFriends!=null){
			reportFriends.clear();
		}
	}
	boolean isUpdating;
	public void setUpdating(boolean updating){
		isUpdating = updating;
	}
	public boolean isUpdating(){
		return isUpdating;
	}

}
