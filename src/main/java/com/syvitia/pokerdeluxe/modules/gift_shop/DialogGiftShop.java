/*
 * A poker-room gift shop dialog: it shows gift templates in four category tabs, lets the player
 * pick one cell, and sends a buy request for a chosen seat, for the player, or for every seated
 * player. Each tab's page is built the first time the tab is selected, from GiftShopTemplate ids,
 * and shown through a RowPageLayout filled by GridAdapter cells. A cell click stores itemId, the
 * highlighted Holder and two prices. The buy buttons compare those prices with the player's chips
 * or gold, then either open a top-up dialog or request the purchase. setSeatId decides whether a
 * single gift goes to the player, which first checks the player's item list, or to another seat.
 */
package com.syvitia.pokerdeluxe.modules.gift_shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.DialogAlert;
import com.syvitia.pokerdeluxe.DialogBase;
import com.syvitia.pokerdeluxe.DialogProgress;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.handler.HandlerGiftShop;
import com.syvitia.pokerdeluxe.handler.HandlerPlayerItems;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.game_room.GameRoomMgr;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.gift_shop.GiftShopTemplate.GiftShopItemTemplate;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreChips;
import com.syvitia.pokerdeluxe.modules.mall.DialogMoreGold;
import com.syvitia.pokerdeluxe.modules.player_item.PlayerItemMgr;
import com.syvitia.pokerdeluxe.msg.NetItemInfo;
import com.syvitia.pokerdeluxe.util.DeviceUtil;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.RowPageLayout;

import java.util.ArrayList;
import java.util.List;

