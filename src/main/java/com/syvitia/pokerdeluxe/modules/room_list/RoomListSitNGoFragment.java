/*
 * Lets the player pick a Sit & Go stake with a seek bar and join that room. update loads the room
 * list for the speed chosen on the switch into mRoomDataList and derives piece, the progress per
 * room. Seek bar changes, the add and dec buttons and the speed switch all pass through
 * getRoomDataByProgress, which maps progress to a room. updateData then shows that room's buy-in,
 * top-three prizes and either the buy-in or the add-chips button. The play button joins the room
 * that the current progress maps to, which is the one on screen.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.BaseActivity;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.handler.HandlerRoomList;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgRequestNewJoinRoom;
import com.syvitia.pokerdeluxe.msg.NetSitNGoRoomData;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.HorizontalProgressSeekBar;
import com.syvitia.pokerdeluxe.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class RoomListSitNGoFragment extends Fragment implements View.OnClickListener, HorizontalProgressSeekBar.HorizontalProgressSeekBarListener, SwitchView.OnSwitchValueChangeListener {
    private Button addChipsBtn;
    private Button buyinBtn;
    private HorizontalProgressSeekBar seekBar;// 进度条
    private Button addBtn,decBtn;
    /**
     * Seek bar progress per room step, set in update().
     */
    private int piece ;//每一段滑动进度
    private SwitchView mFastNormalSwitchView;
    // tv
    private TextView tvBuyInAndFee, tv1stPlace, tv2ndPlace, tv3rdPlace, tvBalance;// buyin弹窗
    /**
     * Refilled by update; seek bar progress maps onto its indices, so it must not change without
     * update recomputing piece.
     */
    List<NetSitNGoRoomData> mRoomDataList=new ArrayList<NetSitNGoRoomData>();

    public static RoomListSitNGoFragment newInstance() {
        return new RoomListSitNGoFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews already calls update, so the list is loaded twice on creation. initViews must
        // come first because update reads the switch and the seek bar.
        initViews();
        update();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_room_list_tournament_sitngo, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        addChipsBtn = (Button) getActivity().findViewById(R.id.dialogbuyin_addchips);
        addChipsBtn.setOnClickListener(this);
        buyinBtn = (Button) getActivity().findViewById(R.id.dialogbuyin_ok);
        buyinBtn.setOnClickListener(this);
        addBtn=(Button)getActivity().findViewById(R.id.dialogbuyin_btn_add);
        decBtn=(Button)getActivity().findViewById(R.id.dialogbuyin_btn_dec);
        addBtn.setOnClickListener(this);
        decBtn.setOnClickListener(this);
        tvBuyInAndFee = (TextView) getActivity().findViewById(R.id.dialogbuyin_buyin_and_fee);
        tv1stPlace = (TextView) getActivity().findViewById(R.id.dialogbuyin_1st);
        tv2ndPlace = (TextView) getActivity().findViewById(R.id.dialogbuyin_2nd);
        tv3rdPlace = (TextView) getActivity().findViewById(R.id.dialogbuyin_3rd);
        tvBalance = (TextView) getActivity().findViewById(R.id.dialogbuyin_balance);
        PlayerInfo info = RoleMainPlayer.getInstance();
        // The balance comes from the chip count at this moment; update and updateData do not
        // refresh it.
        tvBalance.setText(getString(R.string.dialog_buyin_account_balance, StringUtil.getValueWithComma(info.getChips())));
        seekBar = (HorizontalProgressSeekBar) getActivity().findViewById(R.id.dialogbuyin_seekbar);
        seekBar.hideHint();
        seekBar.setListener(this);
        seekBar.setProgress(0);

        mFastNormalSwitchView = (SwitchView) getActivity().findViewById(R.id.swtich_view_speed);
        mFastNormalSwitchView.setListener(this);

        update();
    }

    @Override
    public void onProgressChanged(int pg) {
        // Snaps the step just below 100 when piece does not divide 100. With 4 rooms piece is 33,
        // so 67 passes all three tests and is pulled back to 66. With 11 rooms 90 % 10 is 0, so
        // nothing snaps.
        if(pg==100-piece&&pg< (mRoomDataList.size()-1)*piece&&pg%piece!=0){
            seekBar.setProgress((mRoomDataList.size()-2)*piece);
        }else{
            // An empty list gives null, and the previous values stay on screen.
            NetSitNGoRoomData pi = getRoomDataByProgress(pg);
            if (pi != null) {
                updateData(pi);
            }
        }

    }

    private NetSitNGoRoomData getRoomDataByProgress(int pg) {
        // Maps 0 to 100 onto 0 to size-1 and rounds, so with 11 rooms 35 gives room 4, with 4
        // rooms 33 gives room 1, and 100 the last room. Out of range or an empty list gives null.
        int position=Math.round(pg/100f * (mRoomDataList.size()-1));
        return position>=0&&position< mRoomDataList.size()?mRoomDataList.get(position):null;
    }

    /**
     * 更新进度条等数据
     *
     * @param pi
     *            场次信息
     */
    private void updateData(NetSitNGoRoomData pi) {
        String str=StringUtil.formatPersentWithPlus(pi.rewardPool, pi.needFee);
        tvBuyInAndFee.setText(str);
        // Example: 9 seats, rewardPool 1,000 and a first-place share of 50 give $4,500, formatted
        // with a unit by getFormatValue.
        tv1stPlace.setText(getFormatValue(getRewardWithPercent(pi, 1)));
        tv2ndPlace.setText(getFormatValue(getRewardWithPercent(pi, 2)));
        tv3rdPlace.setText(getFormatValue(getRewardWithPercent(pi, 3)));
        // Exactly one of the two buttons is shown, judged by chips against rewardPool alone.
        buyinBtn.setVisibility(RoleMainPlayer.getInstance().getChips() >= pi.rewardPool ? View.VISIBLE : View.GONE);
        addChipsBtn.setVisibility(RoleMainPlayer.getInstance().getChips()<pi.rewardPool ? View.VISIBLE : View.GONE);
    }

    private long getRewardWithPercent(NetSitNGoRoomData pInfo, int nRank) {

        if (pInfo == null) return 0;


        // Ranks other than 1 to 3 keep percent at 0 and return 0. The long division truncates: 9 ×
        // 1,000 × 33 / 100 = 2,970.
        long nTotalReward = pInfo.seats * pInfo.rewardPool;
        int percent = 0;
        if(nRank == 1) percent = pInfo.rankRewardPercent1;
        if(nRank == 2) percent = pInfo.rankRewardPercent2;
        if(nRank == 3) percent = pInfo.rankRewardPercent3;

        return (nTotalReward * percent) / 100;
    }

    private String getFormatValue(long val) {
        return String.format("$%s", StringUtil.getValueWithUnit((val)));
    }

    private void update() {
        if (mRoomDataList!=null){
            mRoomDataList.clear();
        }
        // When the handler has no list, mRoomDataList stays empty and piece keeps its old value.
        if (HandlerRoomList.getInstance().getNewSitNGoRoomList()!=null){
            mRoomDataList.addAll(HandlerRoomList.getInstance().getNewSitNGoRoomList().getRoomData(mFastNormalSwitchView.isCheckLeft()));
            // With 11 rooms there are 10 steps of 10. With 4 rooms the step is 100/3, truncated to
            // 33; with one room or none it is 100. From 101 rooms up the step stays 1.
            int piecetemp=(int) (((mRoomDataList.size()-1)/100f)) ;	//如果段数大于100，说明每一段小于进度条的百分之一
            if(piecetemp==0){
                piece = (int) (1f/Math.max(mRoomDataList.size()-1, 1)*100);//每一段的进度，roomlist为11，则其为10
            }else{
                piece=1;
            }
            // Re-applies the current progress so the labels follow the newly loaded list.
            onProgressChanged(seekBar.getProgress());
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogbuyin_btn_dec:
                // Moves one room step. With 4 rooms, adding from 0 gives 33, 66 and then 99, which
                // getRoomDataByProgress rounds to the last room.
                seekBar.setProgress(seekBar.getProgress()-piece);
                break;
            case R.id.dialogbuyin_btn_add:
                seekBar.setProgress(seekBar.getProgress()+piece);
                break;
            case R.id.dialogbuyin_addchips:
                ((BaseActivity)getActivity()).showDialogMall();
                break;
            case R.id.dialogbuyin_ok:
                onPlayNowClicked();
                break;

        }
    }

    // 点击“立即开始”
    private void onPlayNowClicked() {

        // Uses the same progress mapping as the display, so the room joined is the one shown; an
        // empty list sends no request.
        NetSitNGoRoomData data = getRoomDataByProgress(seekBar.getProgress());
        if (data != null){
            MsgRequestNewJoinRoom msgRequestNewJoinRoom = new MsgRequestNewJoinRoom();
            msgRequestNewJoinRoom.roomType = 1;
            msgRequestNewJoinRoom.firstRoomId = data.firstRoomId;
            msgRequestNewJoinRoom.speedType = 2;
            msgRequestNewJoinRoom.seats = 9;
            // The buy-in is taken from the room's smallBlind; the other request fields are fixed
            // constants.
            msgRequestNewJoinRoom.buyIn = data.smallBlind;
            msgRequestNewJoinRoom.autoBuyIn = 1;
            msgRequestNewJoinRoom.autoTopOff = 1;
            msgRequestNewJoinRoom.changeRoomId = 0;
            ActivityGameRoom.startGameByRoomData(((BaseActivity)getActivity()), msgRequestNewJoinRoom);
        }

    }

    @Override
    public void onSwitchValueChange(SwitchView view, boolean isLeft) {
        update();
    }
}
