/*
 * Shows the three shootout rounds and lets the player enter one, based on the player's current
 * shootout round and past finishing places. initMttViews and updateMttGui run in that order once
 * the activity exists, so updateMttGui finds every per-round view slot filled. updateMttGui marks
 * rounds that were skipped, then styles each round as current, passed (showing its place) or open
 * (showing a tip and an entry-cost button). onClick checks the player's chips or gold against the
 * round's cost and reports the result to the host activity through ShootoutListener.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.GameResMgr;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.util.DeviceUtil;
import com.syvitia.pokerdeluxe.widget.HelveticaBoldButton;

public class RoomListShootoutFragment extends Fragment implements View.OnClickListener {
    public interface ShootoutListener {
        void onMttRoundClicked(int round_type);

        void onChipsUnEnough();

        void onGoldUnEnough();
    }

    /**
     * Entry costs checked in onClick. updateMttGui writes the same amounts as literal button text,
     * so changing a cost here means changing that text too.
     */
    private static final long ROUND1_MIN_CHIPS = 2000;
    private static final long ROUND2_MIN_DOLLOR = 5;
    private static final long ROUND3_MIN_DOLLOR = 50;

    /**
     * Round indices 0 to 2 index every per-round view array and ROUND_TIP; NUM_ROUND works out to
     * 3 and sizes those arrays.
     */
    public static final int ROUND1 = 0;
    public static final int ROUND2 = ROUND1 + 1;
    public static final int ROUND3 = ROUND2 + 1;
    public static final int NUM_ROUND = ROUND3 - ROUND1 + 1;

    /**
     * Indexed by a finishing place. Index 0 is the skipped-round marker that updateMttGui writes,
     * and 1 to 9 are places; any other place value indexes outside the array.
     */
    private int[] PLACE_RANK = {
            R.string.shootout_skiped_round,
            R.string.place_1,
            R.string.place_2,
            R.string.place_3,
            R.string.place_4,
            R.string.place_5,
            R.string.place_6,
            R.string.place_7,
            R.string.place_8,
            R.string.place_9
    };

    private int[] ROUND_TIP = {
            R.string.shootout_tip_round1,
            R.string.shootout_tip_round2,
            R.string.shootout_tip_round3
    };

    private TextView[] mTxtHints = new TextView[NUM_ROUND];
    private Button[] mLayButton = new Button[NUM_ROUND];

    private LinearLayout[] mLayRound = new LinearLayout[NUM_ROUND];
    private TextView[] mTxtRoundLabel = new TextView[NUM_ROUND];
    private TextView[] mTxtRoundIndex = new TextView[NUM_ROUND];

    private ShootoutListener listener;

    public static RoomListShootoutFragment newInstance() {
        return new RoomListShootoutFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initMttViews();
        updateMttGui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_room_list_tournament_mtt, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ShootoutListener, or this cast throws
        // ClassCastException during attach.
        listener = (ShootoutListener) activity;
    }

    /**
     * Views are looked up in the whole activity rather than in the fragment's own view, so these
     * ids must be unique there. Buttons are cast to HelveticaBoldButton but stored as plain
     * Button.
     */
    private void initMttViews() {
        Activity activity = getActivity();

        mTxtHints[ROUND1] = (TextView) activity.findViewById(R.id.lobby_tournament_round1_hint);
        mTxtHints[ROUND2] = (TextView) activity.findViewById(R.id.lobby_tournament_round2_hint);
        mTxtHints[ROUND3] = (TextView) activity.findViewById(R.id.lobby_tournament_round3_hint);

        mLayButton[ROUND1] = (HelveticaBoldButton) activity.findViewById(R.id.lobby_tournament_round1_layout_button);
        mLayButton[ROUND2] = (HelveticaBoldButton) activity.findViewById(R.id.lobby_tournament_round2_layout_button);
        mLayButton[ROUND3] = (HelveticaBoldButton) activity.findViewById(R.id.lobby_tournament_round3_layout_button);
        mLayButton[ROUND1].setOnClickListener(this);
        mLayButton[ROUND2].setOnClickListener(this);
        mLayButton[ROUND3].setOnClickListener(this);

        mLayRound[ROUND1] = (LinearLayout) activity.findViewById(R.id.lobby_tournament_round1_layout);
        mLayRound[ROUND2] = (LinearLayout) activity.findViewById(R.id.lobby_tournament_round2_layout);
        mLayRound[ROUND3] = (LinearLayout) activity.findViewById(R.id.lobby_tournament_round3_layout);

        mTxtRoundLabel[ROUND1] = (TextView) activity.findViewById(R.id.lobby_tournament_round1_label);
        mTxtRoundLabel[ROUND2] = (TextView) activity.findViewById(R.id.lobby_tournament_round2_label);
        mTxtRoundLabel[ROUND3] = (TextView) activity.findViewById(R.id.lobby_tournament_round3_label);

        mTxtRoundIndex[ROUND1] = (TextView) activity.findViewById(R.id.lobby_tournament_round1_index);
        mTxtRoundIndex[ROUND2] = (TextView) activity.findViewById(R.id.lobby_tournament_round2_index);
        mTxtRoundIndex[ROUND3] = (TextView) activity.findViewById(R.id.lobby_tournament_round3_index);
    }

    private void updateMttGui() {
        int i;
        PlayerInfo player = RoleMainPlayer.getInstance();
        int shootoutRank = player.getShootoutRank();
        int[] tempRanks = player.getShootoutHistoryPlace();
        // Copied so that marking skipped rounds below changes only this local array and not the
        // player's stored history.
        int[] ranks = new int[tempRanks.length];
        for (i = 0; i < tempRanks.length; i++) {
            ranks[i] = tempRanks[i];
        }
        // 若某轮有名次而上一轮无记录，则将上一轮标记为跳过
        for (i=ranks.length-1; i>=0; i--) {
            // The loop walks backwards so marks cascade: {-1,-1,3} becomes {0,0,3}, and 0 shows as
            // a skipped round. At i = 0 a non-negative ranks[0] makes ranks[-1] throw, which is
            // swallowed; a negative ranks[0] short-circuits before that read.
            try {
                if (ranks[i] >= 0 && ranks[i - 1] == -1) {
                    ranks[i - 1] = 0;
                }
            }catch (Exception e){
            }
        }
        // Reads ranks[0] to ranks[2], so a history shorter than NUM_ROUND throws here uncaught.
        for (i = 0; i < mTxtHints.length; i++) {
            int rank = ranks[i];
            int nextRank = -1;
            try {
                // For the last round i + 1 is past the end; the caught exception leaves nextRank
                // at -1.
                nextRank = ranks[i + 1];
            }catch (Exception e){
                // 如果无下一轮
            }

            // Setting a background can replace the view's padding with the drawable's, so the
            // bottom padding is saved here and put back afterwards, with the other sides set to 0.
            int paddingBottom = mLayRound[i].getPaddingBottom();

            if (shootoutRank == i) {
                mTxtRoundLabel[shootoutRank].setTextColor(GameResMgr.colorWhile);
                mTxtRoundIndex[shootoutRank].setTextColor(GameResMgr.colorWhile);
                mTxtHints[i].setTextColor(GameResMgr.colorWhile);
                // An OutOfMemoryError while loading the active drawable is swallowed, which keeps
                // the old background but the white text.
                try {
                    mLayRound[shootoutRank].setBackgroundResource(R.drawable.shootout_block_active);
                }catch (OutOfMemoryError e){
                }
            } else {
                mTxtRoundLabel[i].setTextColor(GameResMgr.colorGray);
                mTxtRoundIndex[i].setTextColor(GameResMgr.colorGray);
                mTxtHints[i].setTextColor(GameResMgr.colorGold);
                mLayRound[i].setBackgroundResource(R.drawable.shootout_block);
            }

            mLayRound[i].setPadding(0, 0, 0, paddingBottom);

            // Example with current round 2 and ranks {1,5,-1}: round 0 shows its first place in
            // gold. Round 1 has place 5 but no later record, so it falls to the else branch and
            // shows its tip and cost button.
            if (shootoutRank > i && (rank == 1 || rank == 0 || nextRank != -1)) { // 已经过了当前轮，显示该轮名次
                mTxtHints[i].setTextSize(20);
                mTxtHints[i].setText(PLACE_RANK[rank]);

                if (rank == 1) {
                    mTxtHints[i].setTextColor(GameResMgr.colorGold);
                } else {
                    mTxtHints[i].setTextColor(GameResMgr.colorWhile);
                }
                mLayButton[i].setVisibility(View.GONE);
                // Indexes by shootoutRank, not i, so it recolours the current round's label each
                // time a passed round is drawn.
                mTxtRoundLabel[shootoutRank].setTextColor(GameResMgr.colorWhile);
            } else {
                // Open rounds show a tip and a cost button with an icon, chips for round 1 and
                // gold for rounds 2 and 3; the left padding converts dp to pixels.
                mTxtHints[i].setText(ROUND_TIP[i]);
                mTxtHints[i].setTextSize(13);
                mLayButton[i].setVisibility(View.VISIBLE);
                switch (i) {
                    case ROUND1: {
                        mLayButton[i].setText("2,000");
                        mLayButton[i].setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.top_chips_ico),
                                null, null, null);
                        mLayButton[i].setPadding(DeviceUtil.dip2px(getActivity().getApplicationContext(), 15), 0, 0, 0);
                    }
                    break;

                    case ROUND2: {
                        mLayButton[i].setText("5");
                        mLayButton[i].setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.top_gold_ico),
                                null, null, null);
                        mLayButton[i].setPadding(DeviceUtil.dip2px(getActivity().getApplicationContext(), 33), 0, 0, 0);
                    }
                    break;

                    case ROUND3: {
                        mLayButton[i].setText("50");
                        mLayButton[i].setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.top_gold_ico),
                                null, null, null);
                        mLayButton[i].setPadding(DeviceUtil.dip2px(getActivity().getApplicationContext(), 28), 0, 0, 0);
                    }
                    break;
                }
            }
        }

        // 当前轮晋级条件
        if (shootoutRank > 0) {
            // Only for rounds 2 and 3: the current round's cost button becomes a centred PLAY with
            // no icon, and onClick skips the gold check for that round. When the current round is
            // 0, round 1 keeps its chip-cost button.
            mTxtHints[shootoutRank].setText(R.string.shootout_eligible_to);
            mTxtHints[shootoutRank].setTextColor(GameResMgr.colorWhile);
            mLayButton[shootoutRank].setCompoundDrawables(null, null, null, null);
            mLayButton[shootoutRank].setPadding(0, 0, 0, 0);
            mLayButton[shootoutRank].setText("PLAY");
            mLayButton[shootoutRank].setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        PlayerInfo player = RoleMainPlayer.getInstance();
        switch (v.getId()) {
            case R.id.lobby_tournament_round1_layout_button: {
                if (listener != null) {
                    // Round 1 always needs 2,000 chips, even when it is the current round.
                    if (player.getChips() < ROUND1_MIN_CHIPS) {
                        listener.onChipsUnEnough();
                    } else {
                        listener.onMttRoundClicked(-20);
                    }
                }
            }
            break;

            case R.id.lobby_tournament_round2_layout_button: {
                if (listener != null) {
                    int shootoutRank = player.getShootoutRank();
                    int gold = player.getGolds();
                    // The gold check is skipped when this is the player's current round. For
                    // example, current round 2 with 0 gold still plays, while current round 1 with
                    // 4 gold gets onGoldUnEnough.
                    if (shootoutRank != ROUND2 && gold < ROUND2_MIN_DOLLOR) {
                        listener.onGoldUnEnough();
                    } else {
                        listener.onMttRoundClicked(-21);
                    }
                }
            }
            break;

            case R.id.lobby_tournament_round3_layout_button: {
                if (listener != null) {
                    int shootoutRank = player.getShootoutRank();
                    int gold = player.getGolds();
                    if (shootoutRank != ROUND3 && gold < ROUND3_MIN_DOLLOR) {
                        listener.onGoldUnEnough();
                    } else {
                        listener.onMttRoundClicked(-22);
                    }
                }
            }
            break;
        }
    }
}
