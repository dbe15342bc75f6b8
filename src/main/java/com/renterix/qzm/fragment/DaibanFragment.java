/*
 * Shows the pending-work list tab, with paging, search and swipe-to-accept. getData hands a
 * GDListManager to ultraApplication.runOnOtherThread. That runnable fetches one page and posts it
 * to mHandler, which merges it into the static listData and reports to the base class through
 * getDataSuccess or getDataError. Accepting a row runs an AcceptManager whose result reaches
 * acceptHandler. acceptHandler locks the swiped row and tells the accepted-list fragment,
 * DShouliFragment, through onAcceptanceById. listData and swipeItemView are static, so they are
 * shared by every instance and outlive any one view.
 */
package com.renterix.qzm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renterix.hz.R;
import com.renterix.qzm.activity.OpenWfActivity;
import com.renterix.qzm.adapter.HistoryListViewAdapter;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.manager.AcceptManager;
import com.renterix.qzm.manager.GDListServiceImp;
import com.renterix.qzm.model.ListModel;
import com.renterix.qzm.servier.GDListService;
import com.renterix.qzm.utils.Tools;
import com.renterix.qzm.widget.CustomSwipeListView;
import com.renterix.qzm.widget.SwipeItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 待办列表Fragment
 */
public class DaibanFragment extends ListBaseFragment implements
		AdapterView.OnItemClickListener, ListBaseFragment.AcceptanceListener {
	/**
	 * Passed to setTabFaceModel as this fragment's id; other fragments use the same kind of static
	 * id to look a fragment up through UltraApplication.getFragment.
	 */
	public static int layoutId = R.id.daibanFragmentId;
	/**
	 * The adapter is built over this same list object, so every change to it must be followed by
	 * dAdapter.notifyDataSetChanged for the rows to redraw.
	 */
	public static List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	private HistoryListViewAdapter dAdapter;
	private View rootView;
	/**
	 * Holds the row the user last swiped to accept, so acceptHandler can update that row when the
	 * asynchronous result arrives.
	 */
	private static SwipeItemView swipeItemView = null;
	/**
	 * Passed unchanged to getWaitList as its first filter argument.
	 */
	private int isWait = 1;

	/**
	 * 根据参数配置标签的文字Resource
	 */
	public void setTabFaceModel() {
		super.setTabFaceModel(R.string.tab_daiban, layoutId, 1);
	}

	public DaibanFragment() {
		setTabFaceModel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and the first page requested only once; later calls reuse the
		// cached view and its loaded rows.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_daiban, null);
			initView();
			getData(searchV,fwtype);
		}
		// A cached view may still be attached to its previous container, and a View can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		super.initView(rootView);
		dAdapter = new HistoryListViewAdapter(getActivity()
				.getApplicationContext(), listData, this);
		mListView.setAdapter(dAdapter);
		mListView.setOnItemClickListener(this);
		// Because listData is static, rows from an earlier instance would otherwise show until the
		// first page arrives.
		listData.clear();
		dAdapter.notifyDataSetChanged();
	}

	/**
	 * The parameters are not used: the runnable reads the fields searchV, fwtype and pageNum when
	 * it runs.
	 */
	public void getData(String searchV,String fwtype) {
		ultraApplication.runOnOtherThread(new GDListManager(ultraApplication));
	}

	public class GDListManager implements Runnable {
		private String category = "ALL";
		private String queryCondition;
		private UltraApplication ultraApplication;

		public GDListManager(UltraApplication ultraApplication) {
			this.ultraApplication = ultraApplication;
		}

		@Override
		public void run() {
			try {
				GDListService gdListService = new GDListServiceImp();
				ListModel listmodel=gdListService.getWaitList(ultraApplication,
						isWait, pageNum, pageSize, category, queryCondition,searchV,fwtype);
		        // what 1 carries the ListModel to mHandler; the failure path below sends what 2
		        // with no payload.
		        mHandler.sendMessage(mHandler.obtainMessage(1, listmodel));
				// The flag is set on both paths, so scroll-triggered loading resumes after a
				// failure as well as after a success.
				isSuccess=true;
			} catch (Exception e) {
				isSuccess=true;
				mHandler.sendMessage(mHandler.obtainMessage(2));
				e.printStackTrace();
			}
		}

	}

	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ListModel listModel = (ListModel) msg.obj;
				// Page 1 replaces the list and later pages append. For example, 10 rows on page 1
				// followed by 4 rows on page 2 leave 14 rows.
				if (pageNum == 1) {
					listData.clear();
				}
				if (listModel != null) {
					Tools.listAddAll(listData, listModel.getListInfo());
				}
				dAdapter.notifyDataSetChanged();
				// A missing model or row list counts as 0 rows, which getDataSuccess treats as the
				// last page.
				int i = (listModel==null||listModel.getListInfo()==null)?0:listModel.getListInfo().size();
				getDataSuccess(i);
				break;
			case 2:
				getDataError();
				break;
			}
		}
	};

	/**
	 * 点击列表项，收起已展开的项并打开详情
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Closes whichever swipe item is open before the detail screen opens.
		boolean isOpen = CustomSwipeListView.mFocusedItemView.isOpen;
		if (isOpen) {
			CustomSwipeListView.mFocusedItemView.isOpen = false;
			CustomSwipeListView.mFocusedItemView.smoothScrollTo(0, 0);
		}
		// The clicked row's map and the current search text are handed to the detail activity.
		OpenWfActivity.toActivity(this, 1, listData.get(position),this.searchV);
	}

	/**
	 * 受理调用接口
	 */
	public void onAcceptance(int position, View view) {
		// Kept so acceptHandler can hide the accept icon and close this row later.
		swipeItemView = (SwipeItemView) view;
		Map<String, String> info = listData.get(position);
		// The row supplies the three identifiers that AcceptManager needs; the result comes back
		// to acceptHandler.
		ultraApplication.runOnOtherThread(new AcceptManager(info.get("BaseID"),
				info.get("BaseSchema"), info.get("TaskID"), acceptHandler,
				ultraApplication));
	}

	/**
	 * 当更新已办表时，待办受理成功
	 */
	public void onAcceptanceById(String baseid) {
		// Only the first row whose BaseID matches is stamped with the current time in "bgdate".
		// baseid must be non-null.
		for (Map<String, String> map : listData) {
			if (baseid.equals(map.get("BaseID"))) {
				map.put("bgdate", System.currentTimeMillis() + "");
				dAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private Handler acceptHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Map<String, Object> out = (Map<String, Object>) msg.obj;
				// On success, the accept icon is hidden, the row slides closed and the row is
				// disabled, so it cannot be accepted again.
				if (swipeItemView != null) {
					ImageView is_shouli = (ImageView) swipeItemView
							.findViewById(R.id.is_shouli);
					if (is_shouli != null) {
						is_shouli.setVisibility(ImageView.INVISIBLE);
					}
					swipeItemView.smoothScrollTo(0, 0);
					swipeItemView.setEnabled(false);
				}
				if (out != null) {
					// out must contain a non-null "baseid" entry here; that id is used to stamp
					// the matching row in the accepted-list fragment, if that fragment is
					// registered.
					String baseid = out.get("baseid").toString();
					BaseFragment baseFragment = UltraApplication
							.getFragment(DShouliFragment.layoutId);
					if (baseFragment != null) {
						DShouliFragment dShouliFragment = (DShouliFragment) baseFragment;
						dShouliFragment.onAcceptanceById(baseid);
					}
				}
				Toast.makeText(ultraApplication, "受理成功~", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(ultraApplication, "受理失败~", Toast.LENGTH_SHORT)
						.show();
				swipeItemView.smoothScrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 将数据添加到待办集合
	 */
	public void addData(Map<String, String> infoMap) {
		// contains compares maps by their entries, so a map equal to an existing row is not added
		// twice.
		if (!listData.contains(infoMap)) {
			listData.add(infoMap);
			dAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void isRefresh(String searchV) {
		this.searchV = searchV;
		// A new search starts again from page 1, which makes mHandler replace the list instead of
		// appending to it.
		pageNum=1;
		getData(searchV,fwtype);
	}
}
