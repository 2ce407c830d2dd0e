package com.example.wk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wk.activity.MainActivity;
import com.example.wkevolve.act.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Base of the screen tests: the stub server on a free loopback port (api.server points at it),
 * its data back to the seed before each test, and helpers to sign in and wait for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

	protected static StubServer server;
	private static int port;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StubServer("stubs/data/seed.json");
			port = server.start(0);
		}
		// Each Robolectric sandbox has its own server: point the app at this one, by a host name that
		// the thumbnails' "0." -> "1." rule leaves alone.
		System.setProperty("api.server", "http://localhost:" + port);
		server.reset();
	}

	/** Runs the main looper until the condition holds (answers come from other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Waits until a toast with that text shows. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Signs in through the launcher as a user would; returns it showing the menu. */
	public static MainActivity signIn(String account, String password) throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.edit_account)).setText(account);
		((EditText) main.findViewById(R.id.edit_password)).setText(password);
		main.findViewById(R.id.btn_login).performClick();
		waitFor(() -> main.findViewById(R.id.menu).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Clicks the menu entry with that label and returns the intent it started. */
	public static Intent openFromMenu(Activity main, String label) {
		LinearLayout menu = (LinearLayout) main.findViewById(R.id.menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(label)) {
				menu.getChildAt(i).performClick();
				return shadowOf(main).getNextStartedActivity();
			}
		}
		throw new AssertionError("no menu entry " + label);
	}
}
