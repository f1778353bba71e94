package com.syvitia.pokerdeluxe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syvitia.pokerdeluxe.modules.main_menu.ActivityHome;

import org.junit.Test;

public class LoginJobsTest extends JobTest {
	@Test
	public void guestLoginReachesTheLobbyWithThatPlayer() {
		ActivityHome home = loginAsGuest();
		standin.Host.idle(500);
		String name = ((TextView) home.findViewById(R.id.home_name)).getText().toString();
		assertTrue(name, name.startsWith("Guest"));
		assertEquals("$30,000", ((TextView) home.findViewById(R.id.home_chips)).getText().toString());
	}
}
