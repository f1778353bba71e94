/*
 * Shows the poker table and joins a room. startGameByRoomId passes a room id in the Intent, while
 * startGameByRoomData hands over a full join message through a static field. onCreate sends
 * whichever join applies and shows the room info that GameRoomMgr already holds. onInitRoom
 * refreshes that display when new room info is ready. Leaving by the back key or the title's back
 * sends a leave request and clears GameRoomMgr. The nested TableView redraws the dealer and room
 * sprite on a 40 ms timer while it is attached.
 */
package com.syvitia.pokerdeluxe.modules.game_room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.modules.graphics.GameRoomSprite;
import com.syvitia.pokerdeluxe.modules.graphics.ObjDealer;
import com.syvitia.pokerdeluxe.modules.graphics.Vector2;
import com.syvitia.pokerdeluxe.msg.MsgInitPlayerInfo;
import com.syvitia.pokerdeluxe.msg.MsgRequestLeaveRoom;
import com.syvitia.pokerdeluxe.msg.MsgRequestNewJoinRoom;
import com.syvitia.pokerdeluxe.msg.MsgRespRoomInfo;
import com.syvitia.pokerdeluxe.util.StringUtil;

/**
 * The table the player sits at. Joins the room given by "key_room_id" or by startGameByRoomData;
 * started without either, it shows the room the server has already put the player in.
 */
public class ActivityGameRoom extends TitleActivity {

	/**
	 * Cleared in onDestroy only if it still points to this activity, so a newer room screen
	 * created before the old one is destroyed keeps its reference.
	 */
	private static ActivityGameRoom instance;
	/**
	 * Join data handed over by startGameByRoomData, sent once the activity exists.
	 */
	private static MsgRequestNewJoinRoom pendingJoin;

	private TableView tableView;
	private TextView tvPlayers;

	public static ActivityGameRoom getInstance() {
		return instance;
	}

	public static void startGameByRoomId(BaseActivity from, int roomId) {
		Intent intent = new Intent(from, ActivityGameRoom.class);
		intent.putExtra("key_room_id", roomId);
		from.startNewActivity(intent);
	}

