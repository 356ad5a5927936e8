/*
 * Gives the app tests shared helpers over Robolectric: starting activities through setup, logging
 * in by typing into the login screen, polling the main looper, and reading list rows. @Before and
 * @After bracket every test with the reset and with the server's start and stop, so no test sees
 * another test's login, database helper or current customer.
 */
package com.obberex.haocheedai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obberex.haocheedai.activity.LoginActivity;
import com.obberex.haocheedai.bean.CustomerBean;
import com.obberex.haocheedai.bean.DistributorBean;
import com.obberex.haocheedai.common.AppState;
import com.obberex.haocheedai.common.DbUtil;
import com.obberex.haocheedai.common.PreferenceStore;
import com.obberex.haocheedai.db.DistributorDbManager;
import com.obberex.haocheedai.stub.DealerServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared start-up: a fresh dealer-server stand-in for each test (the JVM's proxy setting points the
 * app's hosts at it), and the app's singletons forgotten, since Robolectric keeps class statics
 * from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected DealerServer server;

	@Before
	public final void startServer() throws Exception {
		// These names must match the declared static fields exactly. Otherwise getDeclaredField
		// throws NoSuchFieldException and every test fails in setup.
		forget(PreferenceStore.class, "instance");
		forget(DbUtil.class, "dbHelper");
		forget(DistributorDbManager.class, "instance");
		forget(DistributorDbManager.class, "dbUtils");
		// The AppState fields are public, so they are reset directly.
		AppState.currentActivity = null;
		AppState.currentCustomer = null;
		AppState.promotionData = null;
		server = new DealerServer();
		server.start();
	}

	@After
	public final void stopServer() {
		server.stop();
	}

	private static void forget(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		// A null target works here only because every field reset this way is static.
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (replies come in on other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is 15 seconds of wall time. Each pass idles the looper, checks the condition,
		// then sleeps 20 ms, so a condition that never holds fails with "timed out waiting".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
				: Robolectric.buildActivity(type, intent);
		// setup() drives create, start, postCreate, resume and visible, so code in onResume has
		// already run when the activity is returned.
		return controller.setup().get();
	}

	/** Logs in through the login screen, as a user would. */
	protected static void logIn(String name, String password) throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Waits until the login screen finishes. A failed login that leaves the screen open ends
		// in a timeout.
		waitFor(login::isFinishing);
	}

	protected static Intent nextStarted(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so the next call sees the
		// following intent or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The names in a customer or dealer list, below its refresh header. */
	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The loop starts at 1 to skip the header row. Items that are not a CustomerBean are cast
		// to DistributorBean, so any other type throws ClassCastException.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			names.add(item instanceof CustomerBean ? ((CustomerBean) item).getName() : ((DistributorBean) item).get_C());
		}
		return names;
	}

	/** A server of the test's own on localhost, which the proxy setting leaves alone. */
	protected static HttpServer localServer(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port; read the chosen port from getAddress() of the
		// returned server.
		HttpServer local = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		local.createContext("/", handler);
		local.start();
		return local;
	}

	protected static PreferenceStore prefs() {
		// Uses the same application as the app, so the test reads and writes the app's own
		// preferences.
		return PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
	}
}
