/*
 * Drives the game-server login. loginGameServer stores the account, records the key and ID on
 * RoleMainPlayer and in preferences, and hands a login request to the connection; the server's
 * replies come back through the registered handlers. A successful login reply starts the heartbeat
 * and passes the stored account to onGameServerLoginSuccess, while onLoginFinish waits for the
 * player-info message. Local connection failures and kick-outs with reason 1 stop the heartbeat
 * and go to connection-failed listeners or, when none is registered, to a flag in MyApplication.
 */
package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.GameServerConnection;
import com.syvitia.pokerdeluxe.MyApplication;
import com.syvitia.pokerdeluxe.PreferencesMgr;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MsgInitPlayerInfo;
import com.syvitia.pokerdeluxe.msg.MsgNotifyKickOut;
import com.syvitia.pokerdeluxe.msg.MsgRequestLogin;
import com.syvitia.pokerdeluxe.msg.MsgRespLogin;
import com.syvitia.pokerdeluxe.msg.MsgRespUserDetail;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalBase;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that logs in to the game server and reports login, connection failures and
 * kick-outs to its listeners.
 */
public class HandlerLogin extends MessageHandler {

    private static HandlerLogin instance = new HandlerLogin();

    /**
     * Kept across clear(); it is read only when a login request is built, and it is null if
     * setCountryInfo was never called.
     */
    private String country;
    /**
     * Account of the latest loginGameServer call, handed back to login listeners on success and
     * reset by clear().
     */
    private int accountType;
    private String username;
    private String password;

    public interface LoginListener {
        public void onLoginFinish();

        public void onLoginFailed();

        public void onGameServerLoginSuccess(int accountType, String username, String password);
    }

    public interface OnReceiveLoginDaysListener {
        public void onReceiveLoginDay(int days);
    }

    public interface ConnectionFailedListener {
        public void onConnectionFailed();
    }

    public interface ForceOutListener {
        public void onForceOut();
    }

    /**
     * Only one login-days listener is kept; setting another replaces it, and null turns it off.
     */
    private OnReceiveLoginDaysListener loginDaysListener;

    private List<LoginListener> loginListeners = new ArrayList<LoginListener>();
    private List<ConnectionFailedListener> cfListeners = new ArrayList<ConnectionFailedListener>();
    private List<ForceOutListener> foListeners = new ArrayList<ForceOutListener>();

    public static HandlerLogin getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 2001, "onRespLogin");
        registerNetMessage((short) 2003, "onRespUserDetail");
        registerNetMessage((short) 2005, "onInitPlayerInfo");
        registerNetMessage((short) 2007, "onNotifyKickOut");
    }

    @Override
    public void onRegisterLocalMessage() {
        registerLocalMessage((short) 100, "onLocalConnectionResult");
    }

    /**
     * Called off the UI thread once the sign-in service has answered. The login request is sent
     * as soon as the socket is connected.
     */
    public void loginGameServer(String host, int port, long iggId, String signedKey, int accountType,
                                String username, String password) {
        // Stored before connecting because onRespLogin runs later and passes these values to the
        // listeners.
        this.accountType = accountType;
        this.username = username;
        this.password = password;

        RoleMainPlayer.getInstance().setSignedKey(signedKey);
        RoleMainPlayer.getInstance().setIggId(iggId);
        MyApplication app = MyApplication.getInstance();
        // The ID is saved as a decimal string under the key igg_id.
        PreferencesMgr.getInstance().putString(app, "igg_id", String.valueOf(iggId));

        MsgRequestLogin rl = new MsgRequestLogin();
        rl.iggId = iggId;
        rl.signedKey = signedKey;
        rl.deviceId = PreferencesMgr.getInstance().getDeivceId(app);
        rl.country = country;
        rl.accountType = accountType;
        GameServerConnection.getInstance().connectToServer(host, port, rl);
    }

    public void onRespLogin(short type, short size, byte data[]) {
        MsgRespLogin rl = new MsgRespLogin(data);
        // A result of 0 is success. Any other value fails the login, and the login-days listener
        // is not called.
        if (rl.result == 0) {
            // The heartbeat starts only after a successful login and replaces any heartbeat
            // already running.
            HandlerMisc.getInstance().startPing();
            for (LoginListener listener : loginListeners) {
                listener.onGameServerLoginSuccess(accountType, username, password);
            }
            if (loginDaysListener != null) {
                loginDaysListener.onReceiveLoginDay(rl.loginDays);
            }
        } else {
            for (LoginListener listener : loginListeners) {
                listener.onLoginFailed();
            }
        }
    }

    public void onRespUserDetail(short type, short size, byte data[]) {
        RoleMainPlayer.getInstance().updateInfo(new MsgRespUserDetail(data));
    }

    public void onInitPlayerInfo(short type, short size, byte data[]) {
        // The player info is stored before onLoginFinish, so listeners can read it from
        // RoleMainPlayer.
        RoleMainPlayer.getInstance().updateInfo(new MsgInitPlayerInfo(data));
        for (LoginListener listener : loginListeners) {
            listener.onLoginFinish();
        }
    }

    public void onNotifyKickOut(short type, short size, byte data[]) {
        MsgNotifyKickOut ko = new MsgNotifyKickOut(data);
        // The server ends the session either way, so the heartbeat must not report it again.
        if (ko.reason == 1) {
            MyApplication.getInstance().setLoginOtherPlace(true);
            connectionFailed();
        } else {
            HandlerMisc.getInstance().stopPing();
            for (ForceOutListener listener : foListeners) {
                listener.onForceOut();
            }
        }
    }

    public void onLocalConnectionResult(MsgLocalBase msg) {
        // Only a nonzero result counts as a failure; a result of 0 does nothing here. HandlerMisc
        // posts a nonzero result of this type when its heartbeat fails.
        if (((MsgLocalConnectionResult) msg).result != 0) {
            connectionFailed();
        }
    }

    /**
     * With no activity listening (app in background) the failure is kept in MyApplication, and
     * the next resumed activity replays it.
     */
    private void connectionFailed() {
        // Stopped first so the heartbeat posts no further failure notice for the same lost
        // connection.
        HandlerMisc.getInstance().stopPing();
        if (cfListeners.size() > 0) {
            for (ConnectionFailedListener listener : cfListeners) {
                listener.onConnectionFailed();
            }
        } else {
            MyApplication.getInstance().setInBackgroundConnectFaile(true);
        }
    }

    public String getCountry() {
        return country;
    }

    public void setCountryInfo(String country) {
        this.country = country;
    }

    /**
     * Drops the account of the last login; listeners and the country are kept.
     */
    public void clear() {
        accountType = 0;
        username = null;
        password = null;
    }

    public void setLoginDaysListener(OnReceiveLoginDaysListener listener) {
        loginDaysListener = listener;
    }

    /**
     * A listener already present is ignored, so repeated registration from the same activity does
     * not cause repeated callbacks.
     */
    public void addLoginListener(LoginListener listener) {
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public void addConnectionFailedListener(ConnectionFailedListener listener) {
        if (!cfListeners.contains(listener)) {
            cfListeners.add(listener);
        }
    }

    public void removeConnectionFailedListener(ConnectionFailedListener listener) {
        cfListeners.remove(listener);
    }

    public void addForceOutListener(ForceOutListener listener) {
        if (!foListeners.contains(listener)) {
            foListeners.add(listener);
        }
    }

    public void removeForceOutListener(ForceOutListener listener) {
        foListeners.remove(listener);
    }
}