	public static void startGameByRoomData(BaseActivity from, MsgRequestNewJoinRoom msg) {
		// The message is held in a static field instead of the Intent; onCreate picks it up once
		// and clears it.
		pendingJoin = msg;
		from.startNewActivity(new Intent(from, ActivityGameRoom.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before anything else, so room info arriving from now on finds this room.
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_game_room);
		if (savedInstanceState == null) {
			addTitleFragment(getString(R.string.game_room_title), false);
		}

		tvPlayers = (TextView) findViewById(R.id.game_room_players);
		tableView = new TableView(this);
		((ViewGroup) findViewById(R.id.game_room_table)).addView(tableView, 0);

		// The field is read and cleared at once, so a later room screen started by id or with no
		// data does not resend an old join.
		MsgRequestNewJoinRoom join = pendingJoin;
		pendingJoin = null;
		// When the room id extra is present it takes priority, and any pending join message is
		// dropped in favour of this one.
		if (getIntent().hasExtra("key_room_id")) {
			// The room id path fills every other field with fixed values: room type 0, speed 0, 9
			// seats, buy-in 0, auto buy-in and auto top-off 1, changeRoomId 0.
			join = new MsgRequestNewJoinRoom();
			join.roomType = 0;
			join.firstRoomId = getIntent().getIntExtra("key_room_id", 0);
			join.speedType = 0;
			join.seats = 9;
			join.buyIn = 0;
			join.autoBuyIn = 1;
			join.autoTopOff = 1;
			join.changeRoomId = 0;
		}
		// A re-created room is already joined.
		if (join != null && savedInstanceState == null) {
			MessageSender.getInstance().addMessage(join);
		}
		// Shows whatever room GameRoomMgr holds now; if the server has not answered yet this
		// returns early and onInitRoom fills the view later.
		showRoomInfo();
	}

	@Override
	protected void onDestroy() {
		// See the instance field: only this activity's own reference is cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onInitRoom() {
		// Redraws the hint and the player list from GameRoomMgr's latest room info.
		showRoomInfo();
	}

	private void showRoomInfo() {
		MsgRespRoomInfo info = GameRoomMgr.getInstance().getRoomInfo();
		if (info == null) {
			return;
		}
		// The blinds are the small blind and twice it; for example, smallBlind 50 gives 50 and
		// 100.
		tableView.setRoomHint(getString(R.string.game_room_hint, info.roomName,
				StringUtil.formatPersent(info.smallBlind, info.smallBlind * 2)));
		StringBuilder names = new StringBuilder();
		for (MsgInitPlayerInfo player : info.players) {
			names.append(player.name).append('\n');
		}
		// trim drops the newline after the last name; an empty player array gives an empty text.
		tvPlayers.setText(names.toString().trim());
	}

	public void showToastMsgBox(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void onForEveryOneGift() {
		showToastMsgBox(getString(R.string.game_room_gift_everyone));
	}

	@Override
	public void onBackPressed() {
		// The back key goes through goHome so that it also leaves the room.
		goHome();
	}

	/**
	 * Both the title bar's back and the back key leave the room.
	 */
	@Override
	protected void goHome() {
		// The leave request and the clearing of GameRoomMgr happen before navigation, so any later
		// showRoomInfo sees no room and does nothing.
		MessageSender.getInstance().addMessage(new MsgRequestLeaveRoom());
		GameRoomMgr.getInstance().clear();
		super.goHome();
	}

	/**
	 * The table: the dealer and the room sprite, updated and drawn on a timer while shown.
	 */
	private static class TableView extends View {
		private static final int NUM_SEATS = 9;
		/**
		 * At 40 ms per frame the table updates about 25 times a second.
		 */
		private static final long FRAME_MS = 40;

		private final ObjDealer dealer = new ObjDealer();
		private final Paint tablePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF table = new RectF();
		private GameRoomSprite sprite;
		private String roomHint = "";
		private long lastFrame;

		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				long now = SystemClock.uptimeMillis();
				// dt is in seconds; a frame 40 ms after the last gives 0.04, and a longer gap on a
				// busy main thread gives a larger dt.
				float dt = (now - lastFrame) / 1000f;
				lastFrame = now;
				dealer.doUpdate(dt);
				if (sprite != null) {
					sprite.doUpdate(dt);
				}
				invalidate();
				// The runnable reschedules itself, and removeCallbacks in onDetachedFromWindow
				// ends the loop.
				postDelayed(this, FRAME_MS);
			}
		};

		TableView(Context context) {
			super(context);
			tablePaint.setColor(0xff2e7d32);
		}

		void setRoomHint(String hint) {
			roomHint = hint;
			// The sprite does not exist before the first onSizeChanged, so the hint is kept in
			// roomHint and passed to the sprite when it is built.
			if (sprite != null) {
				sprite.showRoomHint(hint);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The oval is inset 8% at the sides and 12% at top and bottom; for w 1000 and h 500 it
			// spans 80,60 to 920,440.
			table.set(w * 0.08f, h * 0.12f, w * 0.92f, h * 0.88f);
			// Seats sit on the table's edge, seat 0 at the bottom, going round clockwise.
			Vector2[] seats = new Vector2[NUM_SEATS];
			for (int i = 0; i < NUM_SEATS; i++) {
				// Each seat is 40 degrees past the one before it. With the table above, the centre
				// is (500,250), the half sizes are 420 and 190, and seat 0 at angle pi/2 lands at
				// (500,440).
				double angle = Math.PI / 2 + 2 * Math.PI * i / NUM_SEATS;
				seats[i] = new Vector2(table.centerX() + (float) Math.cos(angle) * table.width() / 2,
						table.centerY() + (float) Math.sin(angle) * table.height() / 2);
			}
			dealer.setPosition(new Vector2(w / 2f, h / 4f));
			// A new sprite is built on every size change, so its seat positions match the new
			// table and the saved hint is applied again.
			sprite = new GameRoomSprite(NUM_SEATS, seats);
			sprite.showRoomHint(roomHint);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// lastFrame is reset on attach so that the first dt does not include the time the view
			// spent detached.
			lastFrame = SystemClock.uptimeMillis();
			post(frame);
		}

		@Override
		protected void onDetachedFromWindow() {
			removeCallbacks(frame);
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Drawing order puts the table at the back, then the dealer, with the room sprite on
			// top.
			canvas.drawOval(table, tablePaint);
			dealer.doDraw(canvas);
			if (sprite != null) {
				sprite.doDraw(canvas);
			}
		}
	}
}
