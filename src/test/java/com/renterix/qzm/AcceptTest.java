/*
 * Tests accepting a work order from the to-do list (DaibanFragment) and from the pending list
 * (DShouliFragment). A row is swiped left to reveal its holder and the holder is tapped. Results
 * are then checked in the fragments' static listData, in the row views, and in the stub server's
 * own lists read through GDListServiceImp. Each test loads both tabs first, because accepting in
 * one list changes what the other shows.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.fragment.DShouliFragment;
import com.renterix.qzm.fragment.DaibanFragment;
import com.renterix.qzm.fragment.ListBaseFragment;
import com.renterix.qzm.manager.AcceptManager;
import com.renterix.qzm.manager.GDListServiceImp;
import com.renterix.qzm.widget.SwipeItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Accepting (受理) a row: swipe it open and tap its holder. */
public class AcceptTest extends TestSupport {

	private static ListView list(int layoutId) {
		// Fragments are looked up through UltraApplication by layout id, which gives the same
		// instance the main screen displays.
		return ((ListBaseFragment) UltraApplication.getFragment(layoutId)).mListView;
	}

	/** Swipes row position to the left and taps the holder that slid out. */
	private SwipeItemView swipeAndTapHolder(ListView list, int position) {
		SwipeItemView row = (SwipeItemView) list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		// The first drag runs 200 px leftward from 20 px inside the right edge, at the row's
		// vertical middle, to open the row. A second drag that starts and ends at the same point
		// then acts as a tap on the holder now under that edge; it is sent only if the row really
		// opened.
		drag(list, list.getWidth() - 20, y, list.getWidth() - 220, y);
		if (row.isOpen) {
			drag(list, list.getWidth() - 20, y, list.getWidth() - 20, y);
		}
		return row;
	}

	private Map<String, String> serverRow(int isWait, String baseId) throws Exception {
		List<Map<String, String>> rows = new GDListServiceImp()
				.getWaitList(app, isWait, 1, 20, "ALL", null, null, null).getListInfo();
		for (Map<String, String> row : rows) {
			if (row.get("BaseID").equals(baseId)) {
				return row;
			}
		}
		// null means the id was not among those 20 rows.
		return null;
	}

	@Test
	public void acceptingToDoRowLocksItAndTakesItOutOfPending() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		tab(main, 1);
		waitUntil(() -> DShouliFragment.listData.size() == 10);
		tab(main, 0);
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		String baseId = DaibanFragment.listData.get(0).get("BaseID");

		SwipeItemView row = swipeAndTapHolder(list(DaibanFragment.layoutId), 0);
		waitUntil(() -> "受理成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.is_shouli).getVisibility());
		assertFalse(row.isEnabled());
		assertEquals(9, DShouliFragment.listData.size());
		assertEquals(null, serverRow(2, baseId));
		assertNotNull(serverRow(1, baseId).get("bgdate"));

		// Swiping the locked row again must not reopen it.
		swipeAndTapHolder(list(DaibanFragment.layoutId), 0);
		assertFalse(row.isOpen);
	}

	@Test
	public void acceptingPendingRowRemovesItAndLocksItsToDoRow() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		tab(main, 1);
		waitUntil(() -> DShouliFragment.listData.size() == 10);
		String baseId = DShouliFragment.listData.get(2).get("BaseID");

		swipeAndTapHolder(list(DShouliFragment.layoutId), 2);
		waitUntil(() -> "受理成功~".equals(ShadowToast.getTextOfLatestToast()));
		for (Map<String, String> pending : DShouliFragment.listData) {
			assertFalse(baseId.equals(pending.get("BaseID")));
		}
		assertEquals(null, serverRow(2, baseId));
		tab(main, 0);
		waitUntil(() -> !list(DaibanFragment.layoutId).getChildAt(2).isEnabled());
		assertEquals(baseId, DaibanFragment.listData.get(2).get("BaseID"));
		assertTrue(DaibanFragment.listData.get(2).containsKey("bgdate"));
		assertEquals(View.INVISIBLE,
				list(DaibanFragment.layoutId).getChildAt(2).findViewById(R.id.is_shouli).getVisibility());
	}

	@Test
	public void acceptRefusedByServerShowsFailure() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		tab(main, 1);
		waitUntil(() -> DShouliFragment.listData.size() == 10);
		Map<String, String> order = DShouliFragment.listData.get(0);
		// Someone else accepts it first.
		new AcceptManager(order.get("BaseID"), order.get("BaseSchema"), order.get("TaskID"),
				new Handler(Looper.getMainLooper()), app).run();

		swipeAndTapHolder(list(DShouliFragment.layoutId), 0);
		waitUntil(() -> "受理失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, DShouliFragment.listData.size());
	}
}
