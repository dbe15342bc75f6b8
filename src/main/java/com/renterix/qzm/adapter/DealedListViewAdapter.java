/*
 * Binds each map in a list of string maps to a row of the history item layout, wrapped in a
 * SwipeItemView so the row can slide sideways to reveal a holder area. getView builds a wrapper or
 * reuses one, and keeps one row recorded as last slid open so that opening another row can shrink
 * it. It then fills the text fields, colours the status label and shows the deadline fields only
 * when a deal timeout is set. A tap on the revealed holder passes the row's position and view to
 * the AcceptanceListener.
 */
package com.renterix.qzm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.fragment.ListBaseFragment;
import com.renterix.qzm.utils.StringUtils;
import com.renterix.qzm.widget.CustomSwipeListView;
import com.renterix.qzm.widget.SwipeItemView;

import java.util.List;
import java.util.Map;

public class DealedListViewAdapter extends BaseAdapter {
	/**
	 * The caller's own list, not a copy; getCount, getItem and getView all read it at call time.
	 */
	private List<Map<String, String>> mMessageItems = null;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Shared by every row's slide listener: the one row last reported as slid open, so opening a
	 * different row shrinks it first.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;
	/**
	 * Stays null when the two-argument constructor is used, and taps on the holder then do
	 * nothing.
	 */
	private ListBaseFragment.AcceptanceListener acceptanceListener;

	public DealedListViewAdapter(Context context,
			List<Map<String, String>> list,
			ListBaseFragment.AcceptanceListener acceptanceListener) {
		mInflater = LayoutInflater.from(context);
		mMessageItems = list;
		this.context = context;
		this.acceptanceListener = acceptanceListener;
	}

	public DealedListViewAdapter(Context context,
			List<Map<String, String>> list) {
		mInflater = LayoutInflater.from(context);
		mMessageItems = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuse relies on every convertView having been created by this adapter, since any other
		// view type would fail this cast.
		SwipeItemView slideView = (SwipeItemView) convertView;
		ViewHolder holder = null;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.history_listview_items,
					null);
			// The inflated row is wrapped rather than returned directly, so the swipe behaviour
			// surrounds the content and the holder's lookups run through the wrapper.
			slideView = new SwipeItemView(context);
			slideView.setBackgroundColor(context.getResources().getColor(
					R.color.scrollbg));
			slideView.setContentView(itemView);
			holder = new ViewHolder(slideView);
			// Registered once per wrapper and kept across reuse; it uses only the shared field and
			// the view it is given, never row data, so a recycled wrapper needs no new listener.
			slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					if (mLastSlideViewWithStatusOn != null
							&& mLastSlideViewWithStatusOn != view) {
						// 收缩最后展开的删除选项
						mLastSlideViewWithStatusOn.shrink();
					}
					// status 2: the item has been slid open
					if (status == 2) {
						mLastSlideViewWithStatusOn = (SwipeItemView) view;
					}
				}
			});
			// Storing the holder as the tag lets the reuse branch skip the findViewById lookups.
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		Map<String, String> map = mMessageItems.get(position);

		// Each bind, including those during scrolling, closes whatever row the list's static
		// focused field holds open.
		if (CustomSwipeListView.mFocusedItemView != null)
			CustomSwipeListView.mFocusedItemView.shrink();

		// Applied on every bind regardless of the row's data: the icon is always hidden and the
		// wrapper disabled.
		holder.is_shouli.setVisibility(View.INVISIBLE);
		slideView.setEnabled(false);

		holder.wftype.setText(map.get("basename"));
		holder.title.setText(map.get("BaseSummary"));
		holder.baseid.setText(map.get("BaseID"));
		holder.wfstate.setText(map.get("BaseStatus"));
		holder.isemergency.setText(map.get("status"));
		// Deeppink is the default, so a missing or unrecognised status gets the same colour as the
		// first label; a status equal to the second label gives firebrick, the third darkseagreen.
		int color = R.color.deeppink;
		if ("紧急".equals(map.get("status")))
			color = R.color.deeppink;
		else if ("较高".equals(map.get("status")))
			color = R.color.firebrick;
		else if ("一般".equals(map.get("status")))
			color = R.color.darkseagreen;
		holder.isemergency.setTextColor(context.getResources().getColor(color));
		// 超时
		if (StringUtils.isNotEmpty(map.get("BaseDealOuttime"))
				&& Integer.valueOf(map.get("BaseDealOuttime")) != 0) {

			// Reached only when BaseDealOuttime is non-empty and parses to a non-zero integer; a
			// non-numeric value makes Integer.valueOf throw. SYS_ISOUT of exactly "0" picks the
			// istimelast text, and any other value, null included, picks istimeout. For example,
			// BaseDealOuttime "30" with SYS_ISOUT "1" shows the istimeout text beside
			// BaseDealOuttimeStr.
			if ("0".equals(map.get("SYS_ISOUT")))
				holder.istimeout.setText(context
						.getString(R.string.istimelast));
			else
				holder.istimeout.setText(context
						.getString(R.string.istimeout));
			holder.time.setText(map.get("BaseDealOuttimeStr"));
			holder.istimeout.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
		} else {
			// Hiding both views is needed because a recycled row may still show them from an
			// earlier item that had a timeout.
			holder.istimeout.setVisibility(View.INVISIBLE);
			holder.time.setVisibility(View.INVISIBLE);
		}

		final View swipeItemView = slideView;
		// Replaced on every bind so the captured position always matches the item now shown in
		// this recycled row.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (acceptanceListener != null) {
					acceptanceListener.onAcceptance(position, swipeItemView);
				}
			}
		});

		return slideView;
	}

	/**
	 * Caches one row's child views, found through the wrapper, so reuse avoids searching the view
	 * tree again.
	 */
	private static class ViewHolder {
		public TextView wftype;
		public TextView title;
		public TextView baseid;
		public TextView time;
		public TextView wfstate;
		public TextView istimeout;
		public ImageView is_shouli;
		public TextView isemergency;
		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			wftype = (TextView) view.findViewById(R.id.wftype);
			title = (TextView) view.findViewById(R.id.title);
			baseid = (TextView) view.findViewById(R.id.baseid);
			wfstate = (TextView) view.findViewById(R.id.wfstate);
			istimeout = (TextView) view.findViewById(R.id.istimeout);
			isemergency = (TextView) view.findViewById(R.id.isemergency);
			time = (TextView) view.findViewById(R.id.time);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			is_shouli = (ImageView) view.findViewById(R.id.is_shouli);
		}
	}

}
