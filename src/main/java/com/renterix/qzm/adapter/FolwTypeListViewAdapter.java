/*
 * Lists FlowTypeMode items in a two-column row layout, showing header rows and detail rows
 * differently according to each item's wftype.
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
import com.renterix.qzm.model.FlowTypeMode;

import java.util.List;

public class FolwTypeListViewAdapter extends BaseAdapter {

	private List<FlowTypeMode> mMessageItems = null;
	private LayoutInflater mInflater;

	public FolwTypeListViewAdapter(Context context, List<FlowTypeMode> list) {

		mInflater = LayoutInflater.from(context);
		mMessageItems = list;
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
		// rows are never recycled; a fresh view is inflated every time, so the header background
		// and blank wfvalue cannot carry over to other rows.
		convertView = mInflater.inflate(R.layout.folwtype_listview_items,
				null);
		ViewHolder vh = new ViewHolder();
		vh.wftype = (TextView) convertView.findViewById(R.id.wftype);
		vh.wfvalue = (TextView) convertView.findViewById(R.id.wfvalue);

		convertView.setTag(vh);
		FlowTypeMode item = mMessageItems.get(position);
		// Header rows are marked by wftype equal to a fixed label: only wfvalue is shown, in the
		// first column on the title colour, and the second column stays blank.
		if ("工单类型".equals(item.getWftype())) {
			vh.wftype.setBackgroundResource(R.color.title_color);
			vh.wftype.setText(item.getWfvalue());
		} else {
			// Detail rows swap the fields: wfvalue, indented by five spaces, goes in the first
			// column and wftype in the second.
			vh.wftype.setText("     " + item.getWfvalue());
			vh.wfvalue.setText(item.getWftype());
		}

		return convertView;
	}

	/**
	 * Stored as the row tag, but because each call inflates a new row it is never read back.
	 */
	static class ViewHolder {
		public TextView wftype;
		public TextView wfvalue;
	}
}
