/*
 * Tests managers directly rather than through screens. Each manager is a Runnable run on the app's
 * other thread, and it reports by sending a Message to a main-looper Handler that stores what and
 * obj in fields. run clears what first and then waits for a message, so each call's result is read
 * only after that call has finished.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.renterix.qzm.common.XMLUtil;
import com.renterix.qzm.manager.FlowTypeManager;
import com.renterix.qzm.manager.LoginManager;

import org.junit.Test;

import java.util.Map;

/** The network layer: a manager's call reaches the stub server and comes back through its parsing. */
public class ServerCallTest extends TestSupport {
	private Integer what;
	private Object obj;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			what = msg.what;
			obj = msg.obj;
		}
	};

	private int run(Runnable manager) {
		what = null;
		app.runOnOtherThread(manager);
		waitUntil(() -> what != null);
		return what;
	}

	private String runLogin(LoginManager manager) {
		// A what of 1 means success and gives null; any other what carries a map whose
		// errorMessage is returned as text.
		return run(manager) == 1 ? null : String.valueOf(((Map<?, ?>) obj).get("errorMessage"));
	}

	@Test
	public void loginManagerGetsTokenForRightPasswordAndErrmsgForWrongOne() {
		assertNull(runLogin(new LoginManager("zhangsan", "123456", handler, app)));
		assertNotNull(app.getConfig().getAssessToken());
		assertEquals("zhangsan", app.getConfig().getUserName());
		assertEquals("com.tencent.mm,com.sina.weibo", app.getConfig().getUmengShareid());

		assertEquals("用户名或密码错误", runLogin(new LoginManager("zhangsan", "000000", handler, app)));
	}

	@Test
	public void loginWithoutServerOrNetworkFails() {
		server.stop();
		// A stopped server and a switched-off network give different messages, so the test tells
		// the two failure paths apart.
		assertEquals("手机号或密码不正确!", runLogin(new LoginManager("zhangsan", "123456", handler, app)));
		setNetwork(false);
		assertEquals("访问失败", runLogin(new LoginManager("zhangsan", "123456", handler, app)));
	}

	@Test
	public void loginWithoutPhoneStatePermissionFails() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("访问失败", runLogin(new LoginManager("zhangsan", "123456", handler, app)));
	}

	@Test
	public void flowTypesRefusedByServerReportFailure() {
		// Not logged in: the server answers L008 with an errmsg object instead of the types.
		assertEquals(2, run(new FlowTypeManager(handler, app)));
	}

	@Test
	public void replyThatIsNotXmlIsNotLegal() {
		// XMLUtil reads isLegal and BppTokenId from an XML reply; a JSON array or a null reply
		// must give false and null instead of throwing.
		XMLUtil legal = new XMLUtil("<response><isLegal>true</isLegal><BppTokenId>t1</BppTokenId></response>");
		assertEquals("t1", legal.getBppTokenId());
		for (String reply : new String[] { "[{\"wftype\":\"GZ\"}]", null }) {
			assertFalse(new XMLUtil(reply).getIsLegal());
			assertNull(new XMLUtil(reply).getBppTokenId());
		}
	}
}
