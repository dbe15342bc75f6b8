/*
 * Before each test it builds a fresh stub server from the sample data and sets up the app. After
 * each test it lets the app's executor finish, delivers the answers that were posted and only then
 * stops the server. Between these, helpers drive the app as a user would: start the launcher, log
 * in and open the MainActivity it starts, switch tabs, drag or tap, and read the shown texts. The
 * app's managers answer from other threads, so tests wait with waitUntil rather than idling the
 * looper once.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.common.UltraApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.WorkOrderServer;

/**
 * Runs the app as its start does: the stub server on a free loopback port, the config's server
 * address pointing at it, and the network connected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	protected WorkOrderServer server;
	protected UltraApplication app;
	/**
	 * Set only by opensMain, so it stays null in tests that never log in; lifecycle calls on it
	 * need a login first.
	 */
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startServer() throws Exception {
		// The data file path is relative to the working directory. Port 0 makes the server take a
		// free port, so each test reads the address back with url().
		server = new WorkOrderServer(new File("stubs/server/workorders.json"), 0);
		// The app singleton's config is pointed at this server before any activity of the test
		// starts.
		app = UltraApplication.getInstance();
		app.getConfig().setServerUrl(server.url());
		setNetwork(true);
		// A phone is used by touch; out of touch mode a list would keep its footer selected.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void stopServer() throws Exception {
		// The managers still running finish and are answered within this test, so that no answer
		// reaches the next test's looper.
		Field executor = UltraApplication.class.getDeclaredField("executor");
		executor.setAccessible(true);
		ExecutorService running = (ExecutorService) executor.get(app);
		running.shutdown();
		running.awaitTermination(10, TimeUnit.SECONDS);
		// Runs the results the finished tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Stopped last, so tasks still running could reach it.
		server.stop();
	}

	protected void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as disconnected; otherwise it is a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until cond holds; the managers answer from other threads. */
	protected void waitUntil(BooleanSupplier cond) {
		// The deadline is wall-clock time, because the other threads run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round advances the main looper's clock by 16 ms and runs the messages due by
			// then, so delayed posts also progress. The condition is checked only after that.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so this is how the loop ends on timeout.
				fail("timed out");
			}
			try {
				// A real sleep, so the background threads get time to post their answers.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher activity named by the manifest, created as the system would. */
	protected Activity startLauncher() throws Exception {
		// Uses the package's launch intent, so the test follows whichever activity the manifest
		// marks as launcher. setup creates, starts, resumes and shows it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Logs in on the login screen and opens the MainActivity it starts. */
	protected MainActivity login(String user, String password) throws Exception {
		return opensMain(typeLogin(user, password));
	}

	/** Waits for the login screen to finish and opens the MainActivity it starts. */
	protected MainActivity opensMain(Activity login) {
		// A login screen that never finishes, for example after wrong credentials, makes this fail
		// as timed out after 10 s.
		waitUntil(login::isFinishing);
		// Robolectric only records the start of an activity, so MainActivity is built here from
		// the recorded intent.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		return mainController.get();
	}

	protected Activity typeLogin(String user, String password) throws Exception {
		Activity login = startLauncher();
		((EditText) login.findViewById(R.id.login_account_auto)).setText(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		// The click only begins the login, and this returns without waiting for it.
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * index is the child's position inside R.id.tabs.
	 */
	protected static void tab(MainActivity main, int index) {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(index).performClick();
	}

	/** A finger put down at (x0, y0), moved in steps to (x1, y1) and lifted, in view's coordinates. */
	protected void drag(View view, float x0, float y0, float x1, float y1) {
		// All events share the down time t. There are ten moves 30 ms apart and the lift comes at
		// t+330. From (0,0) to (100,0), x rises by 10 at each step. The final 500 ms idle lets
		// delayed click or fling handling run.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Taps row position of a list at its middle. */
	protected void tapRow(ListView list, int position) {
		// position is an adapter position, while getChildAt takes an index among the visible rows.
		// The row must therefore be on screen, since getChildAt gives null otherwise.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// A drag with the same start and end point is a tap through the list's own touch handling.
		drag(list, list.getWidth() / 2f, y, list.getWidth() / 2f, y);
	}

	/** The texts (or, where empty, the hints) of the shown TextViews under view, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only the view's own visibility is checked at each level, and an invisible or gone view
		// hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is used only when the text is empty, and an empty or null hint adds
			// nothing.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				texts.add(shown.toString());
			}
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth first in child order, so the texts come in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
