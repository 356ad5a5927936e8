/*
 * Checks the login screen against the server. A correct password finishes the screen with
 * RESULT_OK and fills the preferences from the reply. Empty fields are refused locally with a
 * toast, a wrong password leaves the screen open and logged out, and both fields limit input to 20
 * characters.
 */
package com.obberex.haocheedai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.obberex.haocheedai.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordStoresTheAccount() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "dealer01");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// Finishing is the sign that the reply has been handled, so the checks below only run
		// after it.
		waitFor(login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(prefs().isLoginFlag());
		assertEquals("dealer01", prefs().getUserName());
		assertEquals("上海安达汽车销售有限公司", prefs().getOrganization());
		assertEquals(2, prefs().getUseType());
		assertEquals("2", prefs().getCustomerCnt());
		// The assertion only requires that the Ak value is not empty; its content is not checked.
		assertFalse(prefs().getAk().isEmpty());
	}

	@Test
	public void emptyFieldsSendNothing() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "dealer01");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
		// No dialog of any kind appears, so the empty-field check stops the login before anything
		// else is shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_username, "dealer01");
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.getString(R.string.request_login_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(prefs().isLoginFlag());
	}

	@Test
	public void nameAndPasswordStopAt20Characters() {
		LoginActivity login = start(LoginActivity.class);
		for (int id : new int[] { R.id.et_username, R.id.et_password }) {
			EditText field = login.findViewById(id);
			for (int i = 0; i < 21; i++) {
				// Inserting 21 characters one at a time at the cursor goes through the field's
				// input filters as typing would, so the 21st is dropped.
				field.getText().insert(field.getSelectionStart(), "a");
			}
			assertEquals(20, field.getText().length());
		}
	}

	/**
	 * setText replaces whatever the field held before.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
