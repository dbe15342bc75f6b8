/*
 * Shows the app name with the installed versionName, checks the server for a newer version and
 * shares the app through a send intent. Both background jobs run on ultraApplication's executor.
 * Each reports back through a Handler made on the main thread, so toupdate and the share intent
 * are touched only inside handleMessage. The share button makes a new ShareManager on every click,
 * and shareHandler later reads the paramMap of whatever instance the field holds when the answer
 * arrives.
 */
package com.renterix.qzm.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renterix.hz.R;
import com.renterix.qzm.common.BaseActivity;
import com.renterix.qzm.manager.ShareManager;
import com.renterix.qzm.manager.VersionManager;
import com.renterix.qzm.utils.StringUtils;

import java.util.Map;

/**
 * The app's name and version, the server's version check, and sharing the app.
 */
public class AboutActivity extends BaseActivity {
	private TextView toupdate;
	private ShareManager shareManager;

	/**
	 * Runs on the main thread. what 1 means VersionManager found an update, so the config's
	 * versionMsg is appended to the update prompt; any other what shows the up-to-date text.
	 */
	private Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			toupdate.setText(msg.what == 1
					? getString(R.string.toupdatemsg) + ultraApplication.getConfig().getVersionMsg()
					: getString(R.string.isVersionSuccess));
		}
	};

	/** what 1 carries the server's share answer; it goes to the package ShareManager picked. */
	private Handler shareHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Every answer other than 1 is handled as a failed request and only shows the network
			// error toast.
			if (msg.what != 1) {
				Toast.makeText(AboutActivity.this, R.string.httperrormsg, Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> answer = (Map<String, String>) msg.obj;
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, answer.get("content"));
			// The field is reassigned on every click, so this is the ShareManager of the latest
			// click, not necessarily the one that sent this answer.
			String sharepackage = shareManager.paramMap.get("sharepackage");
			// A null or empty package falls back to the system chooser instead of sending to one
			// app.
			if (StringUtils.isNotEmpty(sharepackage)) {
				startActivity(send.setPackage(sharepackage));
			} else {
				startActivity(Intent.createChooser(send, getString(R.string.tosharemsg)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
		setTitle(getString(R.string.about));
		// On NameNotFoundException the version line keeps whatever text the layout gave it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		toupdate = (TextView) findViewById(R.id.toupdate);
		// The version check is network work, so it runs on the pool; its result reaches the UI
		// only through versionHandler.
		ultraApplication.runOnOtherThread(new Runnable() {
			public void run() {
				boolean update = new VersionManager().isUpdate(ultraApplication);
				versionHandler.sendEmptyMessage(update ? 1 : 0);
			}
		});
		findViewById(R.id.app_open_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareManager = new ShareManager(shareHandler, ultraApplication);
				ultraApplication.runOnOtherThread(shareManager);
			}
		});
	}
}
