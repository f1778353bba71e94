package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;
import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;
import com.syvitia.pokerdeluxe.util.NetTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		if (view == null || !view.performClick()) {
			throw new AssertionError("no clickable view " + screen.getResources().getResourceEntryName(id));
		}
	}

	/** The visible view that shows exactly text, or null. */
	protected static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void tap(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	/** The dialogs of that class that show now, oldest first. */
	protected static <T extends Dialog> List<T> showing(Class<T> cls) {
		List<T> list = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (cls.isInstance(d) && d.isShowing()) {
				list.add(cls.cast(d));
			}
		}
		return list;
	}

	/** Waits until from starts a screen and checks its class, without showing it. */
	protected static Intent started(Activity from, Class<?> cls) {
		Host.idleUntil(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null, 20000);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** An account with the password secret1 at the account service, as after a sign-up. */
	protected static void signUp(String email) {
		try {
			NetTool.executeHttpPost(Config.url("/account/register"), Config.query("email", email, "password", "secret1"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A first start, then the guest button, until the lobby shows. */
	protected static ActivityHome loginAsGuest() {
		ActivityWelcome welcome = Host.startWelcome(true);
		click(welcome, R.id.welcome_guest_login);
		return Host.next(welcome, ActivityHome.class);
	}
}
