/*
 * Drives the car-loan calculator screens against the server's promotion data. The tests cover
 * picking a type and a plan through their pickers, the amount field's length limit, the plan
 * list's dependence on the type, the type picker's marks and the grouped plan list's one-checked
 * rule. Each picker is built on its own from the intent the calculator tried to start. Its result
 * is fed back with receiveResult, so no real move between activities takes place.
 */
package com.obberex.haocheedai;

import static com.obberex.haocheedai.PromotionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obberex.haocheedai.activity.CarLoanCalculatorActivity;
import com.obberex.haocheedai.activity.CarLoanPlanActivity;
import com.obberex.haocheedai.activity.CarLoanPlanNewActivity;
import com.obberex.haocheedai.activity.CarTypeActivity;
import com.obberex.haocheedai.bean.CheckItem;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends AppTestBase {

	@Test
	public void picksTypeAndPlanThenShowsTheServersResult() throws Exception {
		CarLoanCalculatorActivity calculator = start(CarLoanCalculatorActivity.class);
		// Waits until the promotion reply is stored in preferences before touching the lines that
		// offer types and plans.
		waitFor(() -> !prefs().getPromotionResponse().isEmpty());

		calculator.findViewById(R.id.tv_line_1).performClick();
		Intent typeIntent = shadowOf(calculator).getNextStartedActivityForResult().intent;
		// "无" is the first entry. Position 2 in the picker is the second entry, because position 0
		// is the header row.
		assertEquals(Arrays.asList("无", "冬季购车季轿车", "冬季购车季SUV", "新能源专享纯电", "新能源专享混动"),
				typeIntent.getStringArrayListExtra("car_type_list"));
		Intent chosenType = pick(Robolectric.buildActivity(CarTypeActivity.class, typeIntent).setup().get(), 2);
		assertEquals("冬季购车季轿车", chosenType.getStringExtra("car_type"));
		// receiveResult plays the picker's answer back to the calculator's onActivityResult, under
		// the request the calculator started.
		shadowOf(calculator).receiveResult(typeIntent, Activity.RESULT_OK, chosenType);

		calculator.findViewById(R.id.tv_line_2).performClick();
		Intent planIntent = shadowOf(calculator).getNextStartedActivityForResult().intent;
		assertEquals(Arrays.asList("首付两成", "一年免息", "置换补贴"), planIntent.getStringArrayListExtra("car_loan_plan_list"));
		// Position 2 picks the second plan, "一年免息".
		Intent chosenPlan = pick(Robolectric.buildActivity(CarLoanPlanNewActivity.class, planIntent).setup().get(), 2);
		shadowOf(calculator).receiveResult(planIntent, Activity.RESULT_OK, chosenPlan);
		assertEquals("一年免息", text(calculator.getWindow().getDecorView(), R.id.tv_line_2));

		((EditText) calculator.findViewById(R.id.et_line_3)).setText("100000");
		calculator.findViewById(R.id.btn_calculate).performClick();
		TextView result = calculator.findViewById(R.id.tv_result);
		// The result is waited for rather than read at once. With 100000 and this plan, the screen
		// shows 5000.00.
		waitFor(() -> result.getText().toString().equals("5000.00"));

		calculator.findViewById(R.id.btn_reset).performClick();
		// Reset puts the result back to 0.00 and clears the chosen plan.
		assertEquals("0.00", result.getText().toString());
		assertEquals("", ((TextView) calculator.findViewById(R.id.tv_line_2)).getText().toString());
	}

	@Test
	public void amountStopsAtSixAndCalculateNeedsAPlan() throws Exception {
		CarLoanCalculatorActivity calculator = start(CarLoanCalculatorActivity.class);
		waitFor(() -> !prefs().getPromotionResponse().isEmpty());
		EditText amount = calculator.findViewById(R.id.et_line_3);
		// Seven inserts of "9" at the cursor leave six digits, so the field takes at most six
		// characters.
		for (int i = 0; i < 7; i++) {
			amount.getText().insert(amount.getSelectionStart(), "9");
		}
		assertEquals("999999", amount.getText().toString());
		// Calculate without a plan shows the needinput toast and leaves the result at 0.00.
		calculator.findViewById(R.id.btn_calculate).performClick();
		assertEquals(calculator.getString(R.string.car_loan_calculator_toast_needinput), ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", ((TextView) calculator.findViewById(R.id.tv_result)).getText().toString());
	}

	@Test
	public void withoutACarTypeThePublicPlansAreOfferedAndANewTypeClearsThePlan() throws Exception {
		CarLoanCalculatorActivity calculator = start(CarLoanCalculatorActivity.class);
		waitFor(() -> !prefs().getPromotionResponse().isEmpty());
		calculator.findViewById(R.id.tv_line_2).performClick();
		Intent planIntent = shadowOf(calculator).getNextStartedActivityForResult().intent;
		// With no type chosen, only these two plans are offered, unlike the three offered for the
		// winter sedan type.
		assertEquals(Arrays.asList("年终让利", "老客户推荐"), planIntent.getStringArrayListExtra("car_loan_plan_list"));
		shadowOf(calculator).receiveResult(planIntent, Activity.RESULT_OK, new Intent().putExtra("car_loan_plan", "年终让利"));

		calculator.findViewById(R.id.tv_line_1).performClick();
		Intent typeIntent = shadowOf(calculator).getNextStartedActivityForResult().intent;
		shadowOf(calculator).receiveResult(typeIntent, Activity.RESULT_OK, new Intent().putExtra("car_type", "新能源专享纯电"));
		// Choosing a type after a plan empties the plan line, so a plan from the other list never
		// remains.
		assertEquals("", ((TextView) calculator.findViewById(R.id.tv_line_2)).getText().toString());
	}

	@Test
	public void typePickerMarksTheCurrentChoice() {
		// car_type_list_selected names the entry to mark.
		Intent intent = new Intent().putStringArrayListExtra("car_type_list", new java.util.ArrayList<>(Arrays.asList("无", "SUV")))
				.putExtra("car_type_list_selected", "无");
		CarTypeActivity picker = Robolectric.buildActivity(CarTypeActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.listview);
		// getView positions count the header, so 1 is "无", marked icon_selected, and 2 is "SUV",
		// marked icon_selected_not.
		assertEquals(R.drawable.icon_selected, imageOf(list.getAdapter().getView(1, null, list)));
		assertEquals(R.drawable.icon_selected_not, imageOf(list.getAdapter().getView(2, null, list)));
	}

	@Test
	public void groupedPlansKeepOneTermChecked() {
		CarLoanPlanActivity plans = start(CarLoanPlanActivity.class);
		ExpandableListView list = plans.findViewById(R.id.expandable_list);
		assertEquals(5, list.getExpandableListAdapter().getGroupCount());
		assertEquals("2014款 0", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.tv_group_name));
		list.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group and position 1 its first child.
		// Clicking 2 checks child 1, and clicking 3 then moves the single check to child 2.
		list.performItemClick(null, 2, 0);
		CheckItem second = (CheckItem) list.getExpandableListAdapter().getChild(0, 1);
		assertTrue(second.isChecked());
		list.performItemClick(null, 3, 0);
		assertFalse(second.isChecked());
		assertTrue(((CheckItem) list.getExpandableListAdapter().getChild(0, 2)).isChecked());
	}

	/** Taps a row of a picker and returns the result it closes with. */
	private static Intent pick(Activity picker, int position) {
		ListView list = picker.findViewById(R.id.listview);
		// Idling 200 ms of looper time lets any posted finish run before the checks below.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	private static int imageOf(View row) {
		// getCreatedFromResId reports which drawable resource the row's icon was built from.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_select)).getDrawable()).getCreatedFromResId();
	}
}
