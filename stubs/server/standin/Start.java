// Stands in for the device: starts the stand-ins and the app, shows the login panel, prints its texts and saves a screenshot.
package standin;

import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ActivityWelcome welcome = Host.startWelcome(true);
		System.out.println("== " + welcome.getClass().getSimpleName() + " shows:");
		for (String text : Host.visibleTexts(welcome.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		System.out.println("== screenshot: " + Host.screenshot(welcome, "start"));
	}
}
