/*
 * Counts down with a 100 ms interval and writes each remaining time into the given TextView.
 */
package com.syvitia.pokerdeluxe.modules.main_menu;

import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the banner's time left as "hh:mm:ss.t" (tenths), every 100 ms.
 */
public class BannerCountDownTimer extends PokerCountDownTimer {
	private final TextView view;

	public BannerCountDownTimer(TextView view, long millisInFuture, PokerCountDownTimer.CountDownListener listener) {
		super(millisInFuture, 100, listener);
		this.view = view;
	}

	@Override
	public void onTick(long ms) {
		// For example, 3723456 ms gives 1 hour, 62 % 60 = 2 minutes, 3723 % 60 = 3 seconds and
		// 37234 % 10 = 4 tenths, shown as "01:02:03.4". Hours are not wrapped.
		view.setText(String.format(Locale.US, "%02d:%02d:%02d.%d",
				ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms / 100 % 10));
	}
}
