/*
 * Shows the fields of one work-order row handed over by a list fragment. toActivity copies the row
 * into a HashMap so it can travel as a Serializable extra, and starts this screen for a result so
 * the fragment's onActivityResult is called. onCreate reads the row back and fills the text views
 * from its BaseSummary, BaseSN, basename, BaseStatus and BaseDealOuttimeStr keys.
 */
package com.renterix.qzm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renterix.hz.R;
import com.renterix.qzm.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one work order from its list row.
 */
public class OpenWfActivity extends BaseActivity {

	public static void toActivity(Fragment fragment, int requestCode, Map<String, String> row,
			String searchV) {
		Intent intent = new Intent(fragment.getActivity(), OpenWfActivity.class);
		// The copy also keeps later changes to the caller's row from reaching this screen.
		intent.putExtra("row", new HashMap<String, String>(row));
		intent.putExtra("searchV", searchV);
		fragment.startActivityForResult(intent, requestCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_wf);
		initView();
		setTitle(getString(R.string.wx_name));
		// A key missing from the row gives null, which a TextView shows as empty text.
		Map<String, String> row = (Map<String, String>) getIntent().getSerializableExtra("row");
		((TextView) findViewById(R.id.title)).setText(row.get("BaseSummary"));
		((TextView) findViewById(R.id.baseid)).setText(row.get("BaseSN"));
		((TextView) findViewById(R.id.wftype)).setText(row.get("basename"));
		((TextView) findViewById(R.id.wfstate)).setText(row.get("BaseStatus"));
		((TextView) findViewById(R.id.time)).setText(row.get("BaseDealOuttimeStr"));
	}
}