public class DialogGiftShop extends DialogBase implements View.OnClickListener,
		RowPageLayout.OnItemClickListener, HandlerPlayerItems.OnReceiveItemListListener,
		android.content.DialogInterface.OnClickListener {

	/**
	 * Buy modes for the single-gift button; setSeatId picks one by comparing the seat with the
	 * main player's seat.
	 */
	private final static int BUY_PERSON_FOR_ME = 1, BUY_PERSON_FOR_OTHER = 2;
	/**
	 * Items per page; onItemClick turns a page tag and a click position into a list index with it.
	 */
	private final int NUM_PAGE = 10;
	/**
	 * One flag per tab, set once that tab's pager has been added, so createPagers runs once per
	 * tab for each content view.
	 */
	private boolean[] pagesFlag = new boolean[4];
	private Button[] btnTypes = new Button[4];
	private LinearLayout[] LinearLayouts = new LinearLayout[4];
	private Button[] btnBuys = new Button[2];
	/**
	 * seatId stays -1 until setSeatId is called; buyPerson defaults to buying for the player.
	 */
	private int seatId = -1, buyPerson = BUY_PERSON_FOR_ME;
	/**
	 * itemId 0 means no cell is selected.
	 */
	private int itemId = 0;
	/**
	 * Both prices are 0 when nothing is selected, and the buy handlers return early on 0.
	 */
	private long priceForMe = 0;
	private long priceForEveryOne = 0;
	/**
	 * Index 0 to 3 of the visible tab, read by onItemClick to look up the tab's item ids.
	 */
	private int eItemsType = 0;
	/**
	 * Passed to every RowPageLayout; the constructor lowers it to 4 on low-density screens.
	 */
	int rowCount = 5;
	private DialogProgress dialogProgress;
	private DialogAlert dialogAlert;
	private Activity activity;
	/**
	 * Holder of the highlighted cell, kept so its background can be reset when another cell is
	 * chosen or the dialog starts again.
	 */
	private Holder curHolder;
	private LayoutInflater inflater;

	public interface DialogGiftShopListener {
		public void onShowGetChipMall();

		public void onShowGetGoldMall();
	}

	private DialogGiftShopListener dialogGiftShopLis;

	public DialogGiftShop(Activity context) {
		super(context, R.style.dialog_no_frame);
		activity = context;

		Resources res = context.getResources();

		final int metrics = DeviceUtil.getMetrics(context);

		// fewer rows on low density screens
		if (metrics == DisplayMetrics.DENSITY_LOW) {
			rowCount = 4;
		}

		inflater = LayoutInflater.from(context);

		// The alert is built once, and both buttons route to onClick(DialogInterface, int), where
		// continue buys the item anyway.
		dialogAlert = new DialogAlert(context);
		dialogAlert.setPositiveClickListener(this,
				res.getString(R.string.button_continue));
		dialogAlert.setNegtiveClickListener(this,
				res.getString(R.string.button_cancel));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_giftshop);

		setupControls();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Registered here and removed in onStop, so item-list replies reach the dialog only while
		// it is shown.
		HandlerPlayerItems.getInstance().addOnReceiveItemListListener(this);

		// clear
		itemId = 0;
		priceForMe = 0;
		priceForEveryOne = 0;
		// Un-highlights the cell left selected from the previous showing, so the new showing
		// starts with no selection.
		if (curHolder != null) {
			try {
				curHolder.parent
						.setBackgroundResource(R.drawable.gifts_block);
			} catch (OutOfMemoryError e) {
			}
			curHolder = null;
		}

		// Each showing opens on the first tab and refreshes whether the everyone button is
		// visible.
		selectPageByType(0);
		updateGiftShopButtons();
	}

	@Override
	protected void onStop() {

		super.onStop();

		// clear cache
		GiftBitmapCache.getInstance().clearCache();

		HandlerPlayerItems.getInstance().removeOnReceiveItemListListener(this);
	}

	/**
	 * Must be called before a single-gift purchase, since onForMeClicked reads seatId and
	 * buyPerson.
	 */
	public void setSeatId(int seatId) {
		this.seatId = seatId;

		if (seatId == GameRoomMgr.getInstance().getRoleMainPlayerSeatId()) {
			// buy item for me
			buyPerson = BUY_PERSON_FOR_ME;
		} else {
			// buy item for other person
			buyPerson = BUY_PERSON_FOR_OTHER;
		}

	}

	/**
	 * Indices 0 to 3 of btnTypes and LinearLayouts are the tab types passed to selectPageByType:
	 * food, luxury, smoke and entertainment.
	 */
	private void setupControls() {
		btnTypes[0] = (Button) findViewById(R.id.dialog_giftshop_food);
		btnTypes[0].setOnClickListener(this);

		btnTypes[1] = (Button) findViewById(R.id.dialog_giftshop_luxury);
		btnTypes[1].setOnClickListener(this);

		btnTypes[2] = (Button) findViewById(R.id.dialog_giftshop_smoke);
		btnTypes[2].setOnClickListener(this);

		btnTypes[3] = (Button) findViewById(R.id.dialog_giftshop_entertainment);
		btnTypes[3].setOnClickListener(this);

		LinearLayouts[0] = (LinearLayout) findViewById(R.id.dialog_giftshop_horizontalpager_food);
		LinearLayouts[1] = (LinearLayout) findViewById(R.id.dialog_giftshop_horizontalpager_luxury);
		LinearLayouts[2] = (LinearLayout) findViewById(R.id.dialog_giftshop_horizontalpager_smoke);
		LinearLayouts[3] = (LinearLayout) findViewById(R.id.dialog_giftshop_horizontalpager_entertaiment);

		btnBuys[0] = (Button) findViewById(R.id.dialog_giftshop_buy_me);
		btnBuys[0].setOnClickListener(this);

		btnBuys[1] = (Button) findViewById(R.id.dialog_giftshop_buy_everyone);
		btnBuys[1].setOnClickListener(this);

		Button btnClose = (Button) findViewById(R.id.dialog_giftshop_close);
		btnClose.setOnClickListener(this);

		// reset page flags
		for (int i = 0; i < pagesFlag.length; i++) {
			pagesFlag[i] = false;
		}
	}

	/**
	 * The everyone button is shown only while the main player is seated; the null check covers
	 * calls made before onCreate has found the buttons.
	 */
	public void updateGiftShopButtons() {
		if (btnBuys[1] != null) {
			if (GameRoomMgr.getInstance().isRoleMainPlayerSitDown()) {
				// show
				btnBuys[1].setVisibility(View.VISIBLE);
			} else {
				// hide
				btnBuys[1].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_giftshop_food:
			selectPageByType(0);
			break;
		case R.id.dialog_giftshop_smoke:
			selectPageByType(2);
			break;
		case R.id.dialog_giftshop_luxury:
			selectPageByType(1);
			break;
		case R.id.dialog_giftshop_entertainment:
			selectPageByType(3);
			break;
		case R.id.dialog_giftshop_buy_me:
			onForMeClicked(v);
			break;
		case R.id.dialog_giftshop_buy_everyone:
			onForEveryOneClicked(v);
			break;
		case R.id.dialog_giftshop_close:
			dismissThis();
			break;
		}
	}

	/**
	 * Builds the tab's page on first use, records the tab in eItemsType and clears itemId.
	 */
	private void selectPageByType(int type) {
		if (!pagesFlag[type]) {
			createPagers(type);
			pagesFlag[type] = true;
		}
		eItemsType = type;
		// clear selection
		itemId = 0;
		// All three branches use the same drawables: the chosen tab gets tab_button_select and a
		// visible pager, the rest get btn_tab and a hidden one. OutOfMemoryError on a background
		// is swallowed, so the tab switch still completes.
		for (int i = 0; i < btnTypes.length; i++) {
			if (i == type) {
				try {
					if (i == 0) {
						btnTypes[i]
								.setBackgroundResource(R.drawable.tab_button_select);
					} else if (i == btnTypes.length - 1) {
						btnTypes[i]
								.setBackgroundResource(R.drawable.tab_button_select);
					} else {
						btnTypes[i]
								.setBackgroundResource(R.drawable.tab_button_select);
					}
				} catch (OutOfMemoryError e) {
				}
				LinearLayouts[i].setVisibility(View.VISIBLE);
			} else {
				try {
					if (i == 0) {
						btnTypes[i]
								.setBackgroundResource(R.drawable.btn_tab);
					} else if (i == btnTypes.length - 1) {
						btnTypes[i]
								.setBackgroundResource(R.drawable.btn_tab);
					} else {
						btnTypes[i]
								.setBackgroundResource(R.drawable.btn_tab);
					}
				} catch (OutOfMemoryError e) {
				}
				LinearLayouts[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ids without a template are skipped. If getItemsByType returns null, no pager is added and
	 * the tab stays empty, though selectPageByType still marks it as built.
	 */
	private void createPagers(int type) {
		List<GiftShopItemTemplate> list = new ArrayList<GiftShopItemTemplate>();

		int[] itemIds = GiftShopTemplate.getItemsByType(type);

		if (itemIds != null) {
			for (int id : itemIds) {
				GiftShopItemTemplate data = GiftShopTemplate
						.findGiftShopItemData(id);
				if (data == null) {
					continue;
				}

				list.add(data);
			}

			RowPageLayout layout = new RowPageLayout(getContext());
			// The adapter gets its own list holding the same templates.
			List<GiftShopItemTemplate> datas = new ArrayList<GiftShopItemTemplate>();
			for (int i = 0; i < list.size(); i++) {
				datas.add(list.get(i));
			}
			// The tag is the page index that onItemClick multiplies by NUM_PAGE; each tab holds a
			// single layout tagged 0.
			layout.setTag(0);
			layout.setRowCount(rowCount);
			layout.setAdapter(new GridAdapter(datas));
			layout.setOnItemClickListener(this);
			LinearLayouts[type].addView(layout);
		}
	}

	/**
	 * Requires a selected cell. The currency comes from the template, chips first when chips > 0,
	 * matching how onItemClick chose the price. For example, a 500-chip gift with a player holding
	 * 300 chips closes the shop and opens DialogMoreChips.
	 */
	private void onForMeClicked(View v) {
		GiftShopItemTemplate data = GiftShopTemplate
				.findGiftShopItemData(itemId);
		if (data == null) {
			return;
		}

		PlayerInfo pi = RoleMainPlayer.getInstance();

		if (pi == null || priceForMe == 0) {
			// no item selected
			return;
		}
		if (data.chips > 0) {
			if (pi.getChips() < priceForMe) {
				// open get more chips
				dismissThis();
				DialogMoreChips dialogMoreChips = new DialogMoreChips(
						getContext());
				dialogMoreChips.setListener(dialogGetMore);
				dialogMoreChips.show();
				return;
			}
		} else if (data.golds > 0) {
			if (pi.getGolds() < priceForMe) {
				// open get more gold
				dismissThis();
				DialogMoreGold dialogMoreGold = new DialogMoreGold(getContext());
				dialogMoreGold.setListener(dialogGetGold);
				dialogMoreGold.show();
				return;
			}
		}

		// For the player, the purchase waits for the item list: the progress dialog stays up until
		// onReceiveItemList decides whether to warn or buy.
		if (buyPerson == BUY_PERSON_FOR_ME) {
			// query player items
			HandlerPlayerItems.getInstance().requestPlayItemList();

			dialogProgress = new DialogProgress(getContext());
			dialogProgress.show();
		} else {

			// check whether the other player can receive gifts
			PlayerInfo info = GameRoomMgr.getInstance().findRoomPlayer(
					GameRoomMgr.getInstance().getSeatInfo(seatId).getUserID());
			if (info.isPd2()) {
				ActivityGameRoom.getInstance().showToastMsgBox(
						activity.getString(R.string.unsupport_send_gift,info.getName()));
				dismissThis();
			} else {
				// The real seat id is sent here, while -1 (everyone) and -2 (the player) are used
				// elsewhere.
				HandlerGiftShop.getInstance().requestBuyItem(itemId, seatId);
				dismissThis();
			}
		}

	}

	/**
	 * Runs the same funds check against the multiplied price, then requests with seat -1 and tells
	 * the game room activity, if that is the host, that a gift went to everyone.
	 */
	private void onForEveryOneClicked(View v) {

		GiftShopItemTemplate data = GiftShopTemplate
				.findGiftShopItemData(itemId);
		if (data == null) {
			return;
		}

		PlayerInfo pi = RoleMainPlayer.getInstance();

		if (pi == null || priceForEveryOne == 0) {
			// no item selected
			return;
		}

		if (data.chips > 0) {
			if (pi.getChips() < priceForEveryOne) {
				// open get more chips
				dismissThis();
				DialogMoreChips dialogMoreChips = new DialogMoreChips(
						getContext());
				dialogMoreChips.setListener(dialogGetMore);
				dialogMoreChips.show();
				return;
			}
		} else if (data.golds > 0) {
			if (pi.getGolds() < priceForEveryOne) {
				// open get more gold
				dismissThis();
				DialogMoreGold dialogMoreGold = new DialogMoreGold(getContext());
				dialogMoreGold.setListener(dialogGetGold);
				dialogMoreGold.show();
				return;
			}
		}

		HandlerGiftShop.getInstance().requestBuyItem(itemId, -1);
		dismissThis();
		if (activity != null && activity instanceof ActivityGameRoom) {
			((ActivityGameRoom) activity).onForEveryOneGift();
		}
	}

	/**
	 * Clicking the selected cell again deselects it; clicking another moves the highlight and
	 * recomputes both prices.
	 */
	@Override
	public void onItemClick(RowPageLayout parent, View view, int position) {
		// the layout's tag holds its page index
		int[] itemIds = GiftShopTemplate.getItemsByType(eItemsType);
		if (itemIds != null) {
			Integer num = (Integer) parent.getTag();
			if (num == null) {
				return;
			}

			// For example, tag 1 and position 3 give index 13. Indexes outside the page's list are
			// ignored. The page's list skips ids without a template, so the id comes from it.
			int index = num * NUM_PAGE + position;

			if (index >= 0 && index < parent.getAdapter().getCount()) {
				int itemId = ((GiftShopItemTemplate) parent.getAdapter().getItem(index)).id;
				Holder holder = (Holder) view.getTag();
				if (itemId == this.itemId) {
					this.itemId = 0;
					priceForMe = 0;
					priceForEveryOne = 0;
					try {
						view.setBackgroundResource(R.drawable.gifts_block);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					curHolder = null;
				} else {

					this.itemId = itemId;

					try {
						view.setBackgroundResource(R.drawable.gifts_block_select);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}

					if (curHolder != null) {
						try {
							curHolder.parent
									.setBackgroundResource(R.drawable.gifts_block);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
					curHolder = holder;

					GiftShopItemTemplate data = GiftShopTemplate
							.findGiftShopItemData(itemId);

					// For example, chips 0 and golds 20 with 5 players seated give priceForMe 20
					// and priceForEveryOne 100.
					if (data != null) {
						// Chip price wins when chips > 0, as shown in the cell and checked on buying.
						long price = data.chips;
						if (data.chips <= 0) {
							price = data.golds;
						}

						priceForMe = price;
						priceForEveryOne = GameRoomMgr.getInstance()
								.getNumPlayersOnSeat()
								* price;
					}
				}
			}
		}
	}

	public void setGiftShopListener(DialogGiftShopListener listener) {
		dialogGiftShopLis = listener;
	}

	/**
	 * Forwards the chip top-up dialog's mall request to the shop's listener; nothing happens if
	 * none is set.
	 */
	private DialogMoreChips.DialogGetMoreListener dialogGetMore = new DialogMoreChips.DialogGetMoreListener() {
		@Override
		public void onShowDialogMall() {
			if (dialogGiftShopLis != null) {
				dialogGiftShopLis.onShowGetChipMall();
			}
		}
	};
	/**
	 * Same forwarding for the gold top-up dialog.
	 */
	private DialogMoreGold.DialogGetGoldListener dialogGetGold = new DialogMoreGold.DialogGetGoldListener() {

		@Override
		public void onShowDialogGold() {
			if (dialogGiftShopLis != null) {
				dialogGiftShopLis.onShowGetGoldMall();
			}
		}
	};

	/**
	 * Views of one grid cell, stored as the cell view's tag so recycled views skip findViewById;
	 * parent is the background that shows selection.
	 */
	private class Holder {
		View parent;
		ImageView icon;
		TextView price;
		TextView title;
		ImageView priceIcon;
	}

	private class GridAdapter extends BaseAdapter {
		private List<GiftShopItemTemplate> list;

		public GridAdapter(List<GiftShopItemTemplate> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * onItemClick reads the clicked item's id from here; getItemId stays unused.
		 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when given. Each bind resets the background to unselected; the icon
		 * is left as it was if no bitmap is returned.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.griditem_giftshop, null);

				holder.parent = convertView
						.findViewById(R.id.griditem_giftshop_bg);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.griditem_giftshop_icon);
				holder.price = (TextView) convertView
						.findViewById(R.id.griditem_giftshop_price);
				holder.title = (TextView) convertView
						.findViewById(R.id.griditem_giftshop_title);
				holder.priceIcon = (ImageView) convertView
						.findViewById(R.id.griditem_giftshop_price_icon);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GiftShopItemTemplate gift = list.get(position);

			final Bitmap bitmap = getBitmap(gift.id);
			if (bitmap != null) {
				holder.icon.setImageBitmap(bitmap);
			}

			try {
				holder.parent.setBackgroundResource(R.drawable.gifts_block);
			} catch (OutOfMemoryError e) {
			}
			holder.title.setText(gift.name);

			// Chip prices get a "$" prefix and the chip icon; gold prices show the plain number
			// with the gold icon. If neither is positive, the price fields are not set here.
			if (gift.chips > 0) {
				holder.price.setText("$"
						+ StringUtil.getValueWithComma(gift.chips));
				holder.priceIcon.setImageResource(R.drawable.top_chips_ico);
			} else if (gift.golds > 0) {
				holder.price.setText(StringUtil.getValueWithComma(gift.golds));
				try {
					holder.priceIcon.setImageResource(R.drawable.top_gold_ico);
				} catch (OutOfMemoryError e) {
				}
			}
			return convertView;
		}
	}

	/**
	 * Returns null on a cache miss or on OutOfMemoryError, and the caller then keeps the old icon.
	 */
	private Bitmap getBitmap(int id) {
		Bitmap bm = null;

		try {
			bm = GiftBitmapCache.getInstance().getBitmap(id, getContext());
		} catch (OutOfMemoryError e) {
		}

		return bm;
	}

	/**
	 * Closes the progress dialog, then warns if an item matching itemId is already owned, else
	 * buys it for the player with seat -2 and closes the shop.
	 */
	@Override
	public void onReceiveItemList() {
		if (dialogProgress != null && dialogProgress.isShowing()) {
			dialogProgress.dismiss();
		}

		NetItemInfo nif = PlayerItemMgr.getInstance().findItemByType(itemId);
		if (nif != null) {
			// already owned
			dialogAlert.setText(getContext()
					.getString(R.string.dialog_alert_title), getContext()
					.getString(R.string.dialog_alert_tip));
			dialogAlert.show();
		} else {
			HandlerGiftShop.getInstance().requestBuyItem(itemId, -2);// buy for me
			dismissThis();
		}
	}

	/**
	 * Continue on the already-owned alert buys anyway with seat -2 and closes both dialogs; cancel
	 * closes only the alert, so the shop stays open.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			HandlerGiftShop.getInstance().requestBuyItem(itemId, -2);// buy for me
			dialog.dismiss();
			dismissThis();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			dialog.dismiss();
		}

	}

	/**
	 * Dismisses only while the host activity is alive and not finishing; otherwise the dialog is
	 * left as it is.
	 */
	private void dismissThis() {
		if (activity != null && !activity.isFinishing()) {
			this.dismiss();
		}
	}

}
