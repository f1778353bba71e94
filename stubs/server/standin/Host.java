// Stands in for the device that hosts the app: drives the real screens under Robolectric for the launcher and the tests.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.modules.login.ActivityWelcome;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {
	private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

	private Host() {
	}

	/** Runs the main looper, its clock following real time, while the app's own threads work, until cond holds. */
	public static void idleUntil(String what, BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle(1);
		}
	}

	/** Lets ms of real time pass, running the main looper every 20 ms with its clock in step. */
	public static void idle(long ms) {
		long last = System.currentTimeMillis();
		for (long end = last + ms; last < end; ) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** A first start: permissions answered as given, stand-ins up, the connectivity broadcast delivered, until the login panel shows. */
	public static ActivityWelcome startWelcome(boolean grantPermissions) {
		StandIns.start();
		if (grantPermissions) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		}
		ActivityWelcome welcome = show(ActivityWelcome.class, null);
		idle(100);
		welcome.sendBroadcast(new Intent(ActivityWelcome.CONNECTIVITY_CHANGE_ACTION));
		idleUntil("the login panel", () -> welcome.findViewById(R.id.welcome_root) != null
				&& welcome.findViewById(R.id.welcome_root).getVisibility() == View.VISIBLE, 20000);
		return welcome;
	}

	/** Creates and resumes a screen as the system would, after destroying the finished ones; tearDown() destroys it. */
	public static <T extends Activity> T show(Class<T> cls, Intent intent) {
		SCREENS.removeIf(screen -> screen.get().isFinishing() && end(screen));
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		SCREENS.add(controller);
		return controller.setup().get();
	}

	/** The controller of a shown screen, to move it through its lifecycle (e.g. into the background and back). */
	public static ActivityController<?> controller(Activity screen) {
		return SCREENS.stream().filter(c -> c.get() == screen).findFirst().get();
	}

	/** Waits until `from` starts a screen, checks its class and shows it. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		idleUntil(cls.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null, 20000);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return show(cls, intent);
	}

	/** Destroys every screen shown since the last call, newest first, so no listener outlives its test. */
	public static void tearDown() {
		for (int i = SCREENS.size() - 1; i >= 0; i--) {
			end(SCREENS.get(i));
		}
		SCREENS.clear();
	}

	private static boolean end(ActivityController<?> screen) {
		for (Runnable step : new Runnable[] {screen::pause, screen::stop, screen::destroy}) {
			try {
				step.run();
			} catch (RuntimeException e) {
				// that step has already run
			}
		}
		return true;
	}

	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsoluteFile();
	}
}
