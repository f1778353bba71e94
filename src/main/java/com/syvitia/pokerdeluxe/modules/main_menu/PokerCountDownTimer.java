/*
 * Extends CountDownTimer so that, when time runs out, the timer hands itself to a listener.
 * Subclasses still supply onTick.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that tells its listener when it has run out.
 */
public abstract class PokerCountDownTimer extends CountDownTimer {

	public interface CountDownListener {
		void onCountDownFinish(PokerCountDownTimer timer);
	}

	/**
	 * onFinish calls the listener without a null check, so it must be non-null.
	 */
	private final CountDownListener listener;

	public PokerCountDownTimer(long millisInFuture, long countDownInterval, CountDownListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		// Passing this lets a listener shared by several timers tell which one ended.
		listener.onCountDownFinish(this);
	}
}
