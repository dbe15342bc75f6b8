/*
 * Tests logging in. A wrong password keeps the login screen open and shows the server's message. A
 * right password stores the credentials in the app config and starts UpopenIdService. A later
 * launcher start logs in from the earlier login's token without typing.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.manager.UpopenIdService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends TestSupport {

	@Test
	public void passwordLoginOpensMainScreenAndWrongPasswordShowsServersMessage() throws Exception {
		Activity refused = typeLogin("zhangsan", "000000");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The refused login activity must stay open so the user can type again.
		assertFalse(refused.isFinishing());

		login("zhangsan", "123456");
		assertEquals("zhangsan", app.getConfig().getUserName());
		assertEquals("123456", app.getConfig().getPassWord());
		assertEquals(UpopenIdService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void launcherLogsInWithTokenOfEarlierLogin() throws Exception {
		login("zhangsan", "123456");
		MainActivity main = opensMain(startLauncher());
		tab(main, 4);
		assertEquals("zhangsan",
				((TextView) main.findViewById(R.id.realtabcontent).findViewById(R.id.username)).getText().toString());
	}
}
