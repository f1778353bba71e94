/*
 * Keeps the player's items in one shared map keyed by item ID. updateItem inserts or replaces,
 * removeItem deletes, findItemById is a direct lookup and findItemByType scans all values.
 * getItems returns the live map, so callers see later changes.
 */
package com.syvitia.pokerdeluxe.modules.player_item;

import com.syvitia.pokerdeluxe.msg.NetItemInfo;

import java.util.HashMap;
import java.util.Map;

public class PlayerItemMgr {
	// Singleton
	private static PlayerItemMgr instance = new PlayerItemMgr();

	public static PlayerItemMgr getInstance() {
		return instance;
	}

	private Map<Long, NetItemInfo> items = new HashMap<Long, NetItemInfo>();
	
	public Map<Long, NetItemInfo> getItems() {
		return items;
	}

	/**
	 * 道具列表清空
	 */
	public void clear() {
		items.clear();
	}
	
	/**
	 * 动态更新道具信息
	 */
	public void updateItem(final NetItemInfo item) {
		items.put(item.itemID, item);
	}

	/**
	 * 动态删除道具
	 */
	public void removeItem(long itemID) {
		items.remove(itemID);
	}

	/**
	 * 查找指定道具(Type)
	 */
	public NetItemInfo findItemByType(int itemType) {
		// HashMap order is unspecified, so when several items share a type, which one is returned
		// is not fixed; null means no item of that type.
		for (Map.Entry<Long, NetItemInfo> entry : items.entrySet()) {
			NetItemInfo value = entry.getValue();
			if (value.itemType == itemType)
				return value;
		}
		return null;
	}

	public static final int INVALID_ITEM = -1;

	/**
	 * 查找指定道具(ID)
	 */
	public NetItemInfo findItemById(long itemId) {
		return items.get(itemId);
	}
}
