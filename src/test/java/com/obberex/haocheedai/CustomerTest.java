/*
 * Tests the customer screens end to end against the server's data. The tests cover the by-letter
 * and by-date lists, pulling to fetch again, a manager's read-only view of a chosen dealer,
 * search, detail-screen status changes stored here and on the server, the materials screen and the
 * batch insert into the customer table. Most tests start from dealersCustomers, which logs in as
 * the dealer and waits for eight rows. A detail screen takes its customer from
 * AppState.currentCustomer, set either by a row tap or by loading the row from the table through
 * stored.
 */
package com.obberex.haocheedai;

import static android.os.Looper.getMainLooper;
import static com.obberex.haocheedai.PromotionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.obberex.haocheedai.activity.CustomerDetailActivity;
import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.activity.MaterialEvidenceActivity;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.DbUtil;
import com.obberex.haocheedai.db.DBHelper;
import com.obberex.haocheedai.dialog.ChangeStatusDialog;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CustomerTest extends AppTestBase {

	@Test
	public void dealersListByLetterWithAnIndexThatJumps() throws Exception {
		CustomerManagerActivity manager = dealersCustomers();
		ListView list = manager.findViewById(R.id.listview);
		assertEquals(Arrays.asList("Alice Wang", "Bob Li", "Cindy Zhao", "David Sun", "Emma Zhou", "李娜", "张伟"), names(list));
		View alice = row(list, 1);
		assertEquals("A", text(alice, R.id.tv_alphabar));
		assertEquals(View.VISIBLE, alice.findViewById(R.id.ll_alphabar).getVisibility());
		// Position 6 is 李娜, the first Chinese name, and its letter bar reads "L".
		assertEquals("L", text(row(list, 6), R.id.tv_alphabar));

		View index = manager.findViewById(R.id.ll_indicator);
		// The index strip is split into 27 equal cells. A touch at 4.5 cells down lands in the
		// middle of the fifth cell, and the list selection moves to position 4, David Sun's row
		// under the header.
		float letterHeight = index.getHeight() / 27f;
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letterHeight * 4.5f, 0));
		assertEquals(4, list.getSelectedItemPosition());
	}

	@Test
	public void aPullBegunOnARowFetchesAgainAndOpensNothing() throws Exception {
		CustomerManagerActivity manager = dealersCustomers();
		ListView list = manager.findViewById(R.id.listview);
		// The server's copy is changed first. Seeing "Alice Wong" later shows that the list was
		// fetched again and not just redrawn from the table.
		server.data().getAsJsonArray("customers").get(0).getAsJsonObject().addProperty("name", "Alice Wong");
		long down = SystemClock.uptimeMillis();
		// The drag begins on a row. Ten moves of 40 px each add 22 px to the header (40 / 1.8, cut
		// to an int), 220 px in all.
		list.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 410; y += 40) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			list.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 410, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No detail screen was started, so the pull that began on a row did not count as a tap.
		assertNull(nextStarted(manager));
		waitFor(() -> names(list).contains("Alice Wong"));
	}

	@Test
	public void byDateListHasDayHeadersWithCounts() throws Exception {
		CustomerManagerActivity manager = dealersCustomers();
		manager.findViewById(R.id.tv_tab_date).performClick();
		ListView list = manager.findViewById(R.id.listview);
		// The date tab reorders the same seven customers. Bob Li's row carries the day bar for him
		// and Alice Wang with the count 2, and Alice Wang's row, second in that day, hides the
		// bar.
		assertEquals(Arrays.asList("Emma Zhou", "Bob Li", "Alice Wang", "Cindy Zhao", "张伟", "David Sun", "李娜"), names(list));
		assertEquals("2026年12月03日", text(row(list, 2), R.id.tv_alphabar));
		assertEquals("2", text(row(list, 2), R.id.tv_count));
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.ll_alphabar).getVisibility());
		ImageView contacted = row(list, 1).findViewById(R.id.iv_icon);
		// Row 1, Emma Zhou, shows icon_customer_call.
		assertEquals(R.drawable.icon_customer_call, shadowOf(contacted.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aManagerSeesOnlyTheTappedDealersCustomers() throws Exception {
		logIn("manager01", "654321");
		// The distributor name is put straight into preferences, and the screen shows it in the
		// distributors pane.
		prefs().setDistributor("杭州恒通汽车有限公司");
		CustomerManagerActivity manager = start(CustomerManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerManagerActivity.class).putExtra("dealer", "D002"));
		ListView list = manager.findViewById(R.id.listview);
		// Four rows means the header plus D002's three customers.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("Frank Liu", "刘洋", "王芳"), names(list));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.rl_distributors_pane).getVisibility());
		assertEquals("杭州恒通汽车有限公司", text(manager.getWindow().getDecorView(), R.id.tv_distributor));
	}

	@Test
	public void searchFindsByNamePinyinOrPhone() throws Exception {
		CustomerManagerActivity manager = dealersCustomers();
		EditText search = manager.findViewById(R.id.et_search);
		ListView results = manager.findViewById(R.id.searchlistview);
		search.setText("Bob");
		// Results are filled synchronously on each text change, so no waiting is needed.
		assertEquals(Arrays.asList("Bob Li"), names(results));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.fl_search_result).getVisibility());
		search.setText("zhang");
		assertEquals(Arrays.asList("张伟"), names(results));
		search.setText("13900001006");
		assertEquals(Arrays.asList("李娜"), names(results));
		search.setText("nobody");
		assertEquals(0, names(results).size());
		manager.findViewById(R.id.iv_search_clear).performClick();
		assertEquals(View.GONE, manager.findViewById(R.id.fl_search_result).getVisibility());
	}

	@Test
	public void openingANewCustomerMarksItSeenHereAndOnTheServer() throws Exception {
		CustomerManagerActivity manager = dealersCustomers();
		ListView list = manager.findViewById(R.id.listview);
		// Position 1 is the first customer under the header, Alice Wang.
		list.performItemClick(null, 1, 1);
		assertEquals(CustomerDetailActivity.class.getName(), nextStarted(manager).getComponent().getClassName());
		assertEquals("Alice Wang", AppState.currentCustomer.getName());

		CustomerDetailActivity detail = start(CustomerDetailActivity.class);
		assertEquals("未联系", text(detail.getWindow().getDecorView(), R.id.tv_customerdetail_line4));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_customerdetail_line4).getVisibility());
		// Opening a customer whose line reads 未联系 stores status "2" at once. The server's row 1001
		// reaches "2" later, so the test polls for it.
		assertEquals("2", storedStatus("Alice Wang"));
		waitFor(() -> "2".equals(serverStatus("1001")));
	}

	@Test
	public void theDetailScreenOpensWithNoCustomerSet() throws Exception {
		// With AppState.currentCustomer null, the detail screen opens with empty fields and the
		// call row starts nothing.
		CustomerDetailActivity detail = start(CustomerDetailActivity.class);
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_customerdetail_line1));
		detail.findViewById(R.id.ll_call).performClick();
		assertNull(nextStarted(detail));
	}

	@Test
	public void confirmingTheChangeDialogStoresContacted() throws Exception {
		dealersCustomers();
		AppState.currentCustomer = stored("Cindy Zhao");
		CustomerDetailActivity detail = start(CustomerDetailActivity.class);
		detail.findViewById(R.id.tv_customerdetail_line4).performClick();
		// tv_ok in the dialog stores status "3". The status line then reads 已联系, and the server's
		// row 1003 holds "3" too.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeStatusDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitFor(() -> "3".equals(storedStatus("Cindy Zhao")));
		assertEquals("已联系", text(detail.getWindow().getDecorView(), R.id.tv_customerdetail_line4));
		assertEquals("3", serverStatus("1003"));
	}

	@Test
	public void callingAskForContactedAndDials() throws Exception {
		dealersCustomers();
		AppState.currentCustomer = stored("Cindy Zhao");
		CustomerDetailActivity detail = start(CustomerDetailActivity.class);
		// Calling starts ACTION_CALL to the customer's number and also stores status "3", which is
		// waited for because it is not immediate.
		detail.findViewById(R.id.ll_call).performClick();
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13800001003", dial.getDataString());
		waitFor(() -> "3".equals(storedStatus("Cindy Zhao")));
	}

	@Test
	public void aManagerSeesTheDetailViewOnly() throws Exception {
		logIn("manager01", "654321");
		CustomerManagerActivity manager = start(CustomerManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerManagerActivity.class).putExtra("dealer", "D001"));
		ListView list = manager.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 8);
		AppState.currentCustomer = stored("Alice Wang");
		CustomerDetailActivity detail = start(CustomerDetailActivity.class);
		// For a manager, the call row is hidden and tapping the status line opens no change
		// dialog, so the stored status stays "1".
		assertEquals(View.GONE, detail.findViewById(R.id.ll_call).getVisibility());
		detail.findViewById(R.id.tv_customerdetail_line4).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ChangeStatusDialog);
		assertEquals("1", storedStatus("Alice Wang"));
	}

	@Test
	public void materialsScreenListsTheVThenWGroups() throws Exception {
		dealersCustomers();
		AppState.currentCustomer = stored("Alice Wang");
		CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class).setup().get();
		detail.findViewById(R.id.ll_customerdetail_line9).performClick();
		assertEquals(MaterialEvidenceActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		MaterialEvidenceActivity materials = start(MaterialEvidenceActivity.class);
		ListView list = materials.findViewById(R.id.listview);
		// Four rows, with the V group before the W group. Each row shows a title and a count such
		// as >3/5 or <3/5. The second row hides its top divider v_material_top.
		assertEquals(4, list.getAdapter().getCount());
		View firstV = list.getAdapter().getView(0, null, list);
		assertEquals("身份证", text(firstV, R.id.tv_title));
		assertEquals(">3/5", text(firstV, R.id.tv_material_precent));
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.v_material_top).getVisibility());
		View firstW = list.getAdapter().getView(3, null, list);
		assertEquals("银行流水", text(firstW, R.id.tv_title));
		assertEquals("<3/5", text(firstW, R.id.tv_material_precent));
	}

	@Test
	public void aFailedBatchStoresNoneAndAnEmptyColumnReadsEmpty() {
		DBHelper db = DbUtil.getDbHelper(RuntimeEnvironment.getApplication());
		ContentValues noRemarks = new ContentValues();
		noRemarks.put("key_name", "Gina Wu");
		noRemarks.put("key_appointmentid", "Y9");
		noRemarks.put("key_isenable", "1");
		// A batch with a null entry returns false and stores nothing, not even its valid first
		// row.
		assertFalse(db.insertCustomers(Arrays.asList(noRemarks, null)));
		assertTrue(DbUtil.toCustomerBeans(db.queryCustomersByB("")).isEmpty());

		// The same row on its own succeeds, and its absent remarks column reads back as "".
		assertTrue(db.insertCustomers(Arrays.asList(noRemarks)));
		assertEquals("", stored("Gina Wu").getRemarks());
	}

	private CustomerManagerActivity dealersCustomers() throws Exception {
		logIn("dealer01", "123456");
		CustomerManagerActivity manager = start(CustomerManagerActivity.class);
		ListView list = manager.findViewById(R.id.listview);
		// Eight adapter rows are the header plus the dealer's seven customers.
		waitFor(() -> list.getAdapter().getCount() == 8);
		return manager;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
	private static CustomerBean stored(String name) {
		// Looks through the rows queryCustomersByB returns for an empty dealer, and fails the test
		// when the name is not among them.
		for (CustomerBean customer : DbUtil.toCustomerBeans(DbUtil.getDbHelper(RuntimeEnvironment.getApplication())
				.queryCustomersByB(""))) {
			if (customer.getName().equals(name)) {
				return customer;
			}
		}
		throw new AssertionError(name + " is not stored");
	}

	private static String storedStatus(String name) {
		return stored(name).getStatus();
	}

	private String serverStatus(String id) {
		// Reads the status the server holds for a customer id, or returns null when no customer
		// has that id.
		for (JsonElement customer : server.data().getAsJsonArray("customers")) {
			if (customer.getAsJsonObject().get("id").getAsString().equals(id)) {
				return customer.getAsJsonObject().get("status").getAsString();
			}
		}
		return null;
	}
}
