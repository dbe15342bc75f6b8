/*
 * Tests the title-bar search dialog, which takes a keyword and a flow type and replaces only the
 * current tab's list with its result. Each test loads the first two tabs, returns to the first,
 * opens the dialog through the search icon and reads it back from ShadowDialog. The second tab's
 * list staying at 10 rows shows that the search left the other tab alone.
 */
package com.renterix.qzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.fragment.DShouliFragment;
import com.renterix.qzm.fragment.DaibanFragment;
import com.renterix.qzm.fragment.ListBaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The title bar's search: a keyword and a flow type for the current tab only. */
public class SearchTest extends TestSupport {
	private MainActivity main;

	/** Logged in with 待办 and 待受理 loaded, back on 待办. */
	private void openDaibanWithPendingLoaded() throws Exception {
		main = login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		tab(main, 1);
		waitUntil(() -> DShouliFragment.listData.size() == 10);
		tab(main, 0);
	}

	private Dialog search(String keyword) {
		main.findViewById(R.id.iv_search_icon).performClick();
		// The dialog is read as the latest one shown, so this relies on the click opening it
		// immediately.
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.et_search_keyword)).setText(keyword);
		return search;
	}

	@Test
	public void keywordShowsMatchingOrdersOfCurrentTabOnly() throws Exception {
		openDaibanWithPendingLoaded();
		search("光缆").findViewById(R.id.btn_search_ok).performClick();
		waitUntil(() -> DaibanFragment.listData.size() == 2);
		for (Map<String, String> row : DaibanFragment.listData) {
			assertTrue(row.get("BaseSummary").contains("光缆"));
		}
		assertEquals(10, DShouliFragment.listData.size());
		// Reopening the dialog must keep the last keyword in its field.
		main.findViewById(R.id.iv_search_icon).performClick();
		assertEquals("光缆", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_search_keyword))
				.getText().toString());
	}

	@Test
	public void pickedFlowTypeShowsOnlyThatType() throws Exception {
		openDaibanWithPendingLoaded();
		Dialog search = search("");
		ListView types = (ListView) search.findViewById(R.id.folwtype);
		// The type list has a header row for all types with an empty value, followed by the
		// server's types, four child views in all; row 2 carries the value TS.
		waitUntil(() -> types.getChildCount() == 4);
		View header = types.getChildAt(0);
		assertEquals("全部类型", ((TextView) header.findViewById(R.id.wftype)).getText().toString());
		assertEquals("", ((TextView) header.findViewById(R.id.wfvalue)).getText().toString());
		assertEquals("TS", ((TextView) types.getChildAt(2).findViewById(R.id.wfvalue)).getText().toString());

		// Tapping row 2 picks that type, and with an empty keyword the search then returns only
		// its 4 orders.
		tapRow(types, 2);
		search.findViewById(R.id.btn_search_ok).performClick();
		waitUntil(() -> DaibanFragment.listData.size() == 4);
		for (Map<String, String> row : DaibanFragment.listData) {
			assertEquals("投诉工单", row.get("basename"));
		}
		assertEquals(10, DShouliFragment.listData.size());
	}

	@Test
	public void keywordWithoutMatchShowsEmptyView() throws Exception {
		openDaibanWithPendingLoaded();
		search("没有这个工单").findViewById(R.id.btn_search_ok).performClick();
		ListBaseFragment daiban = (ListBaseFragment) UltraApplication.getFragment(DaibanFragment.layoutId);
		// The empty view is polled because the search result arrives off the main thread.
		waitUntil(() -> daiban.list_empty.getVisibility() == View.VISIBLE);
		assertTrue(DaibanFragment.listData.isEmpty());
	}
}
