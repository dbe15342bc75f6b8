/*
 * Shows a tab listing handled work items, loaded on a background thread. onCreateView inflates the
 * view once and starts a fetch. GDListManager calls the list service off the main thread and posts
 * the ListModel to mHandler with what 1, or posts what 2 on any exception. The handler fills the
 * static listData, which the adapter and the click handler share. pageNum, pageSize, searchV,
 * fwtype, isSuccess, mListView and the getDataSuccess and getDataError callbacks are not declared
 * here, so they come from ListBaseFragment.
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

import com.renterix.hz.R;
import com.renterix.qzm.activity.OpenWfActivity;
import com.renterix.qzm.adapter.DealedListViewAdapter;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.manager.GDListServiceImp;
import com.renterix.qzm.model.ListModel;
import com.renterix.qzm.servier.GDListService;
import com.renterix.qzm.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YibanFragment extends ListBaseFragment implements
		AdapterView.OnItemClickListener, UltraApplication.OnSearchListener {

	private View rootView;

	/**
	 * Static, so every instance of this fragment shares it. The adapter is built on this same list
	 * object, so clearing or adding here shows on screen after notifyDataSetChanged.
	 */
	public static List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

	private DealedListViewAdapter dAdapter;
	/**
	 * Passed as the isWait argument of getWaitList. No code in this class changes it from 0.
	 */
	private int isWait = 0;

	public static int layoutId = R.id.yibanFragmentId;

	public YibanFragment() {
		// Hands the tab icon, label and layoutId to the base class, with the same layoutId the
		// static field exposes.
		super.setTabFaceModel(R.drawable.xml_tab_icon_yiban, R.string.tab_yiban,
				layoutId,2);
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
		// rootView is cached, so inflating and the first fetch happen only on the first call.
		// Later calls return the same view without reloading.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_yiban, null);
			initView();
			getData(searchV, fwtype);
		}

		// An Android view can have only one parent, and adding it to a second one throws. A cached
		// view is therefore detached from its old container before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {

		super.initView(rootView);

		dAdapter = new DealedListViewAdapter(getActivity()
				.getApplicationContext(), listData);

		mListView.setAdapter(dAdapter);

		mListView.setOnItemClickListener(this);

		// Clears rows the shared static list may still hold from an earlier instance before the
		// first fetch fills it.
		listData.clear();
		dAdapter.notifyDataSetChanged();

	}

	@Override
	public void getData(String searchV, String fwtype) {
		// The arguments are not used. GDListManager reads the searchV and fwtype fields when it
		// runs, so it gets their values at that moment.
		ultraApplication
				.runOnOtherThread(new GDListManager(ultraApplication));
	}


	// 详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the clicked row's map from listData and the current search text to the detail
		// screen.
		OpenWfActivity.toActivity(this, 1, listData.get(position), searchV);
	}

	/**
	 * Runs on the application's worker thread and must not touch views. It only calls the service
	 * and hands the result to mHandler.
	 */
	public class GDListManager implements Runnable {
		/**
		 * category is always "ALL" and queryCondition is never assigned, so the service gets null
		 * for it.
		 */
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
				ListModel listmodel = gdListService.getWaitList(
						ultraApplication, isWait, pageNum, pageSize, category,
						queryCondition, searchV, fwtype);
				mHandler.sendMessage(mHandler.obtainMessage(1, listmodel));
				// isSuccess is set to true on both the success and the failure path.
				isSuccess = true;
			} catch (Exception e) {
				isSuccess = true;
				mHandler.sendMessage(mHandler.obtainMessage(2));
				e.printStackTrace();
			}
		}

	}

	/**
	 * A Handler made with no Looper binds to the thread that creates it, here the thread that
	 * builds the fragment. handleMessage can therefore update listData and the adapter.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					ListModel listModel = (ListModel) msg.obj;
					// Page 1 replaces the list; later pages append. For example, with 20 rows
					// shown, pageNum 2 bringing 20 more gives 40.
					if (pageNum == 1) {
						listData.clear();
					}
					if (listModel != null) {
						Tools.listAddAll(listData, listModel.getListInfo());
					}
					dAdapter.notifyDataSetChanged();
					// itemCount is 0 when either the model or its list is null. getDataSuccess
					// gets the size of this page, not the total.
					int itemCount = listModel != null
							&& listModel.getListInfo() != null ? listModel
							.getListInfo().size() : 0;
					getDataSuccess(itemCount);
					break;
				case 2:
					getDataError();
					break;
				default:
					break;
			}
		}
	};

}
