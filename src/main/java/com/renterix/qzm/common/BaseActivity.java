/*
 * Base activity that registers each instance with the UltraApplication singleton in onCreate and
 * removes it in onDestroy, reports app start to the push agent, and manages a shared title bar and
 * loading overlay. One of the initView overloads must run after the layout is set so that
 * setTitle, showProgressBar and hideProgressBar can find their views; before that they fall back
 * or do nothing. onUserLeaveHint broadcasts the intent that HomeKeyEventReceiver answers with a
 * notification, and onResume cancels that notification by the same id, so the two classes form a
 * round trip.
 */
package com.renterix.qzm.common;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renterix.hz.R;
import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity {
	private TextView tv_title;
	private ProgressBar progressBar1;
	private RelativeLayout show_view;
	private TextView loadid;
	private ImageButton titleBar_back;
	public UltraApplication ultraApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ultraApplication = UltraApplication.getInstance();
		// Paired with finishActivity in onDestroy; the application's list of activities depends on
		// both calls.
		ultraApplication.addActivity(this);
		PushAgent.getInstance(this).onAppStart();
	}
	
	
	/**
	 * Looks views up in the activity's own content view, so any of them may be null when the
	 * layout lacks it; the back button is wired only when present.
	 */
	public void initView (){
		tv_title = (TextView) findViewById(R.id.tv_title);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		show_view = (RelativeLayout) findViewById(R.id.show_view);
		loadid=(TextView) findViewById(R.id.loadid);
		
		titleBar_back = (ImageButton) findViewById(R.id.titleBar_back);
		if (null != titleBar_back) {
			titleBar_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBack();
				}
			});
		}
		
	}
	
	/**
	 * Simulates a hardware Back press instead of calling finish, so the activity's normal key and
	 * back handling still runs; sendKeyDownUpSync cannot be called on the main thread, hence the
	 * new thread, and any failure is only logged.
	 */
	public void onBack() {
		
		new Thread(){  
			  
		    @Override  
		    public void run() {  
		        try {  
		            Instrumentation inst = new Instrumentation();  
		            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);  
		        } catch (Exception e) {  
		            Log.e("Exception when onBack", e.toString());  
		        }  
		    }  
		}.start();  
	}

	public void setTitle(String title) {
		if (null != tv_title) {
			// Titles longer than 8 characters are cut to the first 8 plus "...", e.g. "Work order
			// detail" becomes "Work ord...".
			if (title.length() >8) {
				title = title.substring(0, 8)+"...";
			}
			tv_title.setText(title);
		}else{
			// No title view here (before initView, or a layout without one): the activity's own
			// title takes the app name.
			super.setTitle(getString(R.string.wx_name));
		}
	}
	
	public void hideSearch() {
	}
	
	public void showSearch() {
	}
	
	/**
	 * Fragment variant that searches the given view, falling back to the activity for the title
	 * because the title bar may sit in the activity layout; it does not wire the back button.
	 */
	public void initView (View view){
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (tv_title==null){
			tv_title = (TextView) findViewById(R.id.tv_title);
		}
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		show_view = (RelativeLayout) view.findViewById(R.id.show_view);
		loadid=(TextView) view.findViewById(R.id.loadid);
	}
	

	/**
	 * Guarded only by progressBar1, so loadid and show_view are expected to be found together with
	 * it.
	 */
	public void hideProgressBar() {
		if (null != progressBar1) {
			progressBar1.setVisibility(View.GONE);
			loadid.setVisibility(View.GONE);
			show_view.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		}
	}

	public void showProgressBar() {
		if (null != progressBar1) {
			show_view.setBackgroundColor(this.getResources().getColor(R.color.login_btn_text_color));
			progressBar1.setVisibility(View.VISIBLE);
			loadid.setVisibility(View.VISIBLE);
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ultraApplication.finishActivity(this);
	}

	public void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancels the notification that HomeKeyEventReceiver posts under appNotifyId, so coming
		// back to any screen removes it.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(HomeKeyEventReceiver.appNotifyId);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// The "homekey" reason is what HomeKeyEventReceiver checks before posting its
		// notification.
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
	}
	
	
}
