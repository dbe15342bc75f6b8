package com.renterix.qzm;

import com.renterix.qzm.activity.MainActivity;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.fragment.DaibanFragment;
import com.renterix.qzm.fragment.ListBaseFragment;
import android.view.View;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

public class DebugTest extends TestSupport {
	static void dump(View v, String ind) {
		System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + " vis " + v.getVisibility());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
	@Test
	public void debug() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		waitUntil(() -> DaibanFragment.listData.size() == 10);
		ListBaseFragment d = (ListBaseFragment) UltraApplication.getFragment(DaibanFragment.layoutId);
		System.out.println("DBG list " + d.mListView.getWidth() + "x" + d.mListView.getHeight() + " children " + d.mListView.getChildCount() + " first " + d.mListView.getFirstVisiblePosition() + " count " + d.mListView.getCount());
		d.mFooterView.performClick();
		waitUntil(() -> DaibanFragment.listData.size() == 14);
		System.out.println("DBG after footer first " + d.mListView.getFirstVisiblePosition() + " enabled " + d.customFreshLayout.isEnabled()+ " top0 " + d.mListView.getChildAt(0).getTop());
		View pull = d.customFreshLayout;
		drag(pull, pull.getWidth() / 2f, 10, pull.getWidth() / 2f, pull.getHeight() - 10);
		System.out.println("DBG after pull first " + d.mListView.getFirstVisiblePosition() + " refresh " + d.isRefresh + " page " + d.pageNum + " size " + DaibanFragment.listData.size());
		for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); System.out.println("DBG size " + DaibanFragment.listData.size() + " page " + d.pageNum + " head " + ((android.view.ViewGroup) d.customFreshLayout).getChildAt(0).getVisibility()); }
		dump(d.mListView.getChildAt(0), "");
		View root = main.getWindow().getDecorView();
		System.out.println("DBG decor " + root.getWidth() + "x" + root.getHeight() + " refresh " + d.customFreshLayout.getWidth() + "x" + d.customFreshLayout.getHeight() + " enabled " + d.customFreshLayout.isEnabled());
		for (int i = 0; i < d.mListView.getChildCount(); i++) System.out.println("DBG child " + i + " top " + d.mListView.getChildAt(i).getTop() + " h " + d.mListView.getChildAt(i).getHeight());
	}
}
