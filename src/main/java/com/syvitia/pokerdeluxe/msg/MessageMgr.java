package com.syvitia.pokerdeluxe.msg;

import android.os.Handler;
import android.os.Looper;

import com.syvitia.pokerdeluxe.msg.local.MsgLocalBase;
import com.syvitia.pokerdeluxe.util.DebugUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes net and local messages to the handler methods registered for their type. Messages may be
 * sent from any thread; every handler method runs on the main looper, in the order sent.
 */
public class MessageMgr {

	private static MessageMgr instance = new MessageMgr();

	private static class Target {
		final MessageHandler handler;
		final Method method;

		Target(MessageHandler handler, Method method) {
			this.handler = handler;
			this.method = method;
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<Short, List<Target>> netTargets = new HashMap<Short, List<Target>>();
	private final Map<Short, List<Target>> localTargets = new HashMap<Short, List<Target>>();

	public static MessageMgr getInstance() {
		return instance;
	}

	/** Binds type to handler's public method name(short type, short size, byte[] data). */
	void registerNetMessage(short type, MessageHandler handler, String methodName) {
		register(netTargets, type, handler, methodName, short.class, short.class, byte[].class);
	}

	/** Binds local type to handler's public method name(MsgLocalBase msg). */
	void registerLocalMessage(short type, MessageHandler handler, String methodName) {
		register(localTargets, type, handler, methodName, MsgLocalBase.class);
	}

	private synchronized void register(Map<Short, List<Target>> targets, short type, MessageHandler handler,
			String methodName, Class<?>... params) {
		try {
			Method method = handler.getClass().getMethod(methodName, params);
			List<Target> list = targets.get(type);
			if (list == null) {
				list = new ArrayList<Target>();
				targets.put(type, list);
			}
			list.add(new Target(handler, method));
		} catch (NoSuchMethodException e) {
			DebugUtil.error("%s has no handler method %s for message %d", handler.getClass().getSimpleName(),
					methodName, type);
		}
	}

	/** data is the whole frame, header included. */
	public void sendNetMessage(short type, short size, byte[] data) {
		post(netTargets, type, type, size, data);
	}

	public void sendLocalMessage(MsgLocalBase msg) {
		post(localTargets, msg.getType(), msg);
	}

	private void post(final Map<Short, List<Target>> targets, final short type, final Object... args) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(targets, type, args);
			}
		});
	}

	private void dispatch(Map<Short, List<Target>> targets, short type, Object[] args) {
		List<Target> list;
		synchronized (this) {
			list = targets.get(type);
			if (list == null) {
				DebugUtil.debug("no handler for message %d", type);
				return;
			}
			list = new ArrayList<Target>(list);
		}
		for (Target target : list) {
			// A failing handler is reported and the others still run.
			try {
				target.method.invoke(target.handler, args);
			} catch (InvocationTargetException e) {
				DebugUtil.error("message %d: %s.%s failed: %s", type, target.handler.getClass().getSimpleName(),
						target.method.getName(), e.getCause());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				DebugUtil.error("message %d: %s", type, e);
			}
		}
	}
}
