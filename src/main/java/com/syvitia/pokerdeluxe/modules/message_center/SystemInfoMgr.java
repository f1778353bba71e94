/*
 * Keeps one shared list of system notices for the message center, each a date and a localized
 * message. addSystemInfo maps a notice's msgType to a string resource and fills in its amounts
 * with thousands separators. Notices whose type has no case are dropped. getmListItems returns the
 * live list, so callers see later additions and clear() calls.
 */
package com.syvitia.pokerdeluxe.modules.message_center;

import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.mvp_store.MvpStoreTemplate;
import com.syvitia.pokerdeluxe.msg.MsgNotice;
import com.syvitia.pokerdeluxe.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemInfoMgr {
	private static SystemInfoMgr instance = new SystemInfoMgr();
	/**
	 * Shared by every SystemInfoItem to format dates as month/day/year.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	private List<SystemInfoItem> mListItems = new ArrayList<SystemInfoItem>();
	
	public static SystemInfoMgr getInstance(){
		return instance;
	}
	
	public void clear() {
		this.mListItems.clear();
	}
	
	public List<SystemInfoItem> getmListItems() {
		return mListItems;
	}
	
	public void addSystemInfo(MsgNotice data) {
		String strMessage = null;
		switch(data.msgType) {
		case 5: {
			// Types 5, 6, 7, 8, 9 and 11 format arg1 as the chip amount.
			strMessage = MyApplication.getInstance().getString(R.string.msg_center_system_purchase_tip, StringUtil.getValueWithComma(data.arg1));
			break;
		}
		case 6: {
			String strChips = StringUtil.getValueWithComma(data.arg1);
			strMessage = String.format(MyApplication.getInstance().getString(R.string.msg_center_offical_charge_reward), strChips);
			break;
		}
		case 9: {
			// arg2 is narrowed to a short and used as the membership level, whose store item's
			// name goes into the message.
			short vipLevel = (short)data.arg2;
			String equName = MvpStoreTemplate.findMvpStoreItemData(vipLevel).name;
			String strChips = StringUtil.getValueWithComma(data.arg1);
			strMessage = MyApplication.getInstance().getString(R.string.msg_center_system_membership_rewards, equName, strChips);
			break;
		}
		case 8: {
			String strChips = StringUtil.getValueWithComma(data.arg1);
			strMessage = String.format(MyApplication.getInstance().getString(R.string.msg_center_offical_charge_gold_reward), strChips);
			break;
		}
		case 7: {
			String strChips = StringUtil.getValueWithComma(data.arg1);
			strMessage = String.format(MyApplication.getInstance().getString(R.string.msg_center_player_charge_gold_reward), strChips);
			break;
		}
		case 11: {
			String strChips = StringUtil.getValueWithComma(data.arg1);
			strMessage = MyApplication.getInstance().getString(R.string.msg_center_system_slot_rewards, strChips);
			break;
		}
		case 4: {
			// Unlike the other cases, type 4 takes its chip amount from arg2.
			String strChips = StringUtil.getValueWithComma(data.arg2);
			strMessage = MyApplication.getInstance().getString(R.string.msg_center_system_receive_chips, strChips);
			break;
		}
		default:break;
		}
		if (null != strMessage) {
			// timeStamp is an unsigned 32-bit value in seconds
			Date date = new Date(1000L * (data.timeStamp & 0xffffffffL));
			mListItems.add(new SystemInfoItem(date, strMessage));
		}
	}
	
	/**
	 * An inner class, so each item needs an enclosing SystemInfoMgr, which addSystemInfo supplies.
	 */
	public class SystemInfoItem {
		private Date date;
		private String strMessage;
		
		public SystemInfoItem(Date date, String strMessage) {
			this.setDate(date);
			this.setStrMessage(strMessage);
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public String getStrMessage() {
			return strMessage;
		}

		public void setStrMessage(String strMessage) {
			this.strMessage = strMessage;
		}
		
		public String getDateString() {
			// A null date yields an empty string instead of a formatting error.
			return date == null ? "" : dateFormat.format(date);
		}
		
	}
}
