/*
 * Posts a notification when it receives CLOSE_SYSTEM_DIALOGS with reason "homekey", the broadcast
 * BaseActivity.onUserLeaveHint sends, and tapping it brings back the app's top activity. The
 * notification uses the static appNotifyId, which BaseActivity.onResume cancels, so a repeat
 * replaces the earlier one and returning to the app clears it.
 */
package com.renterix.qzm.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renterix.hz.R;

import java.util.List;

@SuppressLint("NewApi") 
public class HomeKeyEventReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeKeyEventReceiver";
    /**
     * Posting here and cancelling in BaseActivity must use this same id.
     */
    public static int appNotifyId = 0;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra("reason"); 
            Log.i(TAG, "reason: " + reason);
            
            // Any other reason, or no extra at all, is ignored; the constant-first equals copes
            // with a null extra.
            if ("homekey".equals(reason)) {
                // 短按Home键
                Log.i(TAG, "homekey");
                showAppNotification(context);
            }
        }
    }
    
    private void showAppNotification(Context context){
    	  try {  
    	   // This intent gets a component and flags only if the task loop below finds a task based
    	   // in this package.
    	   Intent i = new Intent();
    	   String app_name = context.getString(R.string.app_name);
    	   UltraApplication ultraApplication = UltraApplication.getInstance();
    	   		
    	   Notification.Builder ow_buider = new Notification.Builder(ultraApplication);  
    	   ow_buider.setContentTitle(app_name);//设置标题
    	   ow_buider.setSmallIcon(R.drawable.app_logo);//设置图标
    	   ow_buider.setContentText("我是你的" + app_name + ",有事点我~");//设置内容
    	   ow_buider.setTicker("我是你的" + app_name + ",有事点我~");//收到信息后状态栏闪动的信息
    	   ow_buider.setWhen(System.currentTimeMillis());//设置时间
    	   long[] vibrate={0,0,0,0};
    	   ow_buider.setVibrate(vibrate);//设置震动
    	   // A null sound, with defaults limited to lights, keeps the notification silent.
    	   ow_buider.setSound(null);//设置提示音
    	   ow_buider.setDefaults(Notification.DEFAULT_LIGHTS);//设置根据系统默认
    	   ActivityManager am = (ActivityManager) ultraApplication.getSystemService(Context.ACTIVITY_SERVICE);  
    	   // Scans up to 100 running tasks; if several match the package, the last one checked
    	   // decides the target, and SINGLE_TOP reuses that activity if it is already on top.
    	   List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);  
    	    for (ActivityManager.RunningTaskInfo info : taskList) {  
    	        Log.d(TAG, info.baseActivity.getPackageName());  
    	        if ("com.renterix.qzm".equals(info.baseActivity.getPackageName())) {  
    	            Log.d(TAG, info.topActivity.toString());  
    	            i.setComponent(info.topActivity);  
    	            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//将app唤醒到桌面最前端
    	        }
    	    } 
    	    // Ongoing stops the user from swiping it away, and auto-cancel removes it when it is
    	    // tapped.
    	    ow_buider.setOngoing(true);
    	    ow_buider.setAutoCancel(true);
    	    // With request code 0 and FLAG_UPDATE_CURRENT, a later call updates the same
    	    // PendingIntent instead of creating another.
    	    PendingIntent contentInent = PendingIntent.getActivity(ultraApplication,  
  	        0, i, PendingIntent.FLAG_UPDATE_CURRENT);  
    	    ow_buider.setContentIntent(contentInent);//设置点击后的消息(这里为跳转到意图)
    	   NotificationManager mNotificationManager = (NotificationManager) ultraApplication.getSystemService(Context.NOTIFICATION_SERVICE);  
    	   mNotificationManager.notify(appNotifyId, ow_buider.getNotification());  

    	  } catch (Exception e) {  
    	   // A failure anywhere above only prints the trace and posts nothing, since notify is the
    	   // last step.
    	   e.printStackTrace();  
    	  } 
    }
}
