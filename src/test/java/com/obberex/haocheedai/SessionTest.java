package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obberex.haocheedai.activity.CustomerManagerActivity;
import com.obberex.haocheedai.activity.DistributorsActivity;
import com.obberex.haocheedai.activity.HomeActivity;
import com.obberex.haocheedai.activity.LoginActivity;
import com.obberex.haocheedai.activity.PreferentialActivity;
import com.obberex.haocheedai.http.RequestHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends AppTestBase {

	@Test
	public void expiredTokenAsksForLoginAndReloadsAfterIt() throws Exception {
		DistributorsActivity distributors = startWithUnknownToken(DistributorsActivity.class);
		Intent login = shadowOf(distributors).getNextStartedActivityForResult().intent;
		assertTrue(login.getBooleanExtra("token_time_out", false));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		logIn("manager01", "654321");
		shadowOf(distributors).receiveResult(login, Activity.RESULT_OK, new Intent());
		ListView list = distributors.findViewById(R.id.lv_listview);
		waitFor(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void customerListIsFetchedAgainAfterTheNewLogin() throws Exception {
		CustomerManagerActivity customers = startWithUnknownToken(CustomerManagerActivity.class);
		Intent login = shadowOf(customers).getNextStartedActivityForResult().intent;
		logIn("dealer01", "123456");
		shadowOf(customers).receiveResult(login, Activity.RESULT_OK, new Intent());
		ListView list = customers.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 8);
	}

	@Test
	public void backingOutOfTheExpiredLoginReturnsHome() throws Exception {
		DistributorsActivity distributors = startWithUnknownToken(DistributorsActivity.class);
		Intent loginIntent = shadowOf(distributors).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertFalse(prefs().isLoginFlag());
		assertTrue(distributors.isFinishing());
		assertTrue(login.isFinishing());
		assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void failedRequestEndsTheLoadingWithAToast() throws Exception {
		server.stop();
		PreferentialActivity promotions = start(PreferentialActivity.class);
		waitFor(() -> promotions.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
	}

	@Test
	public void replyCutOffAfterItsStatusIsAFailureToo() throws Exception {
		HttpServer cut = localServer(exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("{\"code\":".getBytes(StandardCharsets.UTF_8));
			exchange.getResponseBody().flush();
			throw new IOException("cut off");
		});
		try {
			LoginActivity login = start(LoginActivity.class);
			new RequestHandler((data, requestId) -> { }).execute(new HashMap<String, String>(),
					"http://localhost:" + cut.getAddress().getPort() + "/dealerapp/dapp_login.do", 1, login);
			waitFor(() -> login.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			cut.stop(0);
		}
	}

	private <T extends Activity> T startWithUnknownToken(Class<T> screen) throws Exception {
		prefs().setLoginFlag(true);
		prefs().setUseType(5);
		prefs().setAk("a-token-the-server-does-not-know");
		T activity = start(screen);
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return activity;
	}
}
