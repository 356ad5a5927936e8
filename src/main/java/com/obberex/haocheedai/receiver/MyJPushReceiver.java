/*
 * Handles JPush broadcasts and acts only on custom messages and opened notifications; every other
 * action is only logged. For a custom message it reads counters from the JSON extra into the
 * shared PreferenceStore singleton. If the app is not in front, it posts a system notification. If
 * it is, it sends an in-app broadcast whose action depends on whether HomeActivity is the top
 * screen. Opening a notification launches HomeActivity.
 */
package com.obberex.haocheedai.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obberex.haocheedai.R;
import com.obberex.haocheedai.activity.HomeActivity;
import com.obberex.haocheedai.common.LogUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.httpBean.JPushParser;
import com.obberex.haocheedai.httpBean.JsonUtil;

import java.util.List;

public class MyJPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	
	private static boolean isAppInForeground(Context context){
		
		boolean inForeground=false;
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most one task, the one in front, so the loop inspects only
		// that task.
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfos) {
			LogUtil.logError("run package top= "+runningTaskInfo.topActivity.getPackageName());
			LogUtil.logError("run package base= "+runningTaskInfo.baseActivity.getPackageName());

			// The app counts as foreground only when both the top and the base activity of that
			// task belong to this package; if either comes from another package, the result is
			// false.
			if(runningTaskInfo.topActivity.getPackageName().equals("com.obberex.haocheedai")&&runningTaskInfo.baseActivity.getPackageName().equals("com.obberex.haocheedai")){
				inForeground=true;
				break;
			}else{
				inForeground=false;
			}
			
		}
		LogUtil.logError("inForeground = "+inForeground );
		
		
		return inForeground;
		
		
	}
	
	private static boolean isHomeActivityOnTop(Context context){
		boolean isHome=false;
		
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfos) {
			LogUtil.logError("run package top= "+runningTaskInfo.topActivity.getClassName());
			

			// An exact class-name match is needed, so any other activity of this app on top gives
			// false.
			if(runningTaskInfo.topActivity.getClassName().equals("com.obberex.haocheedai.activity.HomeActivity")){
				isHome=true;
				break;
			}else{
				isHome=false;
			}
			
		}
		LogUtil.logError("isHome = "+isHome );
		
		
		return isHome;
		
		
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtil.logErrorWithTag(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			LogUtil.logErrorWithTag(TAG, "ACTION_REGISTRATION_ID");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 收到了自定义消息
			LogUtil.logErrorWithTag(TAG, "收到了自定义消息。title：" + bundle.getString(JPushInterface.EXTRA_TITLE));
			LogUtil.logErrorWithTag(TAG, "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
			LogUtil.logErrorWithTag(TAG, "收到了自定义消息。content type：" + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			LogUtil.logErrorWithTag(TAG, "收到了自定义消息。extra：" + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
			//解析jpush
			JPushParser jPushParser =null;
			try {
				 // Any failure in this block is caught and skips the steps after it: a null or
				 // malformed extra, a null parser, or a non-numeric promotion_cnt. So the customer
				 // count may already be stored while the promotion step never runs.
				 jPushParser = JsonUtil.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), JPushParser.class);
				 PreferenceStore.getInstance(context.getApplicationContext()).setCustomerCnt(jPushParser.getCustomer_cnt());
				 
				 // For example, promotion_cnt "3" clears the stored promotion response, "0" leaves
				 // it, and "abc" throws NumberFormatException, which is caught below.
				 int promotionCntInt = Integer.parseInt(jPushParser.getPromotion_cnt());
				 if (promotionCntInt>0) {
					 PreferenceStore.getInstance(context.getApplicationContext()).setPromotionResponse("");
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// The notification and the in-app broadcast are alternatives; the parse result above
			// does not affect which one is chosen.
			if (!isAppInForeground(context)) {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			    Notification n = new Notification();

				n.icon = R.drawable.icon_app;
			    n.tickerText = bundle.getString(JPushInterface.EXTRA_TITLE);//预览文字
			    n.defaults|=Notification.DEFAULT_VIBRATE;
			    n.defaults|=Notification.DEFAULT_SOUND;
			    n.flags=Notification.FLAG_AUTO_CANCEL;
			    n.when = System.currentTimeMillis();
			    
			    Intent notificationIntent = new Intent();
			    notificationIntent.setClass(context, HomeActivity.class);
			    // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with
			    // the same request and intent, so only the newest one stays valid.
			    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			    
			    //需要内容跳转时使用内容
			    n = new Notification.Builder(context).setSmallIcon(n.icon).setTicker(n.tickerText).setDefaults(n.defaults).setAutoCancel(true).setWhen(n.when)
			    		.setContentTitle(bundle.getString(JPushInterface.EXTRA_TITLE)).setContentText(bundle.getString(JPushInterface.EXTRA_MESSAGE)).setContentIntent(pendingIntent).build();
			    n.contentIntent = pendingIntent;
			    // The fixed id 0 makes each new notification replace the previous one instead of
			    // adding another.
			    nm.notify(0, n);
			}else{
				// In the foreground, no notification is shown. Instead, the broadcast action
				// targets HomeActivity when it is on top, and DistributorsActivity in every other
				// case.
				if (isHomeActivityOnTop(context)) {
					
					Intent broadcast = new Intent();  
		            broadcast.setAction("com.obberex.haocheedai.activity.HomeActivity.broadcast");  
		            context.sendBroadcast(broadcast); 
		            
		            LogUtil.logError("send = "); 
					
				}else{	 
					
					Intent broadcast = new Intent();  
		            broadcast.setAction("com.obberex.haocheedai.activity.DistributorsActivity.broadcast");  
		            context.sendBroadcast(broadcast); 
		            
		            LogUtil.logError("send = "); 
					
				}
	            
				
			}
			
		
			
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtil.logErrorWithTag(TAG, "收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.logErrorWithTag(TAG, "用户点击打开了通知");
			
		    Intent homeIntent = new Intent(context, HomeActivity.class);
		    // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a receiver
		    // context, not an activity.
		    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		    context.startActivity(homeIntent);
			
		} else {
			LogUtil.logErrorWithTag(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	
	

}
