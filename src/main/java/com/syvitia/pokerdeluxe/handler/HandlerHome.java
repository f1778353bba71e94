/*
 * Tracks per-session login state and passes home-screen server messages on to listeners.
 * Login-gift and MVP-gift replies fill loginBonus and diamondLoginBonus, and a first-login notice
 * sets firstTimeLogin. Player-info updates are written into RoleMainPlayer before listeners are
 * told. A login-bonus notice makes an official player request the gift automatically, so its reply
 * arrives later at onRespReceiveLoginGift. Slot messages go to one optional listener, and clear()
 * resets the stored values and two of the listener lists.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.Constant;
import com.syvitia.pokerdeluxe.MessageSender;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgNotifyFirstLogin;
import com.syvitia.pokerdeluxe.msg.MsgNotifyWeekTournamentResult;
import com.syvitia.pokerdeluxe.msg.MsgRequestLoginGift;
import com.syvitia.pokerdeluxe.msg.MsgRespReceiveLoginGift;
import com.syvitia.pokerdeluxe.msg.MsgRespReceiveMvpLoginGift;
import com.syvitia.pokerdeluxe.msg.MsgSlotReceiveMultiply;
import com.syvitia.pokerdeluxe.msg.MsgSlotReceiveResult;
import com.syvitia.pokerdeluxe.msg.MsgUpdateValitalePlayerInfo;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalBase;

import java.util.ArrayList;
import java.util.List;

public class HandlerHome extends MessageHandler {

    private static HandlerHome instance = new HandlerHome();

    /**
     * Holds the bonus from the last successful login-gift reply; it stays 0 until one arrives, and
     * clear() sets it back to 0.
     */
    private long loginBonus = 0;
    private boolean firstTimeLogin = false;

    /**
     * Filled from the stone bonus of a successful MVP login-gift reply.
     */
    private long diamondLoginBonus = 0;

    public void setDiamondLoginBonus(long diamondLoginBonus) {
        this.diamondLoginBonus = diamondLoginBonus;
    }

    public long getDiamondLoginBonus() {
        return diamondLoginBonus;
    }

    public interface OnPlayerInfoChangedLisener {
        public void onPlayerInfoChanged();
    }

    public interface OnReceiveLoginGiftListener {
        public void onReceiveLoginGift(long bonus);
    }

    public interface OnTournamentResultListener {
        public void onWeekTournamentResult(MsgNotifyWeekTournamentResult msg);
    }

    public interface OnReceiveSlotListener {
        public void OnSlotMultiply();

        public void OnSlotResult(MsgSlotReceiveResult data);
    }

    /**
     * Only one slot listener is kept; setting a new one replaces the old, and null turns slot
     * callbacks off.
     */
    private OnReceiveSlotListener onSlotDataListener;

    private List<OnPlayerInfoChangedLisener> opicLiseners = new ArrayList<OnPlayerInfoChangedLisener>();
    private List<OnReceiveLoginGiftListener> orlgLiseners = new ArrayList<OnReceiveLoginGiftListener>();
    private List<OnTournamentResultListener> otrListener = new ArrayList<OnTournamentResultListener>();

    public static HandlerHome getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2090, "onNotifyFirstLogin");
        registerNetMessage((short) 2064, "onNotifyLoginBonus");
        registerNetMessage((short) 2108, "onRespReceiveLoginGift");
        registerNetMessage((short) 8420, "onRespReceiveMvpLoginGift");
        registerNetMessage((short) 2068, "onUpdateValitalePlayerInfo");
        registerNetMessage((short) 8478, "onFreePlaySlot");
        registerNetMessage((short) 8480, "onSlotMultiply");
        registerNetMessage((short) 8482, "onSlotResult");
        registerNetMessage((short) 8575, "onNotifyWeekTournamentResult");
    }

    @Override
    public void onRegisterLocalMessage() {
        registerLocalMessage((short) 109, "onLocalUpdateRoleMainPlayerInfo");
    }

    public void onNotifyFirstLogin(short type, short size, byte data[]) {
        // The message is parsed but its contents are not kept; only the fact that it arrived is
        // recorded.
        new MsgNotifyFirstLogin(data);
        setFirstTimeLogin(true);
    }

    public void onNotifyWeekTournamentResult(short type, short size, byte data[]) {
        MsgNotifyWeekTournamentResult msg = new MsgNotifyWeekTournamentResult(data);
        for (OnTournamentResultListener listener : otrListener) {
            listener.onWeekTournamentResult(msg);
        }
    }

    public void onNotifyLoginBonus(short type, short size, byte data[]) {
        // Players that are not official get no automatic gift request, so no login-gift reply
        // follows for them.
        if (RoleMainPlayer.getInstance().isOfficial()) {
            MsgRequestLoginGift lg = new MsgRequestLoginGift();
            lg.userID = RoleMainPlayer.getInstance().getUserID();
            lg.choice = 0;
            MessageSender.getInstance().addMessage(lg);
        }
    }

    public void onRespReceiveLoginGift(short type, short size, byte data[]) {
        MsgRespReceiveLoginGift lg = new MsgRespReceiveLoginGift(data);
        // Any non-zero result leaves loginBonus unchanged and notifies nobody.
        if (lg.result == 0) {
            for (OnReceiveLoginGiftListener listener : orlgLiseners) {
                listener.onReceiveLoginGift(lg.bonus);
            }

            // Listeners are called before this store, so a listener that calls getLoginBonus()
            // still sees the previous value, for example 0 on the first gift of a session.
            loginBonus = lg.bonus;
        }
    }

    public void onRespReceiveMvpLoginGift(short type, short size, byte data[]) {
        MsgRespReceiveMvpLoginGift lg = new MsgRespReceiveMvpLoginGift(data);
        if (lg.result == 0) {
            diamondLoginBonus = lg.stoneBonus;
        }
    }

    public void onUpdateValitalePlayerInfo(short type, short size, byte data[]) {
        MsgUpdateValitalePlayerInfo uvpi = new MsgUpdateValitalePlayerInfo(data);
        // The player record is updated first so that listeners reading RoleMainPlayer in
        // onPlayerInfoChanged see the new values.
        RoleMainPlayer.getInstance().updateInfo(uvpi);

        for (OnPlayerInfoChangedLisener listener : opicLiseners) {
            listener.onPlayerInfoChanged();
        }
    }

    /**
     * Notifies the same listeners as onUpdateValitalePlayerInfo without touching RoleMainPlayer or
     * reading any payload.
     */
    public void onLocalUpdateRoleMainPlayerInfo(MsgLocalBase msg) {
        for (OnPlayerInfoChangedLisener listener : opicLiseners) {
            listener.onPlayerInfoChanged();
        }
    }

    public void onFreePlaySlot(short type, short size, byte data[]) {
        // Sets a process-wide flag and ignores the payload; nothing in this class sets it back to
        // false.
        Constant.isFreePlay = true;
    }

    public void onSlotMultiply(short type, short size, byte data[]) {
        // The multiply message is parsed but not passed on; the listener gets only the callback.
        new MsgSlotReceiveMultiply(data);
        if (onSlotDataListener != null)
            onSlotDataListener.OnSlotMultiply();
    }

    public void onSlotResult(short type, short size, byte data[]) {
        MsgSlotReceiveResult result = new MsgSlotReceiveResult(data);
        if (onSlotDataListener != null)
            onSlotDataListener.OnSlotResult(result);
    }

    public boolean isFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(boolean firstTime) {
        firstTimeLogin = firstTime;
    }

    public long getLoginBonus() {
        return loginBonus;
    }

    public void setLoginBonus(long value) {
        loginBonus = value;
    }

    public void addOnPlayerInfoChangedListener(OnPlayerInfoChangedLisener listener) {
        if (!opicLiseners.contains(listener)) {
            opicLiseners.add(listener);
        }
    }

    public void removeOnPlayerInfoChangedListener(OnPlayerInfoChangedLisener listener) {
        opicLiseners.remove(listener);
    }

    public void addOnReceiveLoginGiftListener(OnReceiveLoginGiftListener listener) {
        if (!orlgLiseners.contains(listener)) {
            orlgLiseners.add(listener);
        }
    }

    public void removeOnReceiveLoginGiftListener(OnReceiveLoginGiftListener listener) {
        orlgLiseners.remove(listener);
    }

    public void setOnReceiveSlotListener(OnReceiveSlotListener lis) {
        onSlotDataListener = lis;
    }

    /**
     * Resets the bonuses, the first-login flag, and the player-info and login-gift listeners;
     * tournament listeners and the slot listener stay registered.
     */
    public void clear() {
        loginBonus = 0;
        firstTimeLogin = false;

        diamondLoginBonus = 0;

        if (opicLiseners != null) {
            opicLiseners.clear();
        }

        if (orlgLiseners != null) {
            orlgLiseners.clear();
        }
    }

    /**
     * clear() does not remove tournament listeners, so each one must be removed with
     * removeTournamentResultListener.
     */
    public void addTournamentResultListner(OnTournamentResultListener listener) {
        if (!otrListener.contains(listener)) {
            otrListener.add(listener);
        }
    }

    public void removeTournamentResultListener(OnTournamentResultListener listener) {
        otrListener.remove(listener);
    }
}
