/*
 * Pending-acceptance tab: the list works as in AllIndexFragment, with wait flag 2 and an adapter
 * that exposes an accept action. onAcceptance sends a row's BaseID, BaseSchema and TaskID to
 * AcceptManager on a background thread, and acceptHandler, on success, removes that row here and
 * in DaibanFragment if it is registered, asks for more rows when the list runs low, and shows a
 * toast. isRefresh restarts from page 1 with new search text.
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
import android.widget.Toast;

import com.renterix.hz.R;
import com.renterix.qzm.activity.OpenWfActivity;
import com.renterix.qzm.adapter.HistoryListViewAdapter;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.common.UltraApplication.OnSearchListener;
import com.renterix.qzm.fragment.ListBaseFragment.AcceptanceListener;
import com.renterix.qzm.manager.AcceptManager;
import com.renterix.qzm.manager.GDListServiceImp;
import com.renterix.qzm.model.ListModel;
import com.renterix.qzm.servier.GDListService;
import com.renterix.qzm.utils.Tools;
import com.renterix.qzm.widget.CustomSwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DShouliFragment extends ListBaseFragment implements OnItemClickListener,OnSearchListener,AcceptanceListener {
	//待受理
 
	public static int layoutId = R.id.dShouliFragmentId;
	/**
	 * A separate static list from AllIndexFragment's, kept across instances.
	 */
	public static List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
	private View rootView;
	private HistoryListViewAdapter dAdapter;
	private int isWait = 2;//待受理标识
	private Handler mHandler = new Handler(){
    	@SuppressLint("ShowToast") 
		public void handleMessage(Message msg){
    		switch (msg.what) {
			case 1:
				ListModel listModel = (ListModel)msg.obj;
				int listSize = 0;
				// Page 1 replaces the list; later pages append to it.
				if(pageNum==1){
					listData.clear();
				}
				if(null!=listModel){
					Tools.listAddAll(listData,listModel.getListInfo());
				}
				dAdapter.notifyDataSetChanged();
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
    /**
     * Receives AcceptManager's result: what 1 carries a map with the accepted "baseid", what 2
     * means failure.
     */
    private Handler acceptHandler = new Handler(){

		@SuppressWarnings("unchecked")
		public void handleMessage(Message  msg){
    		switch (msg.what) {
			case 1:
				 Map<String,Object> out = (Map<String,Object>)msg.obj;
				 if (null != out) {
					// A non-null result must contain "baseid"; calling toString on a missing key
					// throws.
					String baseid = out.get("baseid").toString();
					onAcceptanceById(baseid);
					// DaibanFragment is found through its static layoutId; if none is registered,
					// only this list changes.
					BaseFragment baseFragment = UltraApplication.getFragment(DaibanFragment.layoutId);
					if(null!=baseFragment){
						DaibanFragment fragment = (DaibanFragment)baseFragment;
						fragment.onAcceptanceById(baseid);
					}
				 }
				 // Integer division: with pageSize 10 the threshold is 5, so getMore runs once
				 // fewer than 5 rows remain.
				 if(listData.size()<pageSize/2){
					 getMore();
				 }
				 Toast.makeText(ultraApplication, "受理成功~",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ultraApplication, "受理失败!",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
    	}
	};

	public DShouliFragment() {
		super();
		// Three-argument overload: tab label, layout id and order 2, with no icon.
		setTabFaceModel();
	}
    
	public void setTabFaceModel(){
		super.setTabFaceModel(R.string.tab_daishouli, layoutId,2);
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
		if (null ==rootView) {
			rootView = inflater.inflate(R.layout.layout_daiban, null);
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
		// Passing this as the AcceptanceListener lets the adapter call onAcceptance for a row.
		dAdapter = new HistoryListViewAdapter(getActivity().getApplicationContext(),listData,this);
		mListView.setAdapter(dAdapter);
		mListView.setOnItemClickListener(this);
		listData.clear();
		dAdapter.notifyDataSetChanged();
	}

	public void getData(String searchV,String fwtype) {
		ultraApplication.runOnOtherThread(new GDListManager(ultraApplication));		
	}

	public class GDListManager implements Runnable{
		private UltraApplication ultraApplication;
		private String category = "ALL",queryCondition;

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	   // A row left swiped open in CustomSwipeListView's static focused view is scrolled shut
	   // before the detail screen opens.
	   boolean isOpen = CustomSwipeListView.mFocusedItemView.isOpen;
	   if (isOpen) {
		   CustomSwipeListView.mFocusedItemView.isOpen = false;
		   CustomSwipeListView.mFocusedItemView.smoothScrollTo(0, 0);
		   }
		OpenWfActivity.toActivity(this,1,listData.get(position),searchV);
	}

	@Override
	public void onAcceptance(int position, View view) {
		// position indexes listData directly, and the row map must hold "BaseID", "BaseSchema" and
		// "TaskID".
		Map<String,String> info = listData.get(position);
	    ultraApplication.runOnOtherThread( new AcceptManager(info.get("BaseID"), info.get("BaseSchema"),
				info.get("TaskID"), acceptHandler, ultraApplication));
	}
	/**
	 * Removes the first row whose BaseID matches; the break right after removal keeps the for-each
	 * from touching the changed list. Called for this list and for DaibanFragment's after an
	 * acceptance.
	 */
	public void onAcceptanceById(String baseid){
    	for(Map<String,String> map:listData){
    		if(baseid.equals(map.get("BaseID"))){
    			listData.remove(map);
    			dAdapter.notifyDataSetChanged();
    			break;
    		}
    	}

	}
	
	/**
	 * 添加数据
	 */
	public void addData(Map<String,String> infoMap){
		// contains uses Map.equals, so a map with the same entries as an existing row is not added
		// again.
		if(!listData.contains(infoMap)){
			listData.add(infoMap);
			dAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Resetting to page 1 makes the handler clear listData before adding the new results; fwtype
	 * stays as it was.
	 */
	public void isRefresh(String searchV){
		this.searchV = searchV;
		pageNum = 1;
		getData(searchV, fwtype);
		
	}



}
