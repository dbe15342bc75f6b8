/*
 * Each test goes through TestSupport, so a fresh stub server is running and the network is
 * connected, and it checks the app's dealings with Android through Robolectric shadows. One test
 * logs in and then moves MainActivity through its lifecycle. Others send a connectivity broadcast,
 * run UpopenIdService against a live server and then a stopped one, and bind one map row through
 * WfListViewAdapter. Work that ends on other threads is awaited with waitUntil, which idles the
 * main looper between checks.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.adapter.WfListViewAdapter;
import com.renterix.qzm.common.NetStatusReceiver;
import com.renterix.qzm.manager.UpopenIdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the app does with the system: Home, network changes, the upopenid service, row binding. */
public class SystemTest extends TestSupport {

	@Test
	public void homeKeyPostsNotificationAndComingBackRemovesIt() throws Exception {
		login("zhangsan", "123456");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// userLeaving stands for the Home key; the notification is posted later, so the count is
		// polled rather than read at once.
		mainController.userLeaving();
		waitUntil(() -> shadowOf(notifications).size() == 1);
		assertEquals("移动工单", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
		// Bringing the screen back must clear the notification within these lifecycle calls, since
		// the count is read straight after them with no wait.
		mainController.pause().stop().restart().start().resume();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void connectivityBroadcastReachesNetStatusReceiverAndIsThrottled() throws Exception {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		boolean registered = false;
		// The flags are ORed over every receiver registered for this action, so the order of
		// registration does not matter.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(change)) {
			registered |= receiver instanceof NetStatusReceiver;
		}
		assertTrue(registered);
		// canReceive is a private static field, read by reflection with a null instance; renaming
		// it breaks this test.
		Field canReceive = NetStatusReceiver.class.getDeclaredField("canReceive");
		canReceive.setAccessible(true);
		app.sendBroadcast(change);
		// A condition that is already true still idles the main looper once, which delivers the
		// broadcast before the flag is read.
		waitUntil(() -> true);
		assertFalse(canReceive.getBoolean(null));
	}

	@Test
	public void upopenIdServiceSavesUpopenidForApkInStorage() throws Exception {
		// The expected value follows the stub server's C006 rule: openid, a dash, then the apk
		// name without its zzz-mobile- prefix and .apk suffix. So zhangsan and zzz-mobile-qd88.apk
		// give zhangsan-qd88.
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/zzz-mobile-qd88.apk");
		apk.getParentFile().mkdirs();
		// An empty file; the expected value is built from its name alone.
		new FileOutputStream(apk).close();
		login("zhangsan", "123456");
		// Logging in only records the start of the service, so the service is built from that
		// recorded intent and created here.
		ServiceController<UpopenIdService> service = Robolectric.buildService(UpopenIdService.class,
				shadowOf(app).getNextStartedService()).create();
		waitUntil(() -> "zhangsan-qd88".equals(
				app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("upopenid", null)));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// With the server stopped, a second instance must still stop itself. The value saved by
		// the first run must also stay unchanged after the failed call.
		server.stop();
		ServiceController<UpopenIdService> unreachable = Robolectric.buildService(UpopenIdService.class).create();
		waitUntil(() -> shadowOf(unreachable.get()).isStoppedBySelf());
		assertEquals("zhangsan-qd88",
				app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("upopenid", null));
	}

	@Test
	public void wfListViewAdapterBindsItsKeys() {
		// The keys are the ones the adapter reads from a row, and each value is checked in its own
		// view.
		Map<String, String> row = new HashMap<String, String>();
		row.put("BaseSN", "GZ-2026-1001");
		row.put("Time", "2026-12-15 10:00");
		row.put("processstatus", "处理中");
		row.put("Isemergency", "较高");
		row.put("Istimeout", "未超时");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(Collections.singletonList(row));
		View bound = new WfListViewAdapter(app, rows).getView(0, null, null);
		assertEquals("GZ-2026-1001", ((TextView) bound.findViewById(R.id.baseid)).getText().toString());
		assertEquals("2026-12-15 10:00", ((TextView) bound.findViewById(R.id.time)).getText().toString());
		assertEquals("处理中", ((TextView) bound.findViewById(R.id.wfstate)).getText().toString());
		assertEquals("未超时", ((TextView) bound.findViewById(R.id.istimeout)).getText().toString());
		TextView emergency = (TextView) bound.findViewById(R.id.isemergency);
		assertEquals("较高", emergency.getText().toString());
		// For this Isemergency value the text color must equal the firebrick resource color.
		assertEquals(app.getResources().getColor(R.color.firebrick), emergency.getCurrentTextColor());
	}
}
