/*
 * Tests the main screen after login: the five tabs and title bar, each list fragment's contents,
 * paging by footer and by scrolling, pull-to-refresh, the empty view, a failing server, opening an
 * order and the title-bar buttons. List contents are read from each fragment's static listData and
 * its ListView. Loading runs off the main thread against the stub server, so assertions on loaded
 * data wait with waitUntil.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.AboutActivity;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.activity.OpenWfActivity;
import com.renterix.qzm.adapter.DealedListViewAdapter;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.fragment.AllIndexFragment;
import com.renterix.qzm.fragment.DShouliFragment;
import com.renterix.qzm.fragment.DaibanFragment;
import com.renterix.qzm.fragment.ListBaseFragment;
import com.renterix.qzm.fragment.YibanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainScreenTest extends TestSupport {

	private static ListBaseFragment fragment(int layoutId) {
		return (ListBaseFragment) UltraApplication.getFragment(layoutId);
	}

	private static void assertStatuses(List<Map<String, String>> rows, String... statuses) {
		for (Map<String, String> row : rows) {
			// The row itself is the failure message, so a wrong status names the order that broke
			// the rule.
			assertTrue(row.toString(), Arrays.asList(statuses).contains(row.get("BaseStatus")));
		}
	}

	@Test
	public void fiveTabsInOrderSwitchTheContentAndTitle() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		assertEquals(Arrays.asList("待办", "待受理", "已办", "全部", "设置"), texts(tabs));
		// Index 1 of getCompoundDrawables is the top drawable; the second tab has no top icon and
		// the third has one.
		assertNull(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[1]);
		assertNotNull(((TextView) tabs.getChildAt(2)).getCompoundDrawables()[1]);
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		View search = main.findViewById(R.id.iv_search_icon);
		assertEquals("待办", title.getText().toString());
		assertEquals(View.VISIBLE, search.getVisibility());

		tab(main, 4);
		assertEquals("设置", title.getText().toString());
		assertEquals(View.GONE, search.getVisibility());
		assertTrue(texts(main.findViewById(R.id.realtabcontent)).contains("zhangsan"));
		assertTrue(tabs.getChildAt(4).isSelected());

		tab(main, 2);
		assertEquals("已办", title.getText().toString());
		assertEquals(View.VISIBLE, search.getVisibility());
		// Switching tabs hides the earlier list fragment rather than removing it.
		assertTrue(fragment(DaibanFragment.layoutId).isHidden());
	}

	@Test
	public void eachListTabShowsItsOwnOrders() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		assertStatuses(DaibanFragment.listData, "待受理", "处理中");
		tab(main, 1);
		waitUntil(() -> DShouliFragment.listData.size() == 10);
		assertStatuses(DShouliFragment.listData, "待受理");
		tab(main, 2);
		waitUntil(() -> YibanFragment.listData.size() == 3);
		assertStatuses(YibanFragment.listData, "已办结");
		tab(main, 3);
		waitUntil(() -> AllIndexFragment.listData.size() == 10);
		ListBaseFragment all = fragment(AllIndexFragment.layoutId);
		assertEquals(AllIndexFragment.listData.get(0).get("BaseSummary"),
				((TextView) all.mListView.getChildAt(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void footerAndScrollingLoadNextPagesAndPullDownReloadsFirstPage() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		ListBaseFragment daiban = fragment(DaibanFragment.layoutId);
		assertEquals("加载更多", daiban.footer_button.getText().toString());
		daiban.mFooterView.performClick();
		// The first page holds 10 rows and the second adds 4, giving 14; the footer then reports
		// there are no more pages.
		waitUntil(() -> DaibanFragment.listData.size() == 14);
		assertEquals("没有更多了", daiban.footer_button.getText().toString());

		View pull = daiban.customFreshLayout;
		// Dragging from 10 px below the top to 10 px above the bottom passes the refresh layout's
		// trigger distance, which reloads only the first page and brings the list back to 10 rows.
		drag(pull, pull.getWidth() / 2f, 10, pull.getWidth() / 2f, pull.getHeight() - 10);
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		assertEquals("加载更多", daiban.footer_button.getText().toString());

		tab(main, 3);
		waitUntil(() -> AllIndexFragment.listData.size() == 10);
		View list = fragment(AllIndexFragment.layoutId).mListView;
		// Four upward drags scroll the fourth tab's list to its end, which loads the next page: 10
		// plus 7 gives 17.
		for (int i = 0; i < 4; i++) {
			drag(list, list.getWidth() / 2f, list.getHeight() - 10, list.getWidth() / 2f, 10);
		}
		waitUntil(() -> AllIndexFragment.listData.size() == 17);
	}

	@Test
	public void secondFlingToBottomWhileAPageLoadsLoadsNoOtherPage() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		tab(main, 3);
		waitUntil(() -> AllIndexFragment.listData.size() == 10);
		ListBaseFragment all = fragment(AllIndexFragment.layoutId);
		// Selecting position 10 moves the list to its end, and the wait lets layout catch up
		// before the scroll callbacks are fired.
		all.mListView.setSelection(10);
		waitUntil(() -> all.mListView.getLastVisiblePosition() >= 8);
		// The server answers no one while its lock is held, so the first page load is still running.
		synchronized (server) {
			all.onScroll.onScrollStateChanged(all.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			all.onScroll.onScrollStateChanged(all.mListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// Two idle callbacks while the first load is blocked must leave pageNum at 2, one step
			// past the first page; once the lock is released that single page brings the list to
			// 17.
			assertEquals(2, all.pageNum);
		}
		waitUntil(() -> AllIndexFragment.listData.size() == 17);
	}

	@Test
	public void recycledDoneRowShowsDeadlineOfItsNewOrder() {
		// The first order has no deadline and the second is due, so reusing the first order's row
		// for the second checks that the time views come back from INVISIBLE.
		Map<String, String> noDeadline = new HashMap<String, String>();
		noDeadline.put("BaseDealOuttime", "0");
		Map<String, String> due = new HashMap<String, String>();
		due.put("BaseDealOuttime", "90");
		due.put("SYS_ISOUT", "0");
		due.put("BaseDealOuttimeStr", "0天1小时");
		DealedListViewAdapter adapter = new DealedListViewAdapter(app, Arrays.asList(noDeadline, due));
		View row = adapter.getView(0, null, null);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.time).getVisibility());
		// Passing row as convertView must return that same view, so the test is really checking a
		// recycled row.
		assertTrue(row == adapter.getView(1, row, null));
		assertEquals(View.VISIBLE, row.findViewById(R.id.istimeout).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.time).getVisibility());
		assertEquals("0天1小时", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void tabWithoutOrdersShowsEmptyView() throws Exception {
		// This stub user has no orders, so the to-do list loads empty.
		login("lisi", "654321");
		ListBaseFragment daiban = fragment(DaibanFragment.layoutId);
		waitUntil(() -> daiban.list_empty.getVisibility() == View.VISIBLE);
		assertTrue(DaibanFragment.listData.isEmpty());
	}

	@Test
	public void failingServerShowsErrorToast() throws Exception {
		login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		// With the server stopped, loading the next page from the footer fails and must show the
		// network error toast.
		server.stop();
		fragment(DaibanFragment.layoutId).mFooterView.performClick();
		waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tappingRowOpensItsWorkOrder() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		Map<String, String> row = DaibanFragment.listData.get(1);
		tapRow(fragment(DaibanFragment.layoutId).mListView, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenWfActivity.class.getName(), open.getComponent().getClassName());
		OpenWfActivity order = Robolectric.buildActivity(OpenWfActivity.class, open).setup().get();
		List<String> shown = texts(order.getWindow().getDecorView());
		// The order screen must show the row's summary, number, type name, status and deadline
		// text, plus the back word.
		assertTrue(shown.containsAll(Arrays.asList(row.get("BaseSummary"), row.get("BaseSN"),
				row.get("basename"), row.get("BaseStatus"), row.get("BaseDealOuttimeStr"), "返回")));
	}

	/**
	 * Puts a finger down on the middle of the word shown over a title-bar button, as on the screen,
	 * checks that the button takes it, and lifts the finger.
	 */
	private void tapWord(Activity activity, int buttonId, String word) {
		View button = activity.findViewById(buttonId);
		ViewGroup bar = (ViewGroup) button.getParent();
		TextView label = (TextView) bar.getChildAt(bar.indexOfChild(button) + 1);
		assertEquals(word, label.getText().toString());
		assertTrue(texts(bar).contains(word));
		// The label's window position plus half its size gives the middle of the word. Sending the
		// events through the decor view lets normal touch dispatch decide which view takes them.
		int[] at = new int[2];
		label.getLocationInWindow(at);
		float x = at[0] + label.getWidth() / 2f;
		float y = at[1] + label.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A pressed state after ACTION_DOWN shows that the button, not the label, took the touch.
		assertTrue(button.isPressed());
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper runs the click delivered on ACTION_UP, for example opening the
		// search dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void titleBarButtonsShowTheirWordAndATapOnItReachesTheButton() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		tapWord(main, R.id.iv_search_icon, "搜索");
		// The search button opens a dialog, which is dismissed before the test goes on to the
		// about screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		tab(main, 4);
		main.findViewById(R.id.about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		tapWord(about, R.id.titleBar_back, "返回");
	}
}
