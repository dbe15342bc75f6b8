/*
 * Tests the settings tab. The @Before step logs in and opens tab 4, view looks up entries inside
 * the tab content, and confirm taps an entry and then presses ok in the confirm dialog it opens.
 * Logout, clearing the cache and exit each ask first, while the vibrate and sound switches flip on
 * every click.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.AboutActivity;
import com.renterix.qzm.activity.LoginActivity;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.manager.VibratorManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The settings tab. */
public class SettingsTest extends TestSupport {
	private MainActivity main;

	@Before
	public void openSettings() throws Exception {
		main = login("zhangsan", "123456");
		tab(main, 4);
	}

	private View view(int id) {
		// Searching inside realtabcontent limits the lookup to the settings fragment's views.
		return main.findViewById(R.id.realtabcontent).findViewById(id);
	}

	/** Taps the entry and confirms the dialog it asks with. */
	private void confirm(int id) {
		view(id).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void showsUserNameAndLogoutAsksThenShowsLogin() {
		assertEquals("zhangsan", ((TextView) view(R.id.username)).getText().toString());
		confirm(R.id.logout);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void clearCacheAsksThenEmptiesCacheFolder() throws Exception {
		File cached = new File(app.getCacheDir(), "images/1.png");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		view(R.id.cache).performClick();
		// Cancelling must leave the cached file in place; only ok empties the cache folder,
		// including its images subfolder.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancellation).performClick();
		assertTrue(cached.exists());

		confirm(R.id.cache);
		assertEquals(0, app.getCacheDir().list().length);
		assertEquals("清除缓存成功~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAsksThenFinishesEveryActivity() {
		view(R.id.about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		// The about screen is opened so that exit can be shown to finish an activity other than
		// the main one.
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		confirm(R.id.exit_system);
		assertTrue(main.isFinishing());
		assertTrue(aboutActivity.isFinishing());
	}

	@Test
	public void vibrateSwitchTurnsVibrationOffAndOn() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// The switch starts on, so the first click turns vibration off and a vibrate call does
		// nothing; the second click turns it back on.
		view(R.id.switch2).performClick();
		VibratorManager.vibrate(500);
		assertFalse(shadowOf(vibrator).isVibrating());
		view(R.id.switch2).performClick();
		VibratorManager.vibrate(500);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void soundSwitchSetsMainActivitySoundSwitch() {
		view(R.id.switch3).performClick();
		assertFalse(MainActivity.soundSwitch);
		view(R.id.switch3).performClick();
		assertTrue(MainActivity.soundSwitch);
	}
}
