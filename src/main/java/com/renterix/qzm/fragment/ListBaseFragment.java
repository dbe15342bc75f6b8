/*
 * Base class for paged list fragments. initView finds the list, footer and pull-to-refresh views,
 * wires the scroll, refresh and footer listeners, and registers the fragment with
 * UltraApplication. Subclasses override getData to start a load and must call getDataSuccess or
 * getDataError when it ends. Paging is driven by pageNum, pageSize and isMore, plus the static
 * isSuccess flag shared by all lists. initView has to run before the refresh, scroll and result
 * methods, because they use the views it finds.
 */
package com.renterix.qzm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renterix.hz.R;
import com.renterix.qzm.common.BaseActivity;
import com.renterix.qzm.common.UltraApplication;
import com.renterix.qzm.utils.Contants;
import com.renterix.qzm.widget.refreshview.CustomSwipeRefreshLayout;

/**
 * 列表基类
 */
public class ListBaseFragment extends BaseFragment implements UltraApplication.OnSearchListener{
	public TextView footer_button;
	public BaseActivity activity;
	public ListView mListView;
	public ProgressBar footer_progressBar;
	public View mFooterView;
	/**
	 * pageNum is 1-based and is the page the next request asks for; pageSize is the number of rows
	 * per request.
	 */
	public int pageNum = 1, pageSize = 10;
	public CustomSwipeRefreshLayout customFreshLayout;
	/**
	 * isRefresh marks an active pull-to-refresh, so onRecovery knows to stop its animation; isMore
	 * turns false once a short page shows there is nothing left.
	 */
	public boolean isRefresh = false, isMore = true;
	public ImageView empty_img;
	public RelativeLayout list_empty;
	/**
	 * The current search text and type filter, passed on to every getData call.
	 */
	public String searchV,fwtype;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initView(View rootView) {
		// Registers this fragment so that UltraApplication.getFragment can find it and the
		// application can send it search callbacks.
		UltraApplication.setFragment(this);
		activity = (BaseActivity) getActivity();
		activity.initView(rootView);
		ultraApplication.addOnRefreshListenerList(this);
		mListView = (ListView) rootView.findViewById(R.id.list);
		mFooterView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.listview_footer, null);
		footer_progressBar = (ProgressBar) mFooterView
				.findViewById(R.id.footer_progressBar);
		footer_button = (TextView) mFooterView.findViewById(R.id.footer_button);
		mListView.addFooterView(mFooterView);
		// Loads the next page, as scrolling to the end does.
		mFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getMore();
				footer_progressBar.setVisibility(ProgressBar.VISIBLE);
				footer_button.setText(getString(R.string.getmore_str));
			}
		});
		list_empty=(RelativeLayout) rootView.findViewById(R.id.list_empty);
		empty_img = (ImageView) rootView.findViewById(R.id.empty_img);
		customFreshLayout = (CustomSwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_refresh);
		customFreshLayout.setRefreshMode(2);
		customFreshLayout.enableTopProgressBar(true);
		customFreshLayout.enableTopRefreshingHead(true);
		customFreshLayout.setmReturnToOriginalTimeout(200);
		customFreshLayout.setmRefreshCompleteTimeout(1000);
		customFreshLayout.setOnRefreshListener(onRefresh);
		mListView.setOnScrollListener(onScroll);
	}

	/**
	 * Pulling down reloads page 1 with the search text cleared, both here and in
	 * Contants.SearchMap for this layoutId; fwtype is left as it is.
	 */
	public CustomSwipeRefreshLayout.OnRefreshListener onRefresh = new CustomSwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			isRefresh=true;
			pageNum = 1;
			searchV=null;
			Contants.SearchMap.put(layoutId, "");
			getData(searchV,fwtype);
		}
	};
	/**列表滑动事件监听器*/
	public AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads the next page when scrolling stops within three positions of the end.
				// getCount includes the footer, so with 10 rows plus the footer (count 11) the
				// load starts once position 8 is visible.
				if (view.getLastVisiblePosition() >= view.getCount() - 3
						&& isSuccess && isMore) {
					getMore();
				}
				break;
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
			// Pull-to-refresh is enabled only when the first row is flush with the top. That way
			// pulling down in a scrolled list scrolls it instead of refreshing it, and an empty
			// list with no children keeps refresh disabled.
			boolean enable = false;  
			if(mListView != null && mListView.getChildCount() > 0){  
		        boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;  
		        boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;  
		        enable = firstItemVisible && topOfFirstItemVisible;  
		    }
			customFreshLayout.setEnabled(enable);  
		}
	};
	/**上拉加载更多数据*/
	public void getMore() {
		 // Clearing the flag stops the scroll listener from starting another request until the
		 // loader sets it again.
		 isSuccess = false;
		 pageNum++;
		 getData(searchV,fwtype);
	}
	/**获取列表数据*/
	public void getData(String searchV,String fwtype) {
	}
	/**获取列表数据成功*/
	public void getDataSuccess(int dataSize) {
		// Only the first page decides whether the empty placeholder shows and whether the footer
		// takes up space.
		if (pageNum == 1) {
			if (dataSize == 0) {
				if(list_empty!=null)list_empty.setVisibility(RelativeLayout.VISIBLE);
				if(empty_img!=null)empty_img.setVisibility(ImageView.VISIBLE);
			} else {
				if(list_empty!=null)list_empty.setVisibility(RelativeLayout.GONE);
				if(empty_img!=null)empty_img.setVisibility(ImageView.GONE);
			}
			// With pageSize 10, a first page of 10 rows keeps the footer visible; a page of 7
			// hides it and pulls it out of view with a negative top padding.
			if (dataSize == pageSize) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setPadding(0, 0, 0, 0);
				isMore = true;
			} else {
				mFooterView.setVisibility(View.GONE);
				mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
				isMore = false;
				pageNum++;
				
			}
		}
		onRecovery();
		// Any page shorter than pageSize marks the end of the data.
		if (dataSize < pageSize) {
			footer_progressBar.setVisibility(View.GONE);
			isMore = false;
			pageNum++;
			// getString needs the fragment to be attached to an activity, so the footer text is
			// updated only while isAdded is true.
			if (isAdded()) {
				footer_button.setText(getString(R.string.nomore_str));
			}
		} else {
			isMore = true;
			footer_progressBar.setVisibility(View.VISIBLE);
			if (isAdded()) {
				footer_button.setText(getString(R.string.getmore_str));
			}
		}
	}
	/**获取列表数据失败*/
	public void getDataError() {
		if (isAdded()) {
			Toast.makeText(activity, getString(R.string.httperrormsg),
					Toast.LENGTH_SHORT).show();
		}
		onRecovery();
	}
	/**完成刷新的环境恢复*/
	public void onRecovery() {
		// Runs after both success and error, so the progress bar and any refresh animation stop in
		// either case.
		activity.hideProgressBar();
		if (isRefresh) {
			customFreshLayout.onRefreshingComplete();//关闭动画
			isRefresh = false;
		}
	}
	/**搜索监听*/
	public void onSearch(int layoutId, String searchV,String fwtype) {
		// Search events can reach every registered list; only the fragment whose layoutId matches
		// reloads, from page 1, with the new filters.
		if (this.layoutId==layoutId) {
		    this.searchV=searchV;
		    this.fwtype = fwtype;
		    activity.showProgressBar();
		    pageNum = 1;
		    getData(searchV,fwtype);
		}
	}
	/**
	 * Static, so all list fragments share this one flag. getMore clears it and the loaders set it
	 * again when their request has finished.
	 */
	public static boolean isSuccess=true;
	/**
	 * 受理点击监听
	 */
	public interface AcceptanceListener {

		/**
		 * 受理
		 */
		public void onAcceptance(int position, View view);

	}

}
