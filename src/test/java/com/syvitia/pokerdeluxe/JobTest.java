package com.syvitia.pokerdeluxe;

import android.view.View;

import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandIns;

/** Runs each job as a user would: the real screens under Robolectric, against fresh stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	@Before
	public void freshStandIns() {
		StandIns.start();
		StandIns.reset();
	}

	@After
	public void leave() {
		Host.tearDown();
		InstancesMgr.getInstance().FreeInstancesData();
	}

	protected static void click(android.app.Activity screen, int id) {
		View view = screen.findViewById(id);
		if (view == null || !view.performClick()) {
			throw new AssertionError("no clickable view " + screen.getResources().getResourceEntryName(id));
		}
	}

	/** A first start, then the guest button, until the lobby shows. */
	protected static ActivityHome loginAsGuest() {
		ActivityWelcome welcome = Host.startWelcome(true);
		click(welcome, R.id.welcome_guest_login);
		return Host.next(welcome, ActivityHome.class);
	}
}
