package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obberex.haocheedai.activity.CommonProblemActivity;
import com.obberex.haocheedai.activity.ContactUsActivity;
import com.obberex.haocheedai.activity.DistributorsActivity;
import com.obberex.haocheedai.activity.HomeActivity;
import com.obberex.haocheedai.activity.LoginActivity;
import com.obberex.haocheedai.activity.QuotaCalculateActivity;
import com.obberex.haocheedai.activity.SettingActivity;
import com.obberex.haocheedai.common.DbUtil;
import com.obberex.haocheedai.dialog.LogoutDialog;
import com.obberex.haocheedai.dialog.VersionDialog;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	@Test
	public void loggedInShowsTheAccountAndLogout() throws Exception {
		logIn("manager01", "654321");
		SettingActivity settings = start(SettingActivity.class);
		assertEquals("大区经理", text(settings, R.id.tv_haslogin_line0));
		assertEquals("manager01", text(settings, R.id.tv_haslogin_line1));
		assertEquals("华东大区", text(settings, R.id.tv_haslogin_line2));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btn_login).getVisibility());
		assertEquals("当前版本：1.5.2", text(settings, R.id.tv_notlogin_line1));
	}

	@Test
	public void loggedOutLoginLeadsToTheNextScreen() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.ll_haslogin).getVisibility());
		settings.findViewById(R.id.btn_login).performClick();
		Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		logIn("manager01", "654321");
		shadowOf(settings).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertEquals(DistributorsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void versionCheckSaysUpToDateOrOffersTheNewOne() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.ll_notlogin_line1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_confirm).performClick();
		assertEquals(Intent.ACTION_VIEW, nextStarted(settings).getAction());

		server.data().getAsJsonObject("version").addProperty("latest", "1.5.2");
		settings.findViewById(R.id.ll_notlogin_line1).performClick();
		waitFor(() -> settings.getString(R.string.setting_toast_version).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutAsksFirstThenForgetsTheLogin() throws Exception {
		logIn("dealer01", "123456");
		ContentValues customer = new ContentValues();
		customer.put("key_appointmentid", "Y1");
		DbUtil.getDbHelper(RuntimeEnvironment.getApplication()).insertCustomers(Collections.singletonList(customer));
		SettingActivity settings = start(SettingActivity.class);

		settings.findViewById(R.id.btn_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LogoutDialog);
		dialog.findViewById(R.id.tv_logout_cancel).performClick();
		assertTrue(prefs().isLoginFlag());

		String session = prefs().getAk();
		settings.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
		waitFor(() -> !server.knows(session));
		assertFalse(prefs().isLoginFlag());
		assertEquals("", prefs().getAk());
		assertNull(DbUtil.getDbHelper(RuntimeEnvironment.getApplication()).queryCustomersByB(""));
		assertTrue(settings.isFinishing());

		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.rl_part_1).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void helpContactAndQuotaPagesLoadTheServersPages() {
		assertEquals("https://api.carloan.example/dealerapp/page_help.do?utype=2", pageOf(CommonProblemActivity.class));
		assertEquals("https://api.carloan.example/dealerapp/page_contact_us.do?utype=2", pageOf(ContactUsActivity.class));
		assertEquals("https://api.carloan.example/dealerapp/page_index.do?utype=2", pageOf(QuotaCalculateActivity.class));

		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.ll_notlogin_line2).performClick();
		assertEquals(CommonProblemActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
	}

	@Test
	public void pageShowsTheErrorTextWithoutNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		ContactUsActivity page = start(ContactUsActivity.class);
		assertEquals(View.VISIBLE, page.findViewById(R.id.webview_error).getVisibility());
		assertNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static String pageOf(Class<? extends Activity> screen) {
		return shadowOf((WebView) start(screen).findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
