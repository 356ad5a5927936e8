/*
 * Exercises the distributor list that a manager sees. Most tests call managersList, which logs in
 * as a manager, opens the list and waits for four adapter rows: three dealers plus a non-dealer
 * row at position 0, so every dealer position below is offset by one. The tests cover row colours
 * and counts, search by name or pinyin, pull-to-refresh after a failed request, row recycling,
 * lenient parsing of replies, database upserts and logo downsampling. The tap helper sends real
 * touches through the window root, unlike performItemClick, so it also runs the list's own touch
 * handling.
 */
package com.obberex.haocheedai;

import static com.obberex.haocheedai.PromotionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.activity.DistributorsActivity;
import com.obberex.haocheedai.bean.DistributorBean;
import com.obberex.haocheedai.db.DistributorDbManager;
import com.obberex.haocheedai.view.image.ImageUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DistributorsTest extends AppTestBase {

	@Test
	public void managersDealersShowRedYellowGreenAndATapOpensOne() throws Exception {
		DistributorsActivity distributors = managersList();
		ListView list = distributors.findViewById(R.id.lv_listview);
		assertEquals(Arrays.asList("上海安达汽车销售有限公司", "杭州恒通汽车有限公司", "南京瑞丰汽车服务有限公司"), names(list));
		// The expected colours follow list order, so the first dealer is red, the second yellow
		// and the third green. Position i + 1 skips row 0.
		int[] colours = { R.color.state_red, R.color.state_yellow, R.color.state_green };
		for (int i = 0; i < 3; i++) {
			TextView untreated = list.getAdapter().getView(i + 1, null, list).findViewById(R.id.tv_untreated_num);
			assertEquals(distributors.getResources().getColor(colours[i]), untreated.getCurrentTextColor());
		}
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("3", text(first, R.id.tv_untreated_num));
		assertEquals("2026-12-08 15:20:00", text(first, R.id.tv_last_update_time));

		// Position 2 is the second dealer, because position 0 is not a dealer. The started intent
		// must carry its code D002, and the preferences must remember its name and logo path.
		list.performItemClick(null, 2, 2);
		Intent opened = nextStarted(distributors);
		assertEquals(CustomerManagerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("D002", opened.getStringExtra("dealer"));
		assertEquals("杭州恒通汽车有限公司", prefs().getDistributor());
		assertEquals("/images/dealer2.png", prefs().getDistributorLogo());
	}

	@Test
	public void searchFiltersByNameOrPinyin() throws Exception {
		DistributorsActivity distributors = managersList();
		ListView list = distributors.findViewById(R.id.lv_listview);
		EditText search = distributors.findViewById(R.id.et_search);

		search.setText("杭州");
		assertEquals(Arrays.asList("杭州恒通汽车有限公司"), names(list));
		search.setText("nanjing");
		assertEquals(Arrays.asList("南京瑞丰汽车服务有限公司"), names(list));
		search.setText("beijing");
		assertEquals(Arrays.asList("南京瑞丰汽车服务有限公司"), names(list));
		assertEquals(View.VISIBLE, distributors.findViewById(R.id.rl_body_search).getVisibility());
		// While the search body is showing, a real tap on a visible row must not open a dealer.
		View row = list.getChildAt(1);
		tap(list, row.getLeft() + 10, row.getTop() + 10);
		assertNull(nextStarted(distributors));

		// Clearing must empty the query, bring back all three dealers and hide the search body
		// again.
		distributors.findViewById(R.id.iv_search_clear).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(Arrays.asList("上海安达汽车销售有限公司", "杭州恒通汽车有限公司", "南京瑞丰汽车服务有限公司"), names(list));
		assertEquals(View.GONE, distributors.findViewById(R.id.rl_body_search).getVisibility());
	}

	@Test
	public void aPullAfterAFailedOneAsksAgainAndTheHeaderOpensNothing() throws Exception {
		DistributorsActivity distributors = managersList();
		ListView list = distributors.findViewById(R.id.lv_listview);
		// With the server stopped, the pull fails and the request-failed toast is expected.
		server.stop();
		PromotionTest.drag(list, 400);
		waitFor(() -> distributors.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
		// Point (10, 20) falls in the list's top row, the pull header, and tapping it must start
		// nothing.
		tap(list, 10, 20);
		assertNull(nextStarted(distributors));

		server.start();
		// The first dealer is renamed in the server's data. Only a fresh request can show the new
		// name, which proves that a failed pull does not block later ones.
		server.data().getAsJsonArray("dealers").get(0).getAsJsonObject().addProperty("name", "上海安达新车");
		PromotionTest.drag(list, 400);
		waitFor(() -> names(list).contains("上海安达新车"));
	}

	@Test
	public void aDealerWithoutCountsShowsNoneOnARecycledRow() throws Exception {
		ListView list = managersList().findViewById(R.id.lv_listview);
		((DistributorBean) list.getAdapter().getItem(2)).set_D(null);
		// The view built for position 1 is passed back as convertView, so row 2 reuses a view
		// already filled with the first dealer's numbers. Both count fields must come back empty
		// rather than keep those values.
		View row = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals("杭州恒通汽车有限公司", text(row, R.id.tv_distributor));
		assertEquals("", text(row, R.id.tv_untreated_num));
		assertEquals("", text(row, R.id.tv_last_update_time));
	}

	@Test
	public void dealersWithAnEmptyOrMissingCountAreStillListed() throws Exception {
		DistributorsActivity distributors = managersList();
		ListView list = distributors.findViewById(R.id.lv_listview);
		// The reply is fed straight to onResult without the server. D1 has an empty _S3 and D2
		// lacks _S4, yet both must still be listed.
		distributors.onResult(("{\"code\":\"1000\",\"time\":\"2026-12-09 10:00:00\",\"dealers\":["
				+ "{\"_B\":\"D1\",\"_C\":\"甲方\",\"_D\":{\"_S2\":\"0\",\"_S3\":\"\",\"_S4\":\"0\"}},"
				+ "{\"_B\":\"D2\",\"_C\":\"乙方\",\"_D\":{\"_S2\":\"2\",\"_S3\":\"2\"}}]}").getBytes(), 10);
		// The expected order puts 乙方, shown with 2, before 甲方, shown with 0.
		assertEquals(Arrays.asList("乙方", "甲方"), names(list));
		assertEquals("2", text(list.getAdapter().getView(1, null, list), R.id.tv_untreated_num));
		assertEquals("0", text(list.getAdapter().getView(2, null, list), R.id.tv_untreated_num));
	}

	@Test
	public void savingTheSameDealerTwiceKeepsOneRowWithTheNewValues() throws Exception {
		DistributorDbManager db = DistributorDbManager.getInstance(RuntimeEnvironment.getApplication());
		// Both saves use code D9, so the second must replace the first. The pinyin must also be
		// recomputed from the new name.
		db.saveDistributors(Arrays.asList(dealer("D9", "甲方")));
		db.saveDistributors(Arrays.asList(dealer("D9", "乙方")));
		List<DistributorBean> stored = db.findAllDistributors();
		assertEquals(1, stored.size());
		assertEquals("乙方", stored.get(0).get_C());
		assertEquals("yifang", stored.get(0).getPinyin());
	}

	@Test
	public void aLogoOver200KbIsDecodedAtHalfSize() throws Exception {
		// Seeded random pixels defeat PNG compression. A 400 by 400 RGB image then encodes near
		// its raw size of 400 × 400 × 3 = 480,000 bytes, well over 200 KB.
		BufferedImage noise = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 400; y++) {
				noise.setRGB(x, y, random.nextInt());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(noise, "png", png);
		// A local HTTP server returns the PNG with its exact length.
		HttpServer images = localServer(exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		try {
			Bitmap logo = ImageUtils.loadCachedBitmap("http://localhost:" + images.getAddress().getPort() + "/logo.png");
			// A width of 200 is half of 400, which shows the image was decoded at half size.
			assertEquals(200, logo.getWidth());
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			images.stop(0);
		}
	}

	/**
	 * Waiting for four rows makes sure the dealer reply has been applied before any test reads the
	 * adapter.
	 */
	private DistributorsActivity managersList() throws Exception {
		logIn("manager01", "654321");
		DistributorsActivity distributors = start(DistributorsActivity.class);
		ListView list = distributors.findViewById(R.id.lv_listview);
		waitFor(() -> list.getAdapter().getCount() == 4);
		return distributors;
	}

	/** A finger put down and lifted at a point of the view, as the window dispatches it. */
	private static void tap(View view, float x, float y) {
		// The given coordinates are relative to the view. Adding its window location turns them
		// into the window coordinates the root expects.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		// Idling first lets pending layout run, so the touch hits views at their final places.
		shadowOf(Looper.getMainLooper()).idle();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		// Idling a further second lets delayed click callbacks fire, so a started activity can be
		// checked afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static DistributorBean dealer(String code, String name) {
		// Only the code and the name are set; every other field stays unset.
		DistributorBean bean = new DistributorBean();
		bean.set_B(code);
		bean.set_C(name);
		return bean;
	}
}
