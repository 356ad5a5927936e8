/*
 * Covers the promotion list and its detail screen. Each scheme row shows up to fifteen activity
 * names in lines of three, and lines without names are hidden. Tapping a row hands the item to the
 * detail screen through AppState.promotionData. A reply stored in preferences is shown without a
 * request, and only a long enough pull asks the server again. The drag and text helpers are also
 * used by DistributorsTest.
 */
package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obberex.haocheedai.activity.PreferentialActivity;
import com.obberex.haocheedai.activity.PreferentialDetailActivity;
import com.obberex.haocheedai.common.AppState;

import org.junit.Test;

public class PromotionTest extends AppTestBase {

	/**
	 * One scheme with one entry: shown in the list, it gives two adapter rows, the header and the
	 * scheme.
	 */
	private static final String ONE_STORED_SCHEME = "{\"code\":\"1000\",\"proposal\":[{\"_BN\":\"旧方案\",\"_BD\":[{\"_TN\":\"A\","
			+ "\"_TI\":\"/images/old.png\",\"_TA\":[]}]}],\"publicActivity\":[]}";

	@Test
	public void listsSchemesAndOpensTheTappedOnesDetail() throws Exception {
		PreferentialActivity promotions = start(PreferentialActivity.class);
		ListView list = promotions.findViewById(R.id.listview);
		// Five rows means four schemes plus the header.
		waitFor(() -> list.getAdapter().getCount() == 5);

		View first = list.getAdapter().getView(1, null, list);
		assertEquals("冬季购车季轿车", text(first, R.id.tv_title));
		assertEquals("首付两成", text(first, R.id.tv_1));
		assertEquals("置换补贴", text(first, R.id.tv_3));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_line_1).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.ll_line_2).getVisibility());

		list.performItemClick(first, 1, 1);
		assertEquals(PreferentialDetailActivity.class.getName(), nextStarted(promotions).getComponent().getClassName());
		// assertSame shows the very same object is passed on, not a copy.
		assertSame(list.getAdapter().getItem(1), AppState.promotionData);

		// The detail screen is started directly and reads the item stored in AppState above.
		PreferentialDetailActivity detail = start(PreferentialDetailActivity.class);
		ListView activities = detail.findViewById(R.id.listview);
		View row = activities.getAdapter().getView(1, null, activities);
		assertEquals("冬季购车季轿车", text(row, R.id.tv_promotion_detail_name));
		assertEquals("首付两成", text(row, R.id.tv_title));
		assertEquals("2026-11-01 00:00:00 至 2026-12-31 23:59:59", text(row, R.id.tv_time));
		assertEquals("首付低至20%", text(row, R.id.tv_dis));
		// Only the first activity row carries the scheme name; later rows hide it.
		assertEquals(View.GONE, activities.getAdapter().getView(2, null, activities)
				.findViewById(R.id.tv_promotion_detail_name).getVisibility());
	}

	@Test
	public void storedReplyShowsWithoutAskingAndPullingDownAsksAgain() throws Exception {
		prefs().setPromotionResponse(ONE_STORED_SCHEME);
		PreferentialActivity promotions = start(PreferentialActivity.class);
		ListView list = promotions.findViewById(R.id.listview);
		// Sleeping and then idling gives any request time to land. A count still at 2 shows that
		// no request was made.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		// A 50 px drag is too short to refresh, so the stored reply stays.
		drag(list, 50);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());

		drag(list, 400);
		View header = list.findViewById(R.id.xlistview_header_content);
		assertEquals(promotions.getString(R.string.xlistview_header_hint_loading),
				text(list, R.id.xlistview_header_hint_textview));
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Once the new reply arrives, the header collapses back to zero height.
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void aSchemeWithSixteenActivitiesShowsItsFirstFifteen() throws Exception {
		JsonArray activities = server.data().getAsJsonArray("proposals").get(0).getAsJsonObject()
				.getAsJsonArray("_BD").get(0).getAsJsonObject().getAsJsonArray("_TA");
		for (int i = 4; i <= 16; i++) {
			JsonObject activity = new JsonObject();
			activity.addProperty("_AN", "活动" + i);
			activities.add(activity);
		}
		PreferentialActivity promotions = start(PreferentialActivity.class);
		ListView list = promotions.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 5);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_line_5).getVisibility());
		assertEquals("活动15", text(first, R.id.tv_15));
	}

	@Test
	public void noSchemesShowsTheEmptyText() throws Exception {
		// With an empty scheme list, the test waits until the reply is stored and then expects the
		// no-data text.
		server.data().add("proposals", new JsonArray());
		PreferentialActivity promotions = start(PreferentialActivity.class);
		waitFor(() -> !prefs().getPromotionResponse().isEmpty());
		assertEquals(View.VISIBLE, promotions.findViewById(R.id.tv_list_nodata).getVisibility());
	}

	/** A finger put on the list, moved down by the given distance and lifted. */
	static void drag(View list, int distance) {
		// Events go straight to the list's onTouchEvent, with no window or parent in between. The
		// moves run in 10 px steps from y = 10 to 10 + distance, so a 400 px drag sends 41 moves.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 10 + distance; y += 10) {
			list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	static String text(View view, int id) {
		// The view with this id must exist and be a TextView, otherwise the call throws.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
