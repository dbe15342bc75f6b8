/*
 * Starts the manifest's launcher through TestSupport and checks that it is LoginActivity and that
 * the texts read from its window include the two expected ones. The second test checks that a
 * title set on that screen is not what getTitle returns: it returns the same fixed text the first
 * test finds on screen.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renterix.qzm.activity.LoginActivity;
import com.renterix.qzm.common.BaseActivity;

import org.junit.Test;

import java.util.List;

/**
 * The start: the launcher that the manifest names opens on the login screen. Its texts are
 * printed, so this test is also the README's start command.
 */
public class StartTest extends TestSupport {

	@Test
	public void launcherShowsLoginScreen() throws Exception {
		Activity launcher = startLauncher();
		List<String> shown = texts(launcher.getWindow().getDecorView());
		System.out.println("App started: " + launcher.getClass().getSimpleName() + ", server " + server.url());
		System.out.println("Screen texts: " + shown);
		assertEquals(LoginActivity.class, launcher.getClass());
		assertTrue(shown.contains("移动工单"));
		assertTrue(shown.contains("登录"));
	}

	@Test
	public void titleOnScreenWithoutTitleViewIsAppName() throws Exception {
		BaseActivity launcher = (BaseActivity) startLauncher();
		// The argument is one of the texts the first test finds on screen, yet getTitle must still
		// give the other fixed text, so this screen's setTitle does not pass its argument through.
		launcher.setTitle("登录");
		assertEquals("移动工单", launcher.getTitle().toString());
	}
}
