package com.syvitia.pokerdeluxe.handler;

import com.syvitia.pokerdeluxe.GameServerConnection;
import com.syvitia.pokerdeluxe.msg.MessageHandler;
import com.syvitia.pokerdeluxe.msg.MessageMgr;
import com.syvitia.pokerdeluxe.msg.MsgHeartbeat;
import com.syvitia.pokerdeluxe.msg.local.MsgLocalConnectionResult;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that keeps the game server connection alive with heartbeats and reports it lost when
 * a send fails or no reply came for pingTimeout.
 */
public class HandlerMisc extends MessageHandler {

    static long pingInterval = 10000;
    static long pingTimeout = 30000;

    private static HandlerMisc instance = new HandlerMisc();

    private Timer timer;
    private volatile long lastReplyTime;

    public static HandlerMisc getInstance() {
        return instance;
    }

    @Override
    public void onRegisterNetMessage() {
        registerNetMessage((short) 1077, "onPing");
    }

    @Override
    public void onRegisterLocalMessage() {
    }

    public void onPing(short type, short size, byte data[]) {
        lastReplyTime = System.currentTimeMillis();
    }

    /** Sends a heartbeat every pingInterval from a timer thread, replacing any running one. */
    public synchronized void startPing() {
        stopPing();
        lastReplyTime = System.currentTimeMillis();
        final Timer pingTimer = new Timer("heartbeat", true);
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean sent = GameServerConnection.getInstance().sendMessage(new MsgHeartbeat());
                if (!sent || System.currentTimeMillis() - lastReplyTime >= pingTimeout) {
                    onPingFailed(pingTimer);
                }
            }
        }, pingInterval, pingInterval);
        timer = pingTimer;
    }

    /** After this returns no failure notice is posted. */
    public synchronized void stopPing() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void onPingFailed(Timer pingTimer) {
        // a timer stopped or replaced meanwhile reports nothing
        if (timer == pingTimer) {
            stopPing();
            MessageMgr.getInstance().sendLocalMessage(new MsgLocalConnectionResult((short) 1, "heartbeat timeout"));
        }
    }
}
