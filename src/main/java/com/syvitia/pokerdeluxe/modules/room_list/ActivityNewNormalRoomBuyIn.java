/*
 * Lets the player choose a normal room's stake level with a seek bar plus speed and 5-or-9-seat
 * switches, then either joins at the maximum buy-in or opens a second buy-in screen. update
 * reloads the room list for the current switch combination, sets piece as the progress distance
 * between neighbouring rooms and re-evaluates the current position. Progress is mapped to a room
 * index by rounding, and updateData shows that room's buy-in and stakes. It shows either the join
 * or the add-chips button by comparing the balance with the minimum or maximum buy-in, as the
 * checkbox selects.
 */
package com.syvitia.pokerdeluxe.modules.room_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.handler.HandlerRoomList;
import com.syvitia.pokerdeluxe.modules.game_room.ActivityGameRoom;
import com.syvitia.pokerdeluxe.modules.game_room.PlayerInfo;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgRequestNewJoinRoom;
import com.syvitia.pokerdeluxe.msg.NetCommonRoomData;
import com.syvitia.pokerdeluxe.util.StringUtil;
import com.syvitia.pokerdeluxe.widget.HorizontalProgressSeekBar;
import com.syvitia.pokerdeluxe.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewNormalRoomBuyIn extends TitleActivity implements View.OnClickListener, 
	HorizontalProgressSeekBar.HorizontalProgressSeekBarListener,SwitchView.OnSwitchValueChangeListener,CompoundButton.OnCheckedChangeListener{
    
    private Button buyinBtn;
    private Button addChipsBtn;
    private SwitchView mFastNormalSwitchView;
    private SwitchView m59SwitchView;
    private CheckBox ckMaxBuyIn;

    private HorizontalProgressSeekBar seekBar;
    private Button addBtn;
    private Button decBtn;
    private TextView tvBuyIn;
    private TextView tvBalance;
    private TextView tvStakes;
    
    /**
     * Progress units between adjacent rooms, set in update and used by the add and decrease
     * buttons and the snapping test.
     */
    private int piece;
    
    /**
     * Rooms for the current speed and seat switches, indexed by the rounded seek bar position.
     */
    List<NetCommonRoomData> mRoomDataList = new ArrayList<NetCommonRoomData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_normal_room_buyin);

        addTitleFragment(getString(R.string.dialog_buyin_title), false);
        
        ckMaxBuyIn = (CheckBox)findViewById(R.id.ckMaxBuyIn);
        ckMaxBuyIn.setOnCheckedChangeListener(this);
        
        buyinBtn = (Button) findViewById(R.id.dialogbuyin_ok);
        addChipsBtn = (Button) findViewById(R.id.dialogbuyin_addchips);
        addChipsBtn.setOnClickListener(this);
        buyinBtn.setOnClickListener(this);

        addBtn = (Button) findViewById(R.id.dialogbuyin_btn_add);
        decBtn = (Button) findViewById(R.id.dialogbuyin_btn_dec);
        addBtn.setOnClickListener(this);
        decBtn.setOnClickListener(this);
        tvBuyIn = (TextView) findViewById(R.id.dialogbuyin_buyin);
        tvStakes = (TextView) findViewById(R.id.dialogbuyin_stakes);
        tvBalance = (TextView) findViewById(R.id.dialogbuyin_balance);
        PlayerInfo playerInfo = RoleMainPlayer.getInstance();
        tvBalance.setText(this.getString(R.string.dialog_buyin_account_balance,
                StringUtil.getValueWithComma(playerInfo.getChips())));
        seekBar = (HorizontalProgressSeekBar) findViewById(R.id.dialogbuyin_seekbar);
        seekBar.hideHint(); 
        seekBar.setListener(this);
        
        mFastNormalSwitchView = (SwitchView)findViewById(R.id.swtich_view_speed);
        m59SwitchView = (SwitchView)findViewById(R.id.swtich_view_number);
        
        mFastNormalSwitchView.setListener(this);
        m59SwitchView.setListener(this);

        // Progress starts at 0 so the first room in the list is shown.
        seekBar.setProgress(0);
        
        update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogbuyin_btn_dec:
                seekBar.setProgress(seekBar.getProgress() - piece);
                break;
            case R.id.dialogbuyin_btn_add:                
                seekBar.setProgress(seekBar.getProgress() + piece);
                break;
            case R.id.dialogbuyin_addchips:
                showDialogMall();
                break;
            case R.id.dialogbuyin_ok:
                onPlayNowClicked();
                break;
                
        }

    }
    
    private void onPlayNowClicked(){
        // The room acted on is the one currently displayed; with an empty list it is null and the
        // click does nothing.
        NetCommonRoomData room = getRoomDataByProgress(seekBar.getProgress());
        if(room != null){
            // Unchecked sends the player to a second screen to pick an amount; checked joins at
            // once with the room's maximum buy-in and automatic buy-in and top-off on.
            if(!ckMaxBuyIn.isChecked()){
                startSecondNewNormalRoomBuyIn(room);
            }else{
                MsgRequestNewJoinRoom joinData = new MsgRequestNewJoinRoom();
                joinData.roomType = 0;
                joinData.firstRoomId = room.firstRoomId;
                // Left on the speed switch maps to 1 and left on the seat switch to 5 seats, the
                // same mapping the second screen receives.
                joinData.speedType = mFastNormalSwitchView.isCheckLeft() ? 1 : 0;
                joinData.seats = m59SwitchView.isCheckLeft() ? 5 : 9;
                joinData.buyIn = room.maxBuyIn;
                joinData.autoBuyIn = 1;
                joinData.autoTopOff = 1;
                joinData.changeRoomId = 0;
                ActivityGameRoom.startGameByRoomData(this, joinData);
                finish();
            }
        }
    }
    
    private void startSecondNewNormalRoomBuyIn(NetCommonRoomData roomData){
        // This screen finishes after starting the next one, so going back does not return here.
        Intent intent = new Intent(this,ActivitySecondNewNormalRoomBuyIn.class);
        intent.putExtra("roomData", roomData);
        intent.putExtra("speedType", mFastNormalSwitchView.isCheckLeft() ? 1 : 0);
        intent.putExtra("seats", m59SwitchView.isCheckLeft() ? 5 : 9);
        startNewActivity(intent);
        finish();
    }

    @Override
    public void onProgressChanged(int progress) {
        // Snaps an off-grid position near the top onto the second-to-last room. Example with 4
        // rooms: piece is 33 and the last room sits at 99; progress 67 equals 100 - 33, is below
        // 99 and 67 % 33 is 1, so it is set to 66. 66 then fails the first test and takes the
        // normal branch.
        if (progress == 100 - piece && progress < (mRoomDataList.size() - 1) * piece && progress % piece != 0) {
            seekBar.setProgress((mRoomDataList.size() - 2) * piece);

        } else {
            NetCommonRoomData data = getRoomDataByProgress(progress);
            if (data != null) {
                updateData(data);
            }
        }
    }

    private NetCommonRoomData getRoomDataByProgress(int progress) {
        // Rounds to the nearest room index, so a rounded step still lands on its room. Example
        // with 5 rooms: progress 50 gives 0.5*4 = 2, and 75 gives 3; with 4 rooms 33 gives 1.
        int index = Math.round((progress / 100f) * (mRoomDataList.size() - 1));
        // An empty list gives size - 1 = -1; progress 0 rounds to index 0, which fails the upper
        // bound and returns null.
        if (index >= 0 && index < mRoomDataList.size()) {
            return mRoomDataList.get(index);
        } else {
            return null;
        }
    }

    private void updateData(NetCommonRoomData data) {

        String strBuyin = StringUtil.formatPersent(data.minBuyIn, data.maxBuyIn);
        tvBuyIn.setText(strBuyin);
        // Stakes are shown as small blind and twice that as big blind; the 2L keeps the product in
        // long arithmetic.
        tvStakes.setText(StringUtil.formatPersent(data.smallBlind, data.smallBlind * 2L));
        // The checkbox chooses which buy-in the balance must cover; of the two buttons, exactly
        // one is visible.
        long roomBuyIn = ckMaxBuyIn.isChecked() ? data.maxBuyIn:data.minBuyIn;
        buyinBtn.setVisibility(RoleMainPlayer.getInstance().getChips() >= roomBuyIn ? View.VISIBLE : View.GONE);
        addChipsBtn.setVisibility(RoleMainPlayer.getInstance().getChips() < roomBuyIn ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onSwitchValueChange(SwitchView sender, boolean isLeft) {
        update();
    }
    
    private void update(){
        mRoomDataList.clear();
        // Until the room list has arrived, the list stays empty, piece keeps its old value and the
        // display is not refreshed.
        if (HandlerRoomList.getInstance().getNewCommonRoomList() != null) {
            mRoomDataList.addAll(HandlerRoomList.getInstance().getNewCommonRoomList()
                    .getRoomData(mFastNormalSwitchView.isCheckLeft(),m59SwitchView.isCheckLeft()));
            
            int count = mRoomDataList.size() - 1;
            // mod is nonzero only from 100 gaps upward, where piece falls to one unit.
            int mod = (int) (count / 100f);
            if (mod == 0) {
                // Example with 5 rooms: count 4, so piece = round(100/4) = 25. Above 100 gaps, one
                // progress unit is the smallest step; with one room or none, the step is 100.
                piece = Math.round(1.0f / Math.max(count, 1) * 100);
            } else {
                piece = 1;
            }
            // Progress is not reset, so after a switch change the same position may land on a
            // different room.
            onProgressChanged(seekBar.getProgress());
        }
        
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Re-running the progress handler refreshes the button visibility for the newly chosen
        // buy-in.
        onProgressChanged(seekBar.getProgress());
    }
}
