/*
 * A singleton that brings up and tears down the app's global managers in one place.
 * InitializeInstances calls getInstance on each handler and manager singleton without using the
 * result, resets the room-list handler, and loads the emotion, gift-shop and store templates. It
 * then initializes preferences, sound and vendor accounts with the context and clears the cache
 * when external storage is available. It returns true even when GameResMgr fails.
 * FreeInstancesData marks the user logged out, clears per-user data, stops the heartbeat, destroys
 * vendor accounts and shuts down the network thread, then clears UI messages, sound and the
 * remaining managers.
 */
package com.syvitia.pokerdeluxe;

import android.content.Context;
import android.view.WindowManager;

import com.syvitia.pokerdeluxe.handler.HandlerGameRoom;
import com.syvitia.pokerdeluxe.handler.HandlerGiftShop;
import com.syvitia.pokerdeluxe.handler.HandlerHome;
import com.syvitia.pokerdeluxe.handler.HandlerLogin;
import com.syvitia.pokerdeluxe.handler.HandlerMisc;
import com.syvitia.pokerdeluxe.handler.HandlerMvpStore;
import com.syvitia.pokerdeluxe.handler.HandlerPlayerItems;
import com.syvitia.pokerdeluxe.handler.HandlerRoomList;
import com.syvitia.pokerdeluxe.handler.HandlerSendChips;
import com.syvitia.pokerdeluxe.handler.HandlerSystemInfo;
import com.syvitia.pokerdeluxe.handler.HandlerTask;
import com.syvitia.pokerdeluxe.handler.HandlerUserAccount;
import com.syvitia.pokerdeluxe.handler.HandlerWeekTournament;
import com.syvitia.pokerdeluxe.modules.friend.FriendMgr;
import com.syvitia.pokerdeluxe.modules.friend.RequestChipsMgr;
import com.syvitia.pokerdeluxe.modules.game_room.EmotionTemplate;
import com.syvitia.pokerdeluxe.modules.game_room.GameRoomMgr;
import com.syvitia.pokerdeluxe.modules.game_room.PreHandMgr;
import com.syvitia.pokerdeluxe.modules.gift_shop.GiftShopTemplate;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.message_center.SystemInfoMgr;
import com.syvitia.pokerdeluxe.modules.mvp_store.MvpStoreTemplate;
import com.syvitia.pokerdeluxe.modules.player_item.PlayerItemMgr;
import com.syvitia.pokerdeluxe.modules.room_list.RoomListMgr;
import com.syvitia.pokerdeluxe.modules.task.TaskMgr;
import com.syvitia.pokerdeluxe.modules.task.TaskTemplate;
import com.syvitia.pokerdeluxe.uimsg.UiMessageMgr;
import com.syvitia.pokerdeluxe.util.Caches;
import com.syvitia.pokerdeluxe.util.DebugUtil;
import com.syvitia.pokerdeluxe.util.MemoryStatus;

public class InstancesMgr {
	
	private static InstancesMgr instance = new InstancesMgr();
	
	public static InstancesMgr getInstance() {
		return instance;
	}
	
	public boolean InitializeInstances(Context context) {
		// The WindowManager is fetched here only to pass it to GameResMgr.
		WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		// A failure here is only logged, and initialization goes on.
		if(!GameResMgr.getInstance().initialize(context, windowMgr)) {
			DebugUtil.error("GameResMgr initialize failed");
		}
		
		HandlerLogin.getInstance();
		HandlerHome.getInstance();

		HandlerRoomList.getInstance().reset();
		
		HandlerMvpStore.getInstance();
		
		HandlerTask.getInstance();
		
		HandlerGameRoom.getInstance();
		
		HandlerGiftShop.getInstance();

		HandlerPlayerItems.getInstance();
		
		HandlerSendChips.getInstance();
		HandlerMisc.getInstance();
		HandlerSystemInfo.getInstance();
		HandlerUserAccount.getInstance();
		HandlerWeekTournament.getInstance();

		EmotionTemplate.initialize(context);
		GiftShopTemplate.initialize(context);
		MvpStoreTemplate.initialize(context);
		
		Constant.clear();
		RoleMainPlayer.getInstance();
		FriendMgr.getInstance();
		TaskMgr.getInstance();
		PlayerItemMgr.getInstance();
		RoomListMgr.getInstance();
		GameRoomMgr.getInstance();
		RequestChipsMgr.getInstance();
		
		PreferencesMgr.getInstance().initialize(context);
		
		SoundMgr.getInstance().initialize(context);

		VendorUserAccountsMgr.getInstance().initialize(context);

		// The same availability flag goes to FriendMgr, and the cache is cleared only when storage
		// is available.
		boolean isDiskAvailable = MemoryStatus.checkExternalMemoryAvailable();
		FriendMgr.getInstance().setDiskAvailable(isDiskAvailable);

		if( isDiskAvailable ){
			Caches.getInstance().clearCache(context);
		}
		
		return true;
	}

	public void FreeInstancesData() {

		// Done first, so from here on MyApplication.isInBackgroundConnectFaile reports false
		// whatever its stored flag.
		MyApplication.getInstance().setLogin(false);

		// 清除内存
		RoleMainPlayer.getInstance().clear();
		FriendMgr.getInstance().clear();
		TaskMgr.getInstance().clear();
		TaskTemplate.clear();
		PlayerItemMgr.getInstance().clear();
		RoomListMgr.getInstance().clear();
		GameRoomMgr.getInstance().clear();
		GameRoomMgr.getInstance().clearOnlineChestInfo();
		RequestChipsMgr.getInstance().clear();
		
		HandlerLogin.getInstance().clear();
		HandlerHome.getInstance().clear();
		
		//停止心跳包
		HandlerMisc.getInstance().stopPing();
		
		// 清除Vendor UserAccounts
		VendorUserAccountsMgr.getInstance().destroy();
		
		// shutdownThread joins the network thread, so this call blocks until the read loop has
		// exited.
		GameServerConnection.getInstance().shutdownThread();
		
		UiMessageMgr.getInstance().clear();
		
		SoundMgr.getInstance().clear();

		SystemInfoMgr.getInstance().clear();
		HandlerSendChips.getInstance().clear();
		PreHandMgr.getInstance().clear();
		HandlerWeekTournament.getInstance().clear();
	}
}
