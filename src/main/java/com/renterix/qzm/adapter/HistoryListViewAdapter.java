/*
 * Binds each map in a list of string maps to a swipeable row of the history item layout. getView
 * wraps each newly inflated row in a SwipeItemView, keeps one row recorded as last slid open so
 * that opening another row shrinks it, and fills the text fields. The bgdate value decides whether
 * a row can slide and whether its icon shows, and the emergency label is always hidden. A tap on
 * the revealed holder reports the position and row view to the AcceptanceListener.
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

public class HistoryListViewAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so every lookup reads this list at call time.
	 */
	private List<Map<String, String>> mMessageItems = null;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The single row last reported as slid open, shared by the slide listeners of all rows.
	 */
	private SwipeItemView mLastSlideViewWithStatusOn;
	private ListBaseFragment.AcceptanceListener acceptanceListener;

	public HistoryListViewAdapter(Context context,
			List<Map<String, String>> list,
			ListBaseFragment.AcceptanceListener acceptanceListener) {
		mInflater = LayoutInflater.from(context);
		mMessageItems = list;
		this.context = context;
		this.acceptanceListener = acceptanceListener;
	}

	/**
	 * Leaves acceptanceListener null, so taps on the holder are ignored.
	 */
	public HistoryListViewAdapter(Context context,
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast relies on the list only handing back wrappers that this adapter created.
		SwipeItemView slideView = (SwipeItemView) convertView;
		ViewHolder holder = null;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.history_listview_items,
					null);
			slideView = new SwipeItemView(context);
			slideView.setBackgroundColor(context.getResources().getColor(
					R.color.scrollbg));
			slideView.setContentView(itemView);
			// Built from the wrapper that holds the inflated content, so one round of findViewById
			// per wrapper serves every later reuse.
			holder = new ViewHolder(slideView);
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
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		Map<String, String> map = mMessageItems.get(position);

		// Each bind closes whatever row the list's static focused field holds open.
		if (CustomSwipeListView.mFocusedItemView != null)
			CustomSwipeListView.mFocusedItemView.shrink();
		// A bgdate of 1 or more locks the row and hides the icon. A missing, empty or lower value
		// unlocks it and shows the icon. A non-numeric bgdate makes parseLong throw. Both branches
		// set both states, so recycled rows stay consistent.
		if (!StringUtils.isEmpty(map.get("bgdate"))
				&& Long.parseLong(map.get("bgdate")) >= 1) {
			holder.is_shouli.setVisibility(View.INVISIBLE);
			slideView.setEnabled(false);
		} else {
			holder.is_shouli.setVisibility(View.VISIBLE);
			slideView.setEnabled(true);
		}
		// Texts are set on every bind, so a missing key shows empty text rather than the previous
		// item's value.
		holder.wftype.setText(map.get("basename"));
		holder.title.setText(map.get("BaseSummary"));
		holder.baseid.setText(map.get("BaseID"));
		holder.wfstate.setText(map.get("BaseStatus"));

		// The deadline text is always shown, with no timeout check, and the emergency label is
		// collapsed with GONE so that it takes no space.
		holder.time.setText(map.get("BaseDealOuttimeStr"));

		// 紧急状态
		holder.isemergency.setVisibility(View.GONE);

		final View swipeItemView = slideView;
		// A fresh listener on each bind keeps the captured position in step with the item the
		// recycled row now shows.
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
	 * Caches one row's child views so that reusing the row skips the lookups.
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
