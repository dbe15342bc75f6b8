/*
 * Builds the tab bar from five fragments sorted by their order field, inflating one tab view per
 * fragment. It switches tabs by hiding the current fragment and then showing or adding the chosen
 * one in realtabcontent. Index i always means position i of the sorted list, which is also the
 * child order in tabs. The search icon shows only on ListBaseFragment tabs. It opens a dialog
 * whose keyword is remembered per layoutId in Contants.SearchMap and whose result goes through
 * UltraApplication.search to listeners that filter on layoutId.
 */
package com.renterix.qzm.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.adapter.FolwTypeListViewAdapter;
import com.renterix.qzm.common.BaseActivity;
import com.renterix.qzm.fragment.AllIndexFragment;
import com.renterix.qzm.fragment.BaseFragment;
import com.renterix.qzm.fragment.DShouliFragment;
import com.renterix.qzm.fragment.DaibanFragment;
import com.renterix.qzm.fragment.ListBaseFragment;
import com.renterix.qzm.fragment.SetupFragment;
import com.renterix.qzm.fragment.YibanFragment;
import com.renterix.qzm.manager.FlowTypeManager;
import com.renterix.qzm.model.FlowTypeMode;
import com.renterix.qzm.utils.Contants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The main screen: a tab a fragment, in the fragments' order, and a title bar that shows the tab's
 * label and, on a list tab, the search.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance and lasts as long as the process; it starts true.
	 */
	public static boolean soundSwitch = true;
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private LinearLayout tabs;
	private View searchButton;
	private BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
		searchButton = findViewById(R.id.iv_search_icon);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openSearch();
			}
		});
		fragments.addAll(Arrays.asList(new DaibanFragment(), new DShouliFragment(),
				new YibanFragment(), new AllIndexFragment(), new SetupFragment()));
		// Ascending by order, so tab order follows each fragment's order value and not the list
		// above. Example: orders 3, 1, 2 put the order-1 fragment at index 0, which becomes the
		// first tab and the one shown at start.
		Collections.sort(fragments, new Comparator<BaseFragment>() {
			public int compare(BaseFragment a, BaseFragment b) {
				return a.order - b.order;
			}
		});
		tabs = (LinearLayout) findViewById(R.id.tabs);
		for (int i = 0; i < fragments.size(); i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_sub_tab_middle, tabs, false);
			tab.setText(fragments.get(i).label);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, fragments.get(i).icon, 0, 0);
			// Copied into a final local so that each listener keeps its own index.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTab(index);
				}
			});
			tabs.addView(tab);
		}
		// Index 0 is the fragment with the lowest order after sorting.
		showTab(0);
	}

	/** Shows the fragment of tab index, adding it the first time, and hides the one before. */
	public void showTab(int index) {
		BaseFragment fragment = fragments.get(index);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Null only on the first call, when nothing is shown yet.
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		// Each fragment is added once and afterwards only hidden or shown, so it keeps its views
		// and state across tab switches.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.realtabcontent, fragment);
		}
		ft.commit();
		// Runs the commit at once, so isAdded is already true if the same tab is tapped again
		// right away, and a second add cannot happen.
		getSupportFragmentManager().executePendingTransactions();
		currentFragment = fragment;
		// Tab views were added in fragment order, so child i matches fragments index i.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == index);
		}
		setTitle(getString(fragment.label));
		// Only list fragments get the search icon; every other tab hides it.
		if (fragment instanceof ListBaseFragment) {
			showSearch();
		} else {
			hideSearch();
		}
	}

	@Override
	public void showSearch() {
		searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideSearch() {
		searchButton.setVisibility(View.GONE);
	}

	/**
	 * The search of the current tab: its keyword and a flow type from the server's list; the
	 * search button hands them to every search listener with the tab's layoutId.
	 */
	private void openSearch() {
		// Captured when the dialog opens, so the search targets that tab even if currentFragment
		// changes before the button is pressed.
		final int layoutId = currentFragment.layoutId;
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.folwtype);
		final EditText keyword = (EditText) dialog.findViewById(R.id.et_search_keyword);
		// Restores this tab's last keyword; a tab never searched gets null, which shows as empty
		// text.
		keyword.setText(Contants.SearchMap.get(layoutId));
		final List<FlowTypeMode> types = new ArrayList<FlowTypeMode>();
		final FolwTypeListViewAdapter adapter = new FolwTypeListViewAdapter(this, types);
		final ListView typeList = (ListView) dialog.findViewById(R.id.folwtype);
		typeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		typeList.setAdapter(adapter);
		// The flow types load in the background, so the list starts empty and fills when
		// FlowTypeManager answers with what 1; any other answer leaves it empty.
		ultraApplication.runOnOtherThread(new FlowTypeManager(new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					types.addAll((List<FlowTypeMode>) msg.obj);
					adapter.notifyDataSetChanged();
				}
			}
		}, ultraApplication));
		dialog.findViewById(R.id.btn_search_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// INVALID_POSITION when no row is chosen; like the header row, it gives a null
				// fwtype.
				int checked = typeList.getCheckedItemPosition();
				// The 工单类型 header row stands for every type.
				String fwtype = checked == ListView.INVALID_POSITION
						|| "工单类型".equals(types.get(checked).getWftype()) ? null
						: types.get(checked).getWftype();
				String searchV = keyword.getText().toString();
				// Stored before searching, so reopening the dialog on this tab shows the same
				// keyword.
				Contants.SearchMap.put(layoutId, searchV);
				ultraApplication.search(layoutId, searchV, fwtype);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
