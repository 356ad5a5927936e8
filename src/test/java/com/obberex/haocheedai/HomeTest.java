/*
 * Drives the home screen: the promotion and customer badges, the version dialog, and the screen
 * each entry opens. Some tests build the activity with an ActivityController so that preferences
 * can be seeded before setup. They then pause and resume it to see a badge hidden once its entry
 * has been tapped. When nobody is logged in, the customer entry starts login for a result, and
 * after that result it goes on according to the account type.
 */
package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obberex.haocheedai.activity.CarLoanCalculatorActivity;
import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.activity.DistributorsActivity;
import com.obberex.haocheedai.activity.HomeActivity;
import com.obberex.haocheedai.activity.LoginActivity;
import com.obberex.haocheedai.activity.PreferentialActivity;
import com.obberex.haocheedai.activity.QuotaCalculateActivity;
import com.obberex.haocheedai.activity.SettingActivity;
import com.obberex.haocheedai.dialog.VersionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

	@Test
	public void opensWithPromotionBadgeAndNewVersion() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		TextView promotionBadge = home.findViewById(R.id.tv_part_2_count);
		// The badge and the dialog both depend on replies, so the test waits for both together.
		waitFor(() -> promotionBadge.getVisibility() == View.VISIBLE
				&& ShadowDialog.getLatestDialog() instanceof VersionDialog);
		assertEquals("4", promotionBadge.getText().toString());
		// With nobody logged in, the customer badge stays invisible.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_part_1_count).getVisibility());

		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming starts a view intent for the download link and must also dismiss the dialog.
		dialog.findViewById(R.id.tv_version_confirm).performClick();
		Intent download = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.carloan.example/download/dealer-1.6.0.apk", download.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void promotionBadgeCapsAt99AndGoesAfterTap() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		// The count is stored after the controller is built but before setup, so creation already
		// sees 150. Any count over 99 is shown as 99+.
		prefs().setPromotionCnt("150");
		HomeActivity home = controller.setup().get();
		TextView promotionBadge = home.findViewById(R.id.tv_part_2_count);
		waitFor(() -> !prefs().getLastPromotion().isEmpty());
		assertEquals("99+", promotionBadge.getText().toString());

		home.findViewById(R.id.rl_part_2).performClick();
		assertEquals(PreferentialActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Pausing and resuming runs onResume again, and by then the badge must be hidden.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, promotionBadge.getVisibility());
	}

	@Test
	public void customerBadgeForALoggedInDealerGoesAfterTap() throws Exception {
		// After a dealer login the stored customer count is nonzero, as LoginTest shows for this
		// account, so the badge is visible.
		logIn("dealer01", "123456");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		TextView customerBadge = home.findViewById(R.id.tv_part_1_count);
		waitFor(() -> !prefs().getLastPromotion().isEmpty());
		assertEquals(View.VISIBLE, customerBadge.getVisibility());

		home.findViewById(R.id.rl_part_1).performClick();
		assertEquals(CustomerManagerActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		controller.pause().resume();
		assertEquals(View.INVISIBLE, customerBadge.getVisibility());
	}

	@Test
	public void entriesOpenTheirScreens() {
		HomeActivity home = start(HomeActivity.class);
		assertOpens(home, R.id.rl_part_3, CarLoanCalculatorActivity.class);
		assertOpens(home, R.id.rl_part_4, QuotaCalculateActivity.class);
		assertOpens(home, R.id.iv_home_setting, SettingActivity.class);
	}

	@Test
	public void customerEntryAsksForLoginThenGoesOnByUserType() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.rl_part_1).performClick();
		// Login is started for a result, so it is read from the for-result queue instead of
		// through nextStarted.
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Logging in as a manager before RESULT_OK is handed back makes home go on to the
		// distributor list rather than the customer screen.
		logIn("manager01", "654321");
		shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(DistributorsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	/**
	 * Each click must start exactly one activity, which nextStarted consumes before the next call.
	 */
	private static void assertOpens(Activity activity, int viewId, Class<?> screen) {
		activity.findViewById(viewId).performClick();
		assertEquals(screen.getName(), nextStarted(activity).getComponent().getClassName());
	}
}
