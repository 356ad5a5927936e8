/*
 * Dialog with no title bar that shows the logout layout. This class sets no listeners on its
 * views.
 */
package com.obberex.haocheedai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obberex.haocheedai.R;

public class LogoutDialog extends Dialog {

	public LogoutDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_logout);
	}
}
