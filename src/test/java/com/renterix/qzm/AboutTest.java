/*
 * Tests the About screen against the stub work-order server. Each test logs in, opens tab 4, taps
 * the about entry and builds the AboutActivity from the intent the main screen started. The update
 * text is filled in from the server's reply off the main thread, so the tests poll it with
 * waitUntil instead of asserting at once.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.AboutActivity;
import com.renterix.qzm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.WorkOrderServer;

/** About: the version, the server's version check and sharing. */
public class AboutTest extends TestSupport {

	private AboutActivity openAbout() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		tab(main, 4);
		main.findViewById(R.id.about).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		// setup drives the activity through create, start and resume, so its views exist and its
		// server call has begun before any assertion.
		return Robolectric.buildActivity(AboutActivity.class, about).setup().get();
	}

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void showsVersionAndServersUpdateMessageForHigherVersion() throws Exception {
		AboutActivity about = openAbout();
		assertEquals("移动工单 1.0", text(about, R.id.version));
		waitUntil(() -> text(about, R.id.toupdate).equals("发现新版本：2.0：列表支持按工单类型搜索"));
	}

	@Test
	public void saysNewestWhenServerHasNoHigherVersion() throws Exception {
		File data = File.createTempFile("workorders", ".json");
		data.deleteOnExit();
		// The copied stub data has "code": 2 replaced by "code": 1, so the server reports no
		// version higher than the app's. The old server is stopped, a new one serves the copy, and
		// the app config is pointed at its url.
		Files.write(data.toPath(), new String(Files.readAllBytes(new File("stubs/server/workorders.json").toPath()),
				StandardCharsets.UTF_8).replace("\"code\": 2", "\"code\": 1").getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = new WorkOrderServer(data, 0);
		app.getConfig().setServerUrl(server.url());
		AboutActivity about = openAbout();
		waitUntil(() -> text(about, R.id.toupdate).equals("当前已是最新版本"));
	}

	@Test
	public void shareHandsServersTextToFirstInstalledSharePackage() throws Exception {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		// Installing the package in the shadow package manager makes it the share target the app
		// finds, so the send intent must name exactly this package.
		shadowOf(app.getPackageManager()).installPackage(weibo);
		AboutActivity about = openAbout();
		about.findViewById(R.id.app_open_share).performClick();
		waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent share = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.sina.weibo", share.getPackage());
		assertEquals("移动工单：随时随地查看、受理和处理工单，推荐给你", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
