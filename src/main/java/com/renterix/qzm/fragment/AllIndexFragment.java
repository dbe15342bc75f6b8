/*
 * Tab fragment that loads a paged list through GDListService.getWaitList (wait flag 4, category
 * "ALL") on a background thread and passes the result to mHandler on the main thread. The handler
 * replaces the static listData on page 1 or appends on later pages, then notifies the adapter and
 * reports to ListBaseFragment through getDataSuccess or getDataError. Paging and search state
 * (pageNum, pageSize, searchV, fwtype, isSuccess) come from ListBaseFragment. The root view is
 * inflated and first loaded only once and reused afterwards; tapping a row opens OpenWfActivity
 * with that row's map.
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
import android.widget.AdapterView.OnItemClickListener;

import com.renterix.hz.R;
import com.renterix.qzm.activity.OpenWfActivity;
import com.renterix.qzm.adapter.DealedListViewAdapter;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.common.UltraApplication.OnSearchListener;
import com.renterix.qzm.manager.GDListServiceImp;
import com.renterix.qzm.model.ListModel;
import com.renterix.qzm.servier.GDListService;
import com.renterix.qzm.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllIndexFragment extends ListBaseFragment implements OnItemClickListener, OnSearchListener   {
	/**
	 * Static field that hides BaseFragment's instance layoutId; the constructor passes it on, so
	 * both hold the same value.
	 */
	public static int layoutId = R.id.allFragmentId;// fragment布局ID为全部fragment的id
	/**
	 * Static, so it is shared by every instance and outlives the fragment; the adapter wraps this
	 * same list, so changes belong on the main thread and must be followed by
	 * notifyDataSetChanged.
	 */
	public static List<Map<String,String>> listData = new ArrayList<Map<String,String>>();

	private View rootView;// 缓存Fragment view
	private DealedListViewAdapter dAdapter;
	private int isWait = 4;
	private Handler mHandler = new Handler(){
    	@SuppressLint("ShowToast") 
		public void handleMessage(Message msg){
    		switch (msg.what) {
			case 1:
				ListModel listModel = (ListModel)msg.obj;
				int listSize = 0;
				// Page 1 is a fresh load or refresh, so old rows are dropped first; e.g. on
				// pageNum 2, ten returned rows are appended to the existing ones.
				if(pageNum==1){
					listData.clear();
				}
				if(null!=listModel){
					Tools.listAddAll(listData,listModel.getListInfo());
				}
				dAdapter.notifyDataSetChanged();
				// A null model or null list counts as an empty page, so getDataSuccess gets 0.
				if(null!=listModel&&null!=listModel.getListInfo()){
					listSize = listModel.getListInfo().size();
				}
	    		getDataSuccess(listSize);
	    		
				break;

			case 2:
	    		getDataError();
				break;
			default:
				break;
			}
    	}
    };
	public AllIndexFragment() {
		super();
		// Sets the icon, label, this tab's layout id and order 4.
		super.setTabFaceModel(R.drawable.xml_tab_icon_all, R.string.tab_all, layoutId,4);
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
		// Inflation and the first load happen once per instance; afterwards the cached view is
		// detached from its old parent, because a view may have only one parent.
		if (null ==rootView) {
			rootView = inflater.inflate(R.layout.layout_all, null);
			initView();
			getData(searchV,fwtype);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (null != parent) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		super.initView(rootView);
		dAdapter = new DealedListViewAdapter(getActivity().getApplicationContext(),listData);
		mListView.setAdapter(dAdapter);
		mListView.setOnItemClickListener(this);
		// Clears rows left in the static list by an earlier instance.
		listData.clear();
		dAdapter.notifyDataSetChanged();
	}

	@Override
	public void getData(String searchV,String fwtype) {
		 // The runnable reads searchV, fwtype and pageNum from the fragment's fields when it runs,
		 // not from these arguments.
		 ultraApplication.runOnOtherThread(new GDListManager(ultraApplication));	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OpenWfActivity.toActivity(this,1,listData.get(position),searchV);
	}
	/**
	 * Runs off the main thread and posts message 1 with the model (possibly null) or message 2 on
	 * any exception; queryCondition is passed as null.
	 */
	public class GDListManager implements Runnable{
		private UltraApplication ultraApplication;
		private String category="ALL",queryCondition;
		public GDListManager(UltraApplication ultraApplication){
			this.ultraApplication = ultraApplication;
		}

		@Override
		public void run() {
			try {
				GDListService gdListService = new GDListServiceImp();
				ListModel listmodel = gdListService.getWaitList(ultraApplication,isWait,pageNum,pageSize,category,queryCondition,searchV,fwtype);
				mHandler.sendMessage(mHandler.obtainMessage(1, listmodel));
				isSuccess = true;
			} catch (Exception e) {
				isSuccess = true;
				mHandler.sendMessage(mHandler.obtainMessage(2));
				e.printStackTrace();
			}
		}
	}

	
}
