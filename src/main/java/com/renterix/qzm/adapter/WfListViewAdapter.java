/*
 * Binds each map in a list of string maps to a plain, non-swipeable row of the history item
 * layout, reusing rows through a ViewHolder stored as the tag. It reads its own set of keys,
 * colours the emergency label by that label's value and shows the timeout text exactly as given,
 * with no click handling.
 */
package com.renterix.qzm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.widget.CustomSwipeListView;
import com.renterix.qzm.widget.SwipeItemView;

import java.util.List;
import java.util.Map;

public class WfListViewAdapter extends BaseAdapter {
	private List<Map<String, String>> mMessageItems = null;
	private LayoutInflater mInflater;
	private Context context;
	private SwipeItemView mLastSlideViewWithStatusOn;

	public WfListViewAdapter(Context context, List<Map<String, String>> list) {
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row, so it is inflated and its views cached; otherwise
		// the holder comes from the tag set when that row was first made.
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_listview_items,
					null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = mMessageItems.get(position);

		// Even though these rows do not swipe, binding still closes any swipe row that the list's
		// static focused field holds open.
		if (CustomSwipeListView.mFocusedItemView != null)
			CustomSwipeListView.mFocusedItemView.shrink();

		vh.wftype.setText(map.get("basename"));
		vh.title.setText(map.get("BaseSummary"));
		// The id column reads BaseSN here, and each text view takes its own key; a missing key
		// sets null, which the TextView shows as empty.
		vh.baseid.setText(map.get("BaseSN"));
		vh.time.setText(map.get("Time"));
		vh.wfstate.setText(map.get("processstatus"));
		vh.isemergency.setText(map.get("Isemergency"));
		// Deeppink also covers a missing or unknown Isemergency value; the second label selects
		// firebrick and the third darkseagreen.
		int color = R.color.deeppink;
		if ("紧急".equals(map.get("Isemergency")))
			color = R.color.deeppink;
		else if ("较高".equals(map.get("Isemergency")))
			color = R.color.firebrick;
		else if ("一般".equals(map.get("Isemergency")))
			color = R.color.darkseagreen;
		vh.isemergency.setTextColor(context.getResources().getColor(color));
		// The timeout text is shown straight from the map, with no parsing and no change to its
		// visibility.
		vh.istimeout.setText(map.get("Istimeout"));

		return convertView;
	}

	/**
	 * Holds only text views and has no holder or icon lookups, because these rows have no swipe or
	 * tap area.
	 */
	private static class ViewHolder {
		public TextView wftype;
		public TextView title;
		public TextView baseid;
		public TextView time;
		public TextView wfstate;
		public TextView istimeout;
		public TextView isemergency;

		ViewHolder(View view) {
			wftype = (TextView) view.findViewById(R.id.wftype);
			title = (TextView) view.findViewById(R.id.title);
			baseid = (TextView) view.findViewById(R.id.baseid);
			wfstate = (TextView) view.findViewById(R.id.wfstate);
			istimeout = (TextView) view.findViewById(R.id.istimeout);
			isemergency = (TextView) view.findViewById(R.id.isemergency);
			time = (TextView) view.findViewById(R.id.time);
		}
	}

}
