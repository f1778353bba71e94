/*
 * Fills a list from HandlerRoomList's last room list, keeping the rooms that belong to the list
 * type and pass the two checkbox filters. A parallel rooms list maps each row back to its data.
 * Filter changes and row clicks go to the host activity through RoomListListener, which onAttach
 * takes from the activity. OnRoomListUpdate can be called from outside to rebuild the list once
 * new data arrives.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.handler.HandlerRoomList;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgRespNewCommonRoomList;
import com.syvitia.pokerdeluxe.msg.NetCommonRoomData;
import com.syvitia.pokerdeluxe.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of the last requested common list (types 0..3 by level, type 6 the fast rooms), with the
 * full-tables and empty-tables filters. The host activity must implement RoomListListener.
 */
public class RoomListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	public interface RoomListListener {
		void onRoomClicked(int roomId);

		void showProgressDialog(boolean show);

		void onFullTablesClicked(boolean checked);

		void onEmptyTablesClicked(boolean checked);

		void showMoreChipsDialog();
	}

	/**
	 * This is set in onAttach, and every callback goes through it.
	 */
	private RoomListListener listener;
	private CheckBox cbFull;
	private CheckBox cbEmpty;
	private ArrayAdapter<String> adapter;
	/**
	 * This list is kept in step with the adapter, so row i of the adapter is rooms.get(i). Both
	 * are cleared and filled together.
	 */
	private final List<NetCommonRoomData> rooms = new ArrayList<NetCommonRoomData>();

	/**
	 * Labels and checked states are matched by index: 0 full tables, 1 empty tables. They are kept
	 * in the arguments, so they survive re-creation.
	 */
	public static RoomListFragment newInstance(int[] filterLabels, boolean[] filterChecked) {
		RoomListFragment fragment = new RoomListFragment();
		Bundle bdl = new Bundle();
		bdl.putIntArray("filterLabels", filterLabels);
		bdl.putBooleanArray("filterChecked", filterChecked);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement RoomListListener.
		listener = (RoomListListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_room_list_fragment, container, false);
		// Both arrays need at least two entries: index 0 holds the full-tables filter and index 1
		// the empty-tables filter.
		int[] labels = getArguments().getIntArray("filterLabels");
		boolean[] checked = getArguments().getBooleanArray("filterChecked");
		cbFull = (CheckBox) view.findViewById(R.id.room_list_filter_full);
		cbEmpty = (CheckBox) view.findViewById(R.id.room_list_filter_empty);
		cbFull.setText(labels[0]);
		cbEmpty.setText(labels[1]);
		// The checked states are set before the listeners are attached, so restoring them does not
		// report to the host or rebuild the list.
		cbFull.setChecked(checked[0]);
		cbEmpty.setChecked(checked[1]);
		cbFull.setOnCheckedChangeListener(this);
		cbEmpty.setOnCheckedChangeListener(this);

		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView listView = (ListView) view.findViewById(R.id.room_list_rooms);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first fill passes false, so no progress dialog is hidden here.
		OnRoomListUpdate(false);
		return view;
	}

	/**
	 * Rebuilds both lists from the handler's current room list. A null list leaves the view empty.
	 * Passing true also tells the host to hide its progress dialog once the rebuild is done.
	 */
	public void OnRoomListUpdate(boolean hideProgress) {
		rooms.clear();
		adapter.clear();
		MsgRespNewCommonRoomList list = HandlerRoomList.getInstance().getNewCommonRoomList();
		if (list != null) {
			for (NetCommonRoomData room : list.getRooms()) {
				// Type 6 keeps rooms with speedType 1. Any other type keeps rooms whose level
				// equals it, so type 2 keeps a level-2 room and drops a level-3 one.
				boolean inList = list.listType == 6 ? room.speedType == 1 : room.level == list.listType;
				// With the full filter on, 9 players in 9 seats is hidden. With the empty filter
				// on, 0 players is hidden. With both on, both kinds are hidden.
				boolean hidden = (cbFull.isChecked() && room.players >= room.seats)
						|| (cbEmpty.isChecked() && room.players == 0);
				if (inList && !hidden) {
					rooms.add(room);
					// The blinds pair is the small blind and twice it, so a small blind of 50
					// passes 50 and 100 to StringUtil.formatPersent.
					adapter.add(getString(R.string.room_list_row,
							StringUtil.formatPersent(room.smallBlind, room.smallBlind * 2),
							StringUtil.formatPersent(room.minBuyIn, room.maxBuyIn), room.players, room.seats));
				}
			}
		}
		if (hideProgress) {
			listener.showProgressDialog(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any button other than cbFull is taken to be cbEmpty. The host is told first, and then
		// the list is rebuilt under the new filter.
		if (buttonView == cbFull) {
			listener.onFullTablesClicked(isChecked);
		} else {
			listener.onEmptyTablesClicked(isChecked);
		}
		OnRoomListUpdate(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes rooms directly, because rooms and the adapter rows are filled in the
		// same order.
		NetCommonRoomData room = rooms.get(position);
		// Chips below minBuyIn open the more-chips dialog, so 999 chips against a 1000 minimum
		// asks for more, while exactly 1000 is enough to join.
		if (RoleMainPlayer.getInstance().getChips() < room.minBuyIn) {
			listener.showMoreChipsDialog();
		} else {
			// The join request uses the room's firstRoomId.
			listener.onRoomClicked(room.firstRoomId);
		}
	}
}
