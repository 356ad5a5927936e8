/*
 * Sends push broadcasts to the app's receiver and checks what follows. The counts in the extra
 * JSON are stored, the stored promotion reply is cleared, and a notification that opens home is
 * posted. When home is the top task, no notification appears and its badges refresh instead. An
 * opened notification starts home.
 */
package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obberex.haocheedai.activity.HomeActivity;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void messageStoresTheCountsAndNotifiesOutsideTheApp() {
		prefs().setPromotionResponse("{\"code\":\"1000\"}");
		receive("{\"customer_cnt\":\"3\",\"promotion_cnt\":\"1\"}");

		assertEquals("3", prefs().getCustomerCnt());
		// A received message must wipe the stored promotion reply seeded above.
		assertEquals("", prefs().getPromotionResponse());
		Notification notification = onlyNotification();
		assertEquals("新客户", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有3位新客户", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void malformedExtraStillNotifies() {
		// An extra that is not JSON must still produce exactly one notification.
		receive("not json");
		onlyNotification();
	}

	@Test
	public void homeInFrontRefreshesItsBadges() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		waitFor(() -> home.findViewById(R.id.tv_part_2_count).getVisibility() == View.VISIBLE);
		// Making the activity manager report a task whose top activity is home puts the app in
		// front for the receiver.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, HomeActivity.class);
		task.baseActivity = task.topActivity;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		receive("{\"customer_cnt\":\"3\",\"promotion_cnt\":\"0\"}");
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_part_1_count).getVisibility());
		// While home is in front, no notification may be posted.
		assertEquals(0, notificationManager().getActiveNotifications().length);
	}

	@Test
	public void openedNotificationOpensHome() {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		// The broadcast is delivered on the main looper, so it must be idled before the started
		// activity can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private void receive(String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "新客户")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您有3位新客户").putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification onlyNotification() {
		List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
		// Exactly one notification is required; a leftover or missing one fails the test.
		assertTrue(all.size() == 1);
		return all.get(0);
	}
}
